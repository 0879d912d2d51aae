/*
 * Entry object for the SDK. Constructing it builds a Guice injector from ConfigurationModule,
 * fetches a logger and installs an HTTP response cache on API 14 and later. Its getters, destroy
 * and addAdvertisementParameter all look objects up in that one injector. destroy flushes the
 * cache, then shuts down event tracking, analytics and the player, in that order.
 */
package elbebex.android;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Build;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.Stage;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import elbebex.android.advertising.tracking.EventTrackingManager;
import elbebex.android.analytics.AnalyticsManager;
import elbebex.android.annotations.AdUrlParameters;
import elbebex.android.player.ElbebexPlayer;
import elbebex.android.player.ElbebexPlayerLayout;
import elbebex.android.util.Logger;

@Singleton
public class Elbebex {

    private static final String LOG_CODE = "Elbebex_Init";
    private Injector injector;
    private Logger logger;

    public Elbebex(Context context, String apiKey, String applicationAlias) {
        // Each Elbebex builds its own injector. PRODUCTION stage creates singletons up front, so
        // binding errors surface in this constructor.
        injector = Guice.createInjector(Stage.PRODUCTION, new ConfigurationModule(context, apiKey, applicationAlias));
        // Fetched before the cache setup because configureHttpResponseCache logs through it when
        // installation fails.
        logger = injector.getInstance(Logger.class);
        configureHttpResponseCache(context);
    }

    /**
     * HttpResponseCache exists only from API 14, so older releases skip caching. The cache lives
     * in an http folder under the app cache directory, capped at 2 * 1024 * 1024 = 2,097,152
     * bytes. A failure is logged and not rethrown, so construction still completes without a
     * cache.
     */
    private void configureHttpResponseCache(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                File httpCacheDir = new File(context.getCacheDir(), "http");
                long httpCacheSize = 2 * 1024 * 1024; // 2 MB
                HttpResponseCache.install(httpCacheDir, httpCacheSize);
            } catch (IOException e) {
                logger.info(LOG_CODE, "HTTP response cache installation failed:" + e);
            }
        }
    }

    public void destroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The cache is flushed but neither closed nor uninstalled, so it stays installed after
            // destroy.
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            if (cache != null) {
                cache.flush();
            }
        }

        injector.getInstance(EventTrackingManager.class).destroy();
        injector.getInstance(AnalyticsManager.class).destroy();
        // The player is obtained through getElbebexPlayer, the same injector lookup callers use.
        getElbebexPlayer().destroy();
    }

    public ElbebexPlayer getElbebexPlayer() {
        return injector.getInstance(ElbebexPlayer.class);
    }

    public ElbebexPlayerLayout getElbebexPlayerLayout() {
        return injector.getInstance(ElbebexPlayerLayout.class);
    }

    /**
     * Parameters:
     * - paramName - The name of the parameter to add to ad requests
     * - value - The value to pass
     */
    public void addAdvertisementParameter(String paramName, String value) {
        // A null name is ignored; a repeated name overwrites the earlier value, and a null value
        // makes the underlying Hashtable throw NullPointerException.
        if (paramName != null) {
            // This is the same Properties instance bound in ConfigurationModule, so the entry is
            // visible to every consumer of ad URL parameters.
            Properties adUrlParameters = injector.getInstance(Key.get(Properties.class, AdUrlParameters.class));
            adUrlParameters.put(paramName, value);
        }
    }
}
