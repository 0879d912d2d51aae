/*
 * Holds advertising configurations at default, playlist and media level, and routes ad queries and
 * playback events to the most specific one that is set: media first, then playlist, then default.
 * Each query or event method reselects the config on every call, so setting or clearing the media
 * or playlist config changes which counters are read and advanced from the next call on. Finishing
 * a media advances the selected config's media index and resets its ad count, finishing an ad
 * increments that count, and resuming under a cue-point policy resets it.
 */
package elbebex.android.advertising;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

import elbebex.android.advertising.model.AdvertMediaProxy;
import elbebex.android.advertising.model.AdvertisingConfigDataModel;
import elbebex.android.enums.AdvertisingPolicyType;
import elbebex.android.model.CuePoint;
import elbebex.android.util.Logger;

@Singleton
public class AdvertisingConfigManager {

    private static final String LOG_CODE = "AdConfigManager";

    private Logger logger;

    /**
     * Each stays null until its setter runs; precedence among the three is decided only in
     * getCurrentAdvertisingConfig.
     */
    private AdvertisingConfigDataModel defaultAdvertisingConfig;
    private AdvertisingConfigDataModel playlistAdvertisingConfig;
    private AdvertisingConfigDataModel mediaAdvertisingConfig;
    /**
     * Changed only through its setter and not tied to whether defaultAdvertisingConfig is
     * non-null.
     */
    private boolean defaultAdvertisingConfigLoaded = false;

    @Inject
    public AdvertisingConfigManager(Logger logger) {
        this.logger = logger;
    }

    public AdvertisingConfigDataModel getDefaultAdvertisingConfig() {
        return defaultAdvertisingConfig;
    }

    public void setDefaultAdvertisingConfig(AdvertisingConfigDataModel defaultAdvertisingConfig) {
        this.defaultAdvertisingConfig = defaultAdvertisingConfig;
    }

    public AdvertisingConfigDataModel getPlaylistAdvertisingConfig() {
        return playlistAdvertisingConfig;
    }

    public void setPlaylistAdvertisingConfig(AdvertisingConfigDataModel playlistAdvertisingConfig) {
        this.playlistAdvertisingConfig = playlistAdvertisingConfig;
    }

    public AdvertisingConfigDataModel getMediaAdvertisingConfig() {
        return mediaAdvertisingConfig;
    }

    public void setMediaAdvertisingConfig(AdvertisingConfigDataModel mediaAdvertisingConfig) {
        this.mediaAdvertisingConfig = mediaAdvertisingConfig;
    }

    /**
     * currentConfig starts null, so each inner inequality check is true whenever the chosen config
     * is non-null and only controls the debug log. Example: media null, playlist and default both
     * set, so the playlist config is returned. With all three null the default branch compares
     * null with null, logs nothing and returns null.
     */
    public AdvertisingConfigDataModel getCurrentAdvertisingConfig() {
        AdvertisingConfigDataModel currentConfig = null;

        if (mediaAdvertisingConfig != null) {
            if (currentConfig != mediaAdvertisingConfig) {
                currentConfig = mediaAdvertisingConfig;
                logger.debug(LOG_CODE, "Selecting Media Advertising Config");
            }
        } else if (playlistAdvertisingConfig != null) {
            if (currentConfig != playlistAdvertisingConfig) {
                currentConfig = playlistAdvertisingConfig;
                logger.debug(LOG_CODE, "Selecting Playlist Advertising Config");
            }
        } else {
            if (currentConfig != defaultAdvertisingConfig) {
                currentConfig = defaultAdvertisingConfig;
                logger.debug(LOG_CODE, "Selecting Application Advertising Config");
            }
        }
        try {
            // If the selected config or its program manager is null, the resulting
            // NullPointerException is caught and logged as an empty program, and the selected
            // config, possibly null, is still returned.
            logger.debug(LOG_CODE, "Program I = {0}, R = {1}",
                    currentConfig.getProgramManager().getInitialProgram(),
                    currentConfig.getProgramManager().getReccurringProgram());
        } catch (NullPointerException ex) {
            logger.debug(LOG_CODE, "Empty Advertising Program");
        }
        return currentConfig;
    }

    /**
     * With no config selected no pre-roll is reported; otherwise the selected config decides for
     * the given media index.
     */
    public boolean isPreRollPending(int mediaIndex) {
        AdvertisingConfigDataModel currentAdvertisingConfig = getCurrentAdvertisingConfig();
        if (currentAdvertisingConfig != null) {
            return currentAdvertisingConfig.isPreRollPending(mediaIndex);
        }
        return false;
    }

    /**
     * Same fallback as isPreRollPending: no config means no mid-roll; otherwise the selected
     * config checks the cue points.
     */
    public boolean isMidRollPending(List<CuePoint> cuePoints) {
        AdvertisingConfigDataModel currentAdvertisingConfig = getCurrentAdvertisingConfig();
        if (currentAdvertisingConfig != null) {
            return currentAdvertisingConfig.isMidRollPending(cuePoints);
        }
        return false;
    }

    public AdvertMediaProxy getNextAd() {
        AdvertisingConfigDataModel currentConfig = getCurrentAdvertisingConfig();
        return currentConfig != null ? currentConfig.getNextAd() : null;
    }

    public AdvertMediaProxy getCurrentPlayingAdMedia() {
        AdvertisingConfigDataModel currentConfig = getCurrentAdvertisingConfig();
        return currentConfig.getCurrentPlayingAdMedia();
    }

    public boolean isDefaultAdvertisingConfigLoaded() {
        return defaultAdvertisingConfigLoaded;
    }

    public void setDefaultAdvertisingConfigLoaded(boolean defaultAdvertisingConfigLoaded) {
        this.defaultAdvertisingConfigLoaded = defaultAdvertisingConfigLoaded;
    }

    /**
     * The media index is advanced before the ad count is reset, so ads counted during the finished
     * media do not carry into the next one.
     */
    public void mediaPlayFinished() {
        AdvertisingConfigDataModel currentConfig = getCurrentAdvertisingConfig();
        if (currentConfig != null) {
            currentConfig.incrementMediaPlayIndex();
            currentConfig.resetAdPlayCount();
        }
    }

    /**
     * Counts one finished ad against whichever config is selected at this moment.
     */
    public void adPlayFinished() {
        AdvertisingConfigDataModel currentConfig = getCurrentAdvertisingConfig();
        if (currentConfig != null) {
            currentConfig.incrementAdPlayCount();
        }
    }

    /**
     * Only the CUE_POINT policy resets the ad count on resume; any other policy, a null policy
     * type or no config leaves the counters unchanged.
     */
    public void mediaPlayResumed() {
        AdvertisingConfigDataModel currentConfig = getCurrentAdvertisingConfig();
        if (currentConfig != null) {
            AdvertisingPolicyType policyType = currentConfig.getAdvertisingPolicyType();
            if (policyType != null) {
                if (policyType == AdvertisingPolicyType.CUE_POINT) {
                    currentConfig.resetAdPlayCount();
                }
            }
        }
    }
}
