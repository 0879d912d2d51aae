/*
 * Wraps android.util.Log at five levels, each in three forms: a plain message, a message with an
 * exception, and a MessageFormat pattern with arguments. Every method writes only when the
 * injected debug flag is true or Log.isLoggable reports the tag enabled at that level. Setting
 * debug mode therefore forces all output regardless of the platform's per-tag settings. The class
 * is a Guice singleton and keeps no state beyond that flag.
 */
package elbebex.android.util;

import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.text.MessageFormat;

@Singleton
public class Logger {
	public static final String TIMING_LOG = "TIMING_LOG";
	
	/**
	 * Filled from the binding named debug; when true, all fifteen methods skip the isLoggable
	 * check.
	 */
	@Inject @Named("debug")
	private boolean debugMode;

	public void verbose(String LOG_CODE, String message) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.VERBOSE)) {
			Log.v(LOG_CODE, message);
		}
	}

	/**
	 * A call passing a message and an Exception resolves to this overload rather than the varargs
	 * one, so the exception is logged with its stack trace and is not treated as a format
	 * argument.
	 */
	public void verbose(String LOG_CODE, String message, Exception e) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.VERBOSE)) {
			Log.v(LOG_CODE, message, e);
		}
	}

	public void verbose(String LOG_CODE, String message, Object... args) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.VERBOSE)) {
			// Formatting happens only after the level check passes, so disabled calls do no
			// formatting work. MessageFormat treats single quotes as escapes, so a quote in the
			// pattern can drop text.
			message = MessageFormat.format(message, args);
			Log.v(LOG_CODE, message);
		}
	}

	public void debug(String LOG_CODE, String message) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.DEBUG)) {
			Log.d(LOG_CODE, message);
		}
	}

	public void debug(String LOG_CODE, String message, Object... args) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.DEBUG)) {
			message = MessageFormat.format(message, args);
			Log.d(LOG_CODE, message);
		}
	}

	public void debug(String LOG_CODE, String message, Exception e) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.DEBUG)) {
			Log.d(LOG_CODE, message, e);
		}
	}

	public void warn(String LOG_CODE, String message) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.WARN)) {
			Log.w(LOG_CODE, message);
		}
	}

	public void warn(String LOG_CODE, String message, Object... args) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.WARN)) {
			message = MessageFormat.format(message, args);
			Log.w(LOG_CODE, message);
		}
	}

	public void warn(String LOG_CODE, String message, Exception e) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.WARN)) {
			Log.w(LOG_CODE, message, e);
		}
	}

	public void info(String LOG_CODE, String message) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.INFO)) {
			Log.i(LOG_CODE, message);
		}
	}

	public void info(String LOG_CODE, String message, Object... args) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.INFO)) {
			message = MessageFormat.format(message, args);
			Log.i(LOG_CODE, message);
		}
	}

	public void info(String LOG_CODE, String message, Exception e) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.INFO)) {
			Log.i(LOG_CODE, message, e);
		}
	}

	public void error(String LOG_CODE, String message) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.ERROR)) {
			Log.e(LOG_CODE, message);
		}
	}

	public void error(String LOG_CODE, String message, Object... args) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.ERROR)) {
			message = MessageFormat.format(message, args);
			Log.e(LOG_CODE, message);
		}
	}

	public void error(String LOG_CODE, String message, Exception e) {
		if (debugMode || Log.isLoggable(LOG_CODE, Log.ERROR)) {
			Log.e(LOG_CODE, message, e);
		}
	}

}
