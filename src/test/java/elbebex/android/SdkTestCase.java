package elbebex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.google.inject.Injector;

import elbebex.android.enums.EventType;
import elbebex.android.event.Event;
import elbebex.android.event.IEventListener;
import elbebex.android.event.MediaEvent;
import elbebex.android.player.ElbebexPlayer;
import elbebex.stubs.ElbebexStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the SDK as an app does: an Activity, new Elbebex(activity, key, alias) against the stub
 * server, the player layout as the activity's content, every event the player fires recorded.
 * ShadowMediaPlayer stands for the streams that the stub's catalogue and ad documents name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

	protected static ElbebexStubServer stub;
	protected Activity activity;
	protected Elbebex elbebex;
	protected ElbebexPlayer player;
	/** Every event the player fired, in order. */
	protected final List<Event> events = new CopyOnWriteArrayList<Event>();

	private final IEventListener recorder = new IEventListener() {
		@Override
		public void onEventFired(Event event) {
			events.add(event);
		}
	};

	@BeforeClass
	public static void startStub() {
		stub = ElbebexStubServer.startShared();
	}

	@Before
	public void startSdk() {
		stub.clearRecords();
		for (Map.Entry<String, Integer> stream : stub.streamDurationsMillis().entrySet()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.getKey()),
					new ShadowMediaPlayer.MediaInfo(stream.getValue(), 0));
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		elbebex = start(ElbebexStubServer.API_KEY, ElbebexStubServer.APPLICATION_ALIAS);
	}

	@After
	public void destroySdk() {
		elbebex.destroy();
	}

	/**
	 * Starts the SDK with the given key and alias, shows its layout and creates the player's
	 * surface as the device would.
	 */
	protected Elbebex start(String apiKey, String applicationAlias) {
		Elbebex sdk = new Elbebex(activity, apiKey, applicationAlias);
		player = sdk.getElbebexPlayer();
		for (EventType type : EventType.values()) {
			player.addListener(type, recorder);
		}
		activity.setContentView(sdk.getElbebexPlayerLayout());
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return sdk;
	}

	/**
	 * Runs the main looper, without moving the clock, until the condition holds or ten seconds
	 * pass; background threads (loading, analytics, tracking) run meanwhile.
	 */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("Timed out waiting for " + what + "; events: " + types());
			}
			sleep(10);
		}
	}

	/** Waits until an event of the type has been fired. */
	protected void waitFor(EventType type) {
		waitUntil(type.toString(), () -> types().contains(type));
	}

	/**
	 * Plays on for the given time in steps of 100 ms of the fake clock, giving the progress
	 * thread time to poll between steps.
	 */
	protected void playFor(long millis) {
		for (long played = 0; played < millis; played += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(15);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Plays on in steps of 100 ms of the fake clock until the condition holds, failing after two
	 * minutes of play.
	 */
	protected void playUntil(String what, BooleanSupplier condition) {
		for (int step = 0; !condition.getAsBoolean(); step++) {
			if (step >= 1200) {
				fail("Timed out playing until " + what + "; events: " + types());
			}
			playFor(100);
		}
	}

	/**
	 * The recorded events of the given types, in order, each as "TYPE id" with the id of its media
	 * (or of its playlist when it has no media), or as "TYPE" when it names neither.
	 */
	protected List<String> trail(EventType... types) {
		List<EventType> wanted = Arrays.asList(types);
		List<String> trail = new ArrayList<String>();
		for (Event event : events) {
			if (wanted.contains(event.getEvent())) {
				String id = "";
				if (event instanceof MediaEvent) {
					MediaEvent mediaEvent = (MediaEvent) event;
					id = mediaEvent.getMedia() != null ? " " + mediaEvent.getMedia().getId()
							: mediaEvent.getPlaylist() != null ? " " + mediaEvent.getPlaylist().getId() : "";
				}
				trail.add(event.getEvent() + id);
			}
		}
		return trail;
	}

	/** The SDK's own instance of the type, from the injector that new Elbebex(...) built. */
	protected <T> T instance(Class<T> type) {
		try {
			Field injector = Elbebex.class.getDeclaredField("injector");
			injector.setAccessible(true);
			return ((Injector) injector.get(elbebex)).getInstance(type);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The types of the recorded events, in order. */
	protected List<EventType> types() {
		List<EventType> types = new ArrayList<EventType>();
		for (Event event : events) {
			types.add(event.getEvent());
		}
		return types;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
