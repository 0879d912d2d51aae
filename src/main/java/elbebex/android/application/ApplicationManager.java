package elbebex.android.application;

import android.util.TimingLogger;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import elbebex.android.dao.ApplicationDao;
import elbebex.android.enums.EventType;
import elbebex.android.event.ErrorEvent;
import elbebex.android.event.EventDispatcher;
import elbebex.android.exception.ElbebexPlayerException;
import elbebex.android.model.Application;
import elbebex.android.model.ElbebexSession;
import elbebex.android.util.Logger;

/**
 * 
 * <p>ApplicationManager class.</p>
 */
@Singleton
public class ApplicationManager {
	
	private static final String LOG_CODE = "ApplicationManager";
	
	private ApplicationDao applicationDao;
	private ElbebexSession sessionData;
	private Logger logger;
	/**
	 * Set even when loading fails, so the accessors never retry a failed load. sessionData then
	 * stays null.
	 */
	private boolean initialized;
	private EventDispatcher eventDispatcher;
	private TimingLogger timingLogger;
	
	/**
	 * Get instance of the Application Manager.
	 */
	@Inject
	public ApplicationManager(ApplicationDao applicationDao,
							  EventDispatcher eventDispatcher,
							  Logger logger,
							  TimingLogger timingLogger) {
		this.applicationDao = applicationDao;
		this.logger = logger;
		this.eventDispatcher = eventDispatcher;
		this.timingLogger = timingLogger;
		
	}
	
	/**
	 * Entry point method, loads necessary application data from the Elbebex Server.
	 */
	public void init() {
		try {
			sessionData = loadElbebexSession();
			logger.debug(LOG_CODE, "Elbebex session data loaded. session = {0}", sessionData != null ? sessionData.getApplicationAlias() : "null");
			// A null session with no exception is still reported to listeners as an error.
			if (sessionData == null) {
		        eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR, "Loading Elbebex application data failed."));
		    }
		} catch(ElbebexPlayerException e) {
			logger.warn(LOG_CODE, "Loading Elbebex application data failed.", e);
			eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR, "Loading Elbebex application data failed.", e));
		}
		// Set on both the success and the failure path. The lazy init in getApplication and
		// getClientId therefore runs only until the first init completes.
		initialized = true;
	}
	/**
	 * Accessor method for the application instance.
	 * @return an instance of {@link Application} for the application associated to the current Client Id
	 */
	public Application getApplication() {
		if (!initialized) {
			init();
		}
		
		if (sessionData != null)
			return sessionData.getApplication();
		else
			return null;
	}
	
	/**
	 * Accessor method for the current client application id
	 * @return a long representing the current application id
	 */
	public long getClientId() {
		if (!initialized) {
			init();
		}
		
		// Callers get -1 when no session could be loaded.
		if (sessionData != null)
			return sessionData.getClientId();
		else
			return -1;
	}
	
	/**
	 * Loads the Elbebex application data from the Elbebex server
	 * @throws ElbebexPlayerException if there is an error retrieving the
	 *  session information from the end point
	 */
	private ElbebexSession loadElbebexSession() throws ElbebexPlayerException {
		try {
			return applicationDao.getElbebexSession();
		} catch(Exception e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexPlayerException(e.getMessage(), e);
		}
		finally {
			// The split is recorded whether the load returned or threw.
			timingLogger.addSplit("elbebex session loaded");
		}
	}
	
	/**
	 * Returns elbebex session instance.
	 */
	public ElbebexSession getSession() {
		// Does not trigger init. Returns null before init has run or after a failed load.
		return sessionData;
	}
}
