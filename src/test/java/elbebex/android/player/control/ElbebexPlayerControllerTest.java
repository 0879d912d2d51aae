/*
 * Tests reach the bar and the loading message through the player's parent view. sibling finds such
 * a view among the player's siblings, find walks a view tree by content description, and click
 * asserts that a button handled its click. Each test first plays until the wanted media's content
 * runs, because the bar stays hidden while a pre-roll plays. It then acts through the buttons and
 * checks the player's state, its events or the dialog that was shown.
 */
package elbebex.android.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import elbebex.android.SdkTestCase;
import elbebex.android.enums.EventType;
import elbebex.android.model.IMediaFile;
import elbebex.android.player.util.NotificationTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The control bar, shown by touching the player, acts on the player. The loading
 * message shows over the player while a media loads.
 */
public class ElbebexPlayerControllerTest extends SdkTestCase {

	@Test
	public void barShowsInThePlayersParentAndPlayPauseAndNextActOnThePlayer() {
		player.play(104L, 103L);
		playUntil("the pre-roll", () -> player.isPlayingAd() && player.isPlaying());
		player.showPlayerController();
		// While an ad plays, showPlayerController adds no bar among the player's siblings.
		assertNull("hidden while an ad plays", bar());

		playUntil("media 104", () -> isPlayingMedia(104));
		// performClick toggles the bar: here it shows the bar, and the same call at the end hides
		// it.
		player.performClick();
		assertNotNull("shown by touching the player", bar());

		click(ElbebexPlayerController.PAUSE);
		assertFalse(player.isPlaying());
		assertTrue(types().contains(EventType.MEDIA_PAUSED));
		click(ElbebexPlayerController.PLAY);
		assertTrue(player.isPlaying());

		click(ElbebexPlayerController.NEXT);
		playUntil("media 103", () -> isPlayingMedia(103));
		// With 103 last in a queue of two, the bar keeps NEXT but disables it.
		assertFalse("no next after the last media", button(ElbebexPlayerController.NEXT).isEnabled());

		player.performClick();
		assertNull("hidden by touching the player again", bar());
	}

	@Test
	public void volumeMutesAndUnmutesAndRepeatAndShuffleShowOnlyWhenEnabled() {
		player.play(104L, 103L);
		playUntil("media 104", () -> isPlayingMedia(104));
		player.showPlayerController();

		click(ElbebexPlayerController.MUTE);
		assertTrue(player.isMuted());
		click(ElbebexPlayerController.UNMUTE);
		assertFalse(player.isMuted());

		// Hidden buttons are still found, because find ignores visibility; both buttons stay GONE
		// until their modes are enabled.
		assertEquals(View.GONE, button(ElbebexPlayerController.REPEAT).getVisibility());
		assertEquals(View.GONE, button(ElbebexPlayerController.SHUFFLE).getVisibility());
		player.enableRepeatMode(true);
		player.enableShuffleMode(true);
		// Each REPEAT click toggles the mode, so two clicks bring it back to off.
		click(ElbebexPlayerController.REPEAT);
		assertTrue(player.isRepeat());
		click(ElbebexPlayerController.REPEAT);
		assertFalse(player.isRepeat());

		player.next();
		playUntil("media 103", () -> isPlayingMedia(103));
		click(ElbebexPlayerController.SHUFFLE);
		// Media 103 was second in the queue; shuffling while it plays puts it at index 0.
		assertEquals("the current media moves to the front", 0, player.getQueueIndex());
	}

	@Test
	public void choosingAnotherStreamMakesItTheCurrentMediaFile() {
		player.play(104L);
		playUntil("media 104", () -> isPlayingMedia(104));
		player.showPlayerController();
		IMediaFile current = player.getCurrentMediaFile();

		click(ElbebexPlayerController.QUALITY);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		List<? extends IMediaFile> files = player.getAvailableMediaFiles();
		assertEquals(files.size(), list.getCount());
		// Picks the first file unless it is the current one, and the second otherwise; this needs
		// at least two available files.
		int other = files.get(0).getSource().equals(current.getSource()) ? 1 : 0;
		shadowOf(dialog).clickOnItem(other);

		assertEquals(files.get(other).getSource(), player.getCurrentMediaFile().getSource());
		// Choosing an item also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loadingMessageShowsWhileAMediaLoadsAndHidesWhenItPlays() {
		player.play(104L);
		// The message shows straight after play, before the media starts.
		assertEquals("Loading...", message());
		playUntil("the media to start", () -> types().contains(EventType.MEDIA_PLAY_STARTED));
		assertNull(message());
	}

	/** The text of the message view over the player, or null while it is hidden. */
	private String message() {
		View view = sibling(NotificationTextView.class);
		// Descends through first children to a view that is not a group, taken to be the text
		// view. A group without children gives null, as does a missing message view.
		while (view instanceof ViewGroup) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return view != null ? ((TextView) view).getText().toString() : null;
	}

	private boolean isPlayingMedia(long mediaId) {
		// The ad check and the id match keep this false during a pre-roll or while another media
		// plays.
		return !player.isPlayingAd() && player.isPlaying() && player.getCurrentMedia() != null
				&& player.getCurrentMedia().getId() == mediaId;
	}

	private ElbebexPlayerController bar() {
		return sibling(ElbebexPlayerController.class);
	}

	/** The view of the type among the player's siblings, or null. */
	private <T extends View> T sibling(Class<T> type) {
		// Assumes the player sits in a ViewGroup; the first match in child order is returned.
		ViewGroup parent = (ViewGroup) player.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (type.isInstance(parent.getChildAt(i))) {
				return type.cast(parent.getChildAt(i));
			}
		}
		return null;
	}

	private View button(String description) {
		ElbebexPlayerController bar = bar();
		assertNotNull("the bar shows", bar);
		View button = find(bar, description);
		assertNotNull("a " + description + " button", button);
		return button;
	}

	/** The view with the content description, hidden ones included. */
	private static View find(View view, String description) {
		// String.valueOf turns a null description into the text "null", so views without a
		// description are compared without a NullPointerException.
		if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		// Depth-first in child order: the first match, in the view itself or in any descendant,
		// wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), description);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void click(String description) {
		// performClick returns false when no click listener runs, so this fails on a button that
		// does nothing.
		assertTrue(description + " clicked", button(description).performClick());
	}
}
