package elbebex.android.player.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.List;

import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;
import elbebex.android.player.control.images.ImageStore;
import elbebex.android.util.DateTimeHelper;
import elbebex.android.util.Logger;
import elbebex.android.util.MarkerDrawable;

/**
 * The player's control bar: previous, play/pause and next; a seek bar with the cue points marked
 * and the elapsed and total times; volume/mute, repeat, shuffle and the choice of stream quality.
 *
 * While showing, the bar is added to the anchor's parent layout over the bottom of the video, and
 * follows the player twice a second. It never shows while an ad plays. Each button is found by its
 * content description, which names what it does.
 */
public class ElbebexPlayerController extends FrameLayout implements IPlayerController {

	private static final String LOG_CODE = "PlayerController";

	static final String PLAY = "Play";
	static final String PAUSE = "Pause";
	static final String NEXT = "Next";
	static final String PREVIOUS = "Previous";
	static final String MUTE = "Mute";
	static final String UNMUTE = "Unmute";
	static final String REPEAT = "Repeat";
	static final String SHUFFLE = "Shuffle";
	static final String QUALITY = "Quality";

	private static final int UPDATE_INTERVAL_MILLIS = 500;
	private static final int BUTTON_SIZE_DP = 36;
	private static final int THUMB_SIZE_DP = 20;
	private static final int TRACK_HEIGHT_DP = 4;
	private static final int BACKGROUND_COLOR = 0xB0000000;
	private static final int TRACK_COLOR = 0xFF606060;
	private static final int PLAYED_COLOR = 0xFFFF8C00;
	private static final int MARKER_COLOR = 0xFF00E5FF;
	/**
	 * Alpha of the previous and next images while disabled, since their inactive image is the
	 * active one.
	 */
	private static final int INACTIVE_ALPHA = 80;

	private final Context context;
	private final Logger logger;
	private final ImageStore imageStore;
	private final DateTimeHelper dateTimeHelper;
	private final String textColor;
	private final Handler handler;
	private float screenDensity;

	private IElbebexPlayerControl player;
	private View anchor;
	private boolean showing;
	private boolean repeatModeEnabled;
	private boolean shuffleModeEnabled;

	private LinearLayout root;
	private ImageButton previousButton;
	private ImageButton playPauseButton;
	private ImageButton nextButton;
	private ImageButton volumeButton;
	private ImageButton repeatButton;
	private ImageButton shuffleButton;
	private ImageButton qualityButton;
	private Drawable playImage;
	private Drawable pauseImage;
	private Drawable volumeImage;
	private Drawable muteImage;
	private SeekBar seekBar;
	private TextView elapsedTime;
	private TextView totalTime;
	private MarkerDrawable markerDrawable;
	/**
	 * The media and duration the cue-point markers were drawn for.
	 */
	private Media markedMedia;
	private int markedDuration;
	/**
	 * True while the user drags the seek bar's thumb, so that the progress updates leave it alone.
	 */
	private boolean dragging;

