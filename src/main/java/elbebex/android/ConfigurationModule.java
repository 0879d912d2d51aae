/*
 * Guice module that wires the SDK. It maps each advertising policy annotation to a program manager
 * and a program class, and each XML context annotation to a parser. It starts the analytics and
 * event tracking managers when the injector is built, and turns the entries of a bundled
 * properties resource into named constant bindings. Provider methods supply the Android context,
 * an AuthConfig, one shared TimingLogger and one shared Properties object for ad URL parameters.
 * The nested Provider classes build media players, music service intents and video players on
 * demand.
 */
package elbebex.android;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.TimingLogger;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import elbebex.android.advertising.policy.CuePointAdvertisingProgram;
import elbebex.android.advertising.policy.CuePointAdvertisingProgramManager;
import elbebex.android.advertising.policy.IAdvertisingProgram;
import elbebex.android.advertising.policy.IAdvertisingProgramManager;
import elbebex.android.advertising.policy.MediaAdvertisingProgram;
import elbebex.android.advertising.policy.MediaAdvertisingProgramManager;
import elbebex.android.advertising.tracking.EventTrackingManager;
import elbebex.android.analytics.AnalyticsManager;
import elbebex.android.annotations.AdUrlParameters;
import elbebex.android.annotations.AdvertisingPolicyTypeCuePoint;
import elbebex.android.annotations.AdvertisingPolicyTypeMedia;
import elbebex.android.annotations.AdvertisingPolicyTypeTime;
import elbebex.android.annotations.ElbebexXmlContext;
import elbebex.android.annotations.Nullable;
import elbebex.android.annotations.VAST1XmlContext;
import elbebex.android.annotations.VAST2XmlContext;
import elbebex.android.player.VideoPlayer;
import elbebex.android.util.Logger;
import elbebex.android.xml.ElbebexXmlParser;
import elbebex.android.xml.VAST1XmlParser;
import elbebex.android.xml.VAST2XmlParser;
import elbebex.android.xml.XmlParser;

public class ConfigurationModule extends AbstractModule {

    /**
     * These three hold the constructor arguments and are read only by the provider methods; they
     * are never reassigned after construction.
     */
    private Context context;
    private String apiKey;
    private String applicationAlias;
    Properties adUrlParameters = new Properties();

    public ConfigurationModule(Context context, String apiKey, String applicationAlias) {
        this.context = context;
        this.apiKey = apiKey;
        this.applicationAlias = applicationAlias;
    }

    /**
     * Leaves context, apiKey and applicationAlias null, so the provided Context is null and every
     * AuthConfig carries two nulls.
     */
    public ConfigurationModule() {
    }

    @Override
    protected void configure() {
        // Bind advertising program managers per policy type
        bind(IAdvertisingProgramManager.class).annotatedWith(AdvertisingPolicyTypeMedia.class)
                .to(MediaAdvertisingProgramManager.class);
        // The time policy reuses the media manager class; only the annotation that selects it
        // differs.
        bind(IAdvertisingProgramManager.class).annotatedWith(AdvertisingPolicyTypeTime.class)
                .to(MediaAdvertisingProgramManager.class);
        bind(IAdvertisingProgramManager.class).annotatedWith(AdvertisingPolicyTypeCuePoint.class)
                .to(CuePointAdvertisingProgramManager.class);

        // Bind XML parsers
        bind(XmlParser.class).annotatedWith(ElbebexXmlContext.class)
                .to(ElbebexXmlParser.class);
        bind(XmlParser.class).annotatedWith(VAST2XmlContext.class)
                .to(VAST2XmlParser.class);
        bind(XmlParser.class).annotatedWith(VAST1XmlContext.class)
                .to(VAST1XmlParser.class);

        // Programs are bound only for the media and cue-point annotations; the time annotation
        // gets a manager here but no program.
        bind(IAdvertisingProgram.class).annotatedWith(AdvertisingPolicyTypeMedia.class)
                .to(MediaAdvertisingProgram.class);
        bind(IAdvertisingProgram.class).annotatedWith(AdvertisingPolicyTypeCuePoint.class)
                .to(CuePointAdvertisingProgram.class);

        // Eager singletons are built during injector creation rather than on first use, which is
        // why Elbebex.destroy can fetch these two and shut them down.
        bind(AnalyticsManager.class).asEagerSingleton();
        bind(EventTrackingManager.class).asEagerSingleton();

        // Each key of the classpath resource becomes a String constant injectable with @Named
        // using that key.
        Properties prop = new Properties();
        try (InputStream properties = ConfigurationModule.class.getResourceAsStream("/elbebex-android-sdk.properties")) {
            prop.load(properties);
            Names.bindProperties(binder(), prop);
        } catch (IOException e) {
            // A read failure only prints the stack trace, so configuration continues without those
            // named constants.
            e.printStackTrace();
        }

        // The same Properties object goes to every injection point, so entries added later through
        // Elbebex.addAdvertisementParameter are seen by all consumers.
        bind(Properties.class).annotatedWith(AdUrlParameters.class).toInstance(adUrlParameters);
    }

    /**
     * Unscoped: every injection gets the same stored reference, which is null when the no-arg
     * constructor was used.
     */
    @Provides
    public Context context() {
        return context;
    }

    /**
     * Unscoped, so each injection point receives its own new AuthConfig, and setter changes on one
     * never reach the others.
     */
    @Provides
    public AuthConfig getAuthConfig() {
        return new AuthConfig(apiKey, applicationAlias);
    }

    /**
     * Each get() builds a new MediaPlayer, so every caller gets a separate instance rather than a
     * shared one.
     */
    public static class MediaPlayerProvider implements Provider<MediaPlayer> {
        @Override
        public MediaPlayer get() {
            return new MediaPlayer();
        }
    }

    public static class MusicServiceIntentProvider implements Provider<Intent> {
        @Override
        public Intent get() {
            // Only the action string is set; no extras or target component are added.
            return new Intent("com.android.music.musicservicecommand");
        }
    }

    /**
     * Hands VideoPlayer the two providers themselves rather than single instances, so the player
     * can request a new MediaPlayer or Intent each time it needs one.
     */
    public static class VideoPlayerProvider implements Provider<VideoPlayer> {
        private Context context;
        private Logger logger;
        private MediaPlayerProvider mediaPlayerProvider;
        private MusicServiceIntentProvider musicServiceIntentProvider;

        @Inject
        public VideoPlayerProvider(@Nullable Context context, Logger logger,
                                   MediaPlayerProvider mediaPlayerProvider,
                                   MusicServiceIntentProvider musicServiceIntentProvider) {
            this.context = context;
            this.logger = logger;
            this.mediaPlayerProvider = mediaPlayerProvider;
            this.musicServiceIntentProvider = musicServiceIntentProvider;
        }

        @Override
        public VideoPlayer get() {
            return new VideoPlayer(context, logger, mediaPlayerProvider, musicServiceIntentProvider);
        }
    }

    /**
     * One TimingLogger per injector, tagged with Logger.TIMING_LOG and an empty label.
     */
    @Provides @Singleton
    public TimingLogger getTimingLogger() {
        return new TimingLogger(Logger.TIMING_LOG, "");
    }

}