	/**
	 * Refreshes the bar while it shows; hides it when an ad starts.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (showing) {
				if (player != null && player.isPlayingAd()) {
					hide();
				} else {
					refresh();
					handler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
				}
			}
		}
	};

	@Inject
	public ElbebexPlayerController(Context context, Logger logger, ImageStore imageStore,
			DateTimeHelper dateTimeHelper, @Named("player.text.color") String textColor) {
		super(context);
		this.context = context;
		this.logger = logger;
		this.imageStore = imageStore;
		this.dateTimeHelper = dateTimeHelper;
		this.textColor = textColor;
		this.handler = new Handler(Looper.getMainLooper());
		// Touches on the bar stay on the bar instead of reaching the video below it.
		setClickable(true);
	}

	@Override
	public void setMediaPlayer(IElbebexPlayerControl player) {
		this.player = player;
	}

	/**
	 * Builds the bar afresh; the bar is shown in the parent of this view.
	 */
	@Override
	public void setAnchorView(View view) {
		if (showing) {
			hide();
		}
		anchor = view;
		removeAllViews();
		addView(createView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		logger.debug(LOG_CODE, "Setting Anchor View");
	}

	protected View createView() {
		screenDensity = context.getResources().getDisplayMetrics().density;
		int buttonSize = dp(BUTTON_SIZE_DP);

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(BACKGROUND_COLOR);
		root.setPadding(dp(4), dp(2), dp(4), dp(2));

		// First row: elapsed time, seek bar, total time
		LinearLayout progressRow = new LinearLayout(context);
		progressRow.setOrientation(LinearLayout.HORIZONTAL);
		progressRow.setGravity(Gravity.CENTER_VERTICAL);
		elapsedTime = createTimeView();
		totalTime = createTimeView();
		seekBar = createSeekBar();
		progressRow.addView(elapsedTime);
		progressRow.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		progressRow.addView(totalTime);
		root.addView(progressRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Second row: previous, play/pause, next on the left; volume, repeat, shuffle and quality on
		// the right
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER_VERTICAL);

		playImage = stateImage(ImageStore.MEDIA_PLAY_IMAGE, ImageStore.MEDIA_PLAY_PRESSED_IMAGE, null,
				buttonSize);
		pauseImage = stateImage(ImageStore.MEDIA_PAUSE_IMAGE, ImageStore.MEDIA_PAUSE_PRESSED_IMAGE,
				null, buttonSize);
		volumeImage = stateImage(ImageStore.VOLUME_IMAGE, ImageStore.VOLUME_PRESSED_IMAGE, null,
				buttonSize);
		muteImage = stateImage(ImageStore.MUTE_IMAGE, ImageStore.MUTE_PRESSED_IMAGE, null, buttonSize);

		previousButton = createButton(PREVIOUS, stateImage(ImageStore.MEDIA_PREV_ACTIVE_IMAGE,
				ImageStore.MEDIA_PREV_PRESSED_IMAGE, ImageStore.MEDIA_PREV_INACTIVE_IMAGE, buttonSize),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						player.previous();
						refresh();
					}
				});
		playPauseButton = createButton(PLAY, playImage, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.resume();
				}
				refresh();
			}
		});
		nextButton = createButton(NEXT, stateImage(ImageStore.MEDIA_NEXT_ACTIVE_IMAGE,
				ImageStore.MEDIA_NEXT_PRESSED_IMAGE, ImageStore.MEDIA_NEXT_INACTIVE_IMAGE, buttonSize),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						player.next();
						refresh();
					}
				});
		volumeButton = createButton(MUTE, volumeImage, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player.isMuted()) {
					player.unmute();
				} else {
					player.mute();
				}
				refresh();
			}
		});
		// The repeat button's active image shows while repeat is on.
		repeatButton = createButton(REPEAT, stateImage(ImageStore.LOOP_IMAGE,
				ImageStore.LOOP_PRESSED_IMAGE, null, buttonSize), new OnClickListener() {
					@Override
					public void onClick(View v) {
						player.setRepeat(!player.isRepeat());
						refresh();
					}
				});
		shuffleButton = createButton(SHUFFLE, stateImage(ImageStore.SHUFFLE_IMAGE,
				ImageStore.SHUFFLE_PRESSED_IMAGE, null, buttonSize), new OnClickListener() {
					@Override
					public void onClick(View v) {
						player.shuffle();
						refresh();
					}
				});
		qualityButton = createButton(QUALITY, stateImage(ImageStore.BITRATE_IMAGE,
				ImageStore.BITRATE_PRESSED_IMAGE, null, buttonSize), new OnClickListener() {
					@Override
					public void onClick(View v) {
						showQualityChooser();
					}
				});
		repeatButton.setVisibility(repeatModeEnabled ? VISIBLE : GONE);
		shuffleButton.setVisibility(shuffleModeEnabled ? VISIBLE : GONE);

		buttonRow.addView(previousButton);
		buttonRow.addView(playPauseButton);
		buttonRow.addView(nextButton);
		buttonRow.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		buttonRow.addView(volumeButton);
		buttonRow.addView(repeatButton);
		buttonRow.addView(shuffleButton);
		buttonRow.addView(qualityButton);
		root.addView(buttonRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		markedMedia = null;
		markedDuration = 0;
		return root;
	}

	/**
	 * Adds the bar to the anchor's parent, over the bottom of the video, unless an ad plays or the
	 * anchor has no parent yet.
	 */
	@Override
	public void show() {
		if (player != null && player.isPlayingAd()) {
			logger.debug(LOG_CODE, "Not showing the controls while an ad plays");
			return;
		}
		if (!showing && anchor != null && anchor.getParent() != null) {
			ViewGroup anchorParent = (ViewGroup) anchor.getParent();

			if (anchor.getId() == View.NO_ID) {
				anchor.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());

			// A view can have only one parent
			if (getParent() != null) {
				try {
					((ViewGroup) getParent()).removeView(this);
				} catch (IllegalArgumentException ex) {
					logger.warn(LOG_CODE, "already removed");
				}
			}
			anchorParent.addView(this, params);
			showing = true;
			refresh();
			handler.removeCallbacks(progressUpdater);
			handler.postDelayed(progressUpdater, UPDATE_INTERVAL_MILLIS);
		}
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void hide() {
		handler.removeCallbacks(progressUpdater);
		if (getParent() != null) {
			try {
				((ViewGroup) getParent()).removeView(this);
			} catch (IllegalArgumentException ex) {
				logger.warn(LOG_CODE, "already removed");
			}
		}
		showing = false;
	}

	@Override
	public void enableRepeatMode(boolean toggle) {
		repeatModeEnabled = toggle;
		if (repeatButton != null) {
			repeatButton.setVisibility(toggle ? VISIBLE : GONE);
		}
	}

	@Override
	public void enableShuffleMode(boolean toggle) {
		shuffleModeEnabled = toggle;
		if (shuffleButton != null) {
			shuffleButton.setVisibility(toggle ? VISIBLE : GONE);
		}
	}

	/**
	 * Sets every control from the player's state.
	 */
	private void refresh() {
		if (player == null || root == null) {
			return;
		}
		boolean playing = player.isPlaying();
		playPauseButton.setImageDrawable(playing ? pauseImage : playImage);
		playPauseButton.setContentDescription(playing ? PAUSE : PLAY);

		previousButton.setEnabled(player.hasPrevious());
		nextButton.setEnabled(player.hasNext());

		boolean muted = player.isMuted();
		volumeButton.setImageDrawable(muted ? muteImage : volumeImage);
		volumeButton.setContentDescription(muted ? UNMUTE : MUTE);

		repeatButton.setActivated(player.isRepeat());

		List<? extends IMediaFile> mediaFiles = player.getAvailableMediaFiles();
		qualityButton.setEnabled(mediaFiles != null && !mediaFiles.isEmpty());

		int duration = player.getDuration();
		if (duration > 0) {
			if (seekBar.getMax() != duration) {
				seekBar.setMax(duration);
			}
			if (!dragging) {
				int position = player.getCurrentPosition();
				seekBar.setProgress(position);
				elapsedTime.setText(formatTime(position));
			}
			totalTime.setText(formatTime(duration));
		} else {
			seekBar.setProgress(0);
			elapsedTime.setText(formatTime(0));
			totalTime.setText(formatTime(0));
		}
		refreshMarkers(player.getCurrentMedia(), duration);
	}

	/**
	 * Marks the media's cue points on the seek bar, when the media or its duration changed.
	 */
	private void refreshMarkers(Media media, int duration) {
		if (media == markedMedia && duration == markedDuration) {
			return;
		}
		markedMedia = media;
		markedDuration = duration;
		int[] markers = null;
		int[] positions = media != null ? media.getCuePointPositions() : null;
		if (positions != null && duration > 0) {
			// Cue points whose time is unknown (-1) are left out.
			int count = 0;
			for (int position : positions) {
				if (position >= 0) {
					count++;
				}
			}
			markers = new int[count];
			int i = 0;
			for (int position : positions) {
				if (position >= 0) {
					markers[i++] = position;
				}
			}
		}
		markerDrawable.refresh(markers, duration);
		seekBar.invalidate();
	}

	/**
	 * Lists the media's streams by quality; the one chosen is selected on the player.
	 */
	private void showQualityChooser() {
		final List<? extends IMediaFile> mediaFiles = player.getAvailableMediaFiles();
		if (mediaFiles == null || mediaFiles.isEmpty()) {
			return;
		}
		IMediaFile current = player.getCurrentMediaFile();
		String[] labels = new String[mediaFiles.size()];
		int checked = -1;
		for (int i = 0; i < labels.length; i++) {
			IMediaFile mediaFile = mediaFiles.get(i);
			labels[i] = mediaFile.getQualityDesc() + " kbps";
			if (isSameFile(mediaFile, current)) {
				checked = i;
			}
		}
		try {
			new AlertDialog.Builder(context).setTitle(QUALITY)
					.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							IMediaFile chosen = mediaFiles.get(which);
							if (!isSameFile(chosen, player.getCurrentMediaFile())) {
								logger.debug(LOG_CODE, "Selecting stream {0}", chosen.getSource());
								player.selectMediaFile(chosen);
							}
							refresh();
						}
					}).show();
		} catch (RuntimeException ex) {
			// A dialog needs an Activity's window
			logger.warn(LOG_CODE, "Cannot show the quality list", ex);
		}
	}

	private static boolean isSameFile(IMediaFile mediaFile, IMediaFile other) {
		return mediaFile == other || (mediaFile != null && other != null
				&& mediaFile.getSource() != null && mediaFile.getSource().equals(other.getSource()));
	}

	private SeekBar createSeekBar() {
		SeekBar bar = new SeekBar(context);

		// Track, played part, and the cue-point markers on top
		ShapeDrawable track = new ShapeDrawable(new RectShape());
		track.getPaint().setColor(TRACK_COLOR);
		track.setIntrinsicHeight(dp(TRACK_HEIGHT_DP));
		ShapeDrawable played = new ShapeDrawable(new RectShape());
		played.getPaint().setColor(PLAYED_COLOR);
		played.setIntrinsicHeight(dp(TRACK_HEIGHT_DP));
		markerDrawable = new MarkerDrawable(MARKER_COLOR, dp(2));
		LayerDrawable layers = new LayerDrawable(new Drawable[] { track,
				new ClipDrawable(played, Gravity.LEFT, ClipDrawable.HORIZONTAL), markerDrawable });
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		bar.setProgressDrawable(layers);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			bar.setMinHeight(dp(TRACK_HEIGHT_DP));
			bar.setMaxHeight(dp(TRACK_HEIGHT_DP));
		}

		int thumbSize = dp(THUMB_SIZE_DP);
		StateListDrawable thumb = new StateListDrawable();
		thumb.addState(new int[] { android.R.attr.state_pressed },
				image(ImageStore.PROGRESS_THUMB_ACTIVE_IMAGE, thumbSize));
		thumb.addState(new int[] {}, image(ImageStore.PROGRESS_THUMB_IMAGE, thumbSize));
		bar.setThumb(thumb);
		bar.setMax(0);

		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					elapsedTime.setText(formatTime(progress));
					// Keys and trackball move the bar without a drag
					if (!dragging && player != null) {
						player.seekTo(progress);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				dragging = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				dragging = false;
				// The bar follows the player again from the next update, once the seek is done.
				if (player != null) {
					player.seekTo(seekBar.getProgress());
				}
			}
		});
		return bar;
	}

	private TextView createTimeView() {
		TextView view = new TextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// Color.parseColor throws IllegalArgumentException if the injected colour cannot be parsed.
		view.setTextColor(Color.parseColor(textColor));
		view.setPadding(dp(4), 0, dp(4), 0);
		view.setText(formatTime(0));
		return view;
	}

	private ImageButton createButton(String description, Drawable image, OnClickListener listener) {
		ImageButton button = new ImageButton(context);
		button.setImageDrawable(image);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setContentDescription(description);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(BUTTON_SIZE_DP),
				dp(BUTTON_SIZE_DP));
		params.leftMargin = dp(4);
		params.rightMargin = dp(4);
		button.setLayoutParams(params);
		return button;
	}

	/**
	 * An image per state: pressed (also used while activated), disabled when inactiveImage is
	 * given, and normal.
	 */
	private Drawable stateImage(String normalImage, String pressedImage, String inactiveImage,
			int size) {
		StateListDrawable states = new StateListDrawable();
		if (inactiveImage != null) {
			Drawable inactive = image(inactiveImage, size);
			inactive.setAlpha(INACTIVE_ALPHA);
			states.addState(new int[] { -android.R.attr.state_enabled }, inactive);
		}
		states.addState(new int[] { android.R.attr.state_pressed }, image(pressedImage, size));
		states.addState(new int[] { android.R.attr.state_activated }, image(pressedImage, size));
		states.addState(new int[] {}, image(normalImage, size));
		return states;
	}

	/**
	 * The named image from the ImageStore scaled to size x size pixels; a transparent drawable when
	 * it cannot be loaded.
	 */
	private Drawable image(String name, int size) {
		Bitmap bitmap = imageStore.getImage(name);
		if (bitmap == null) {
			logger.warn(LOG_CODE, "Image {0} could not be loaded", name);
			return new ColorDrawable(Color.TRANSPARENT);
		}
		return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, size,
				size, true));
	}

	private String formatTime(int millis) {
		return dateTimeHelper.getFormattedTime(millis / 1000);
	}

	private int dp(int dp) {
		return (int) (dp * screenDensity + 0.5f);
	}
}
