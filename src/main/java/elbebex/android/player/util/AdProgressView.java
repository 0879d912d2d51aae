/*
 * Shows one line of small text as an overlay by inserting itself into the anchor view's parent,
 * placed near the top left. setAnchorView must run before show, because it builds the text view
 * that show writes to. show attaches the overlay once and records that in the showing flag, and
 * later calls only replace the text. hide detaches the overlay and clears the flag. Guice keeps
 * one shared instance.
 */
package elbebex.android.player.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import elbebex.android.util.Logger;

/*
 * Text overlay aligned to the top-left of its anchor view, used to show
 * ad progress messages.
 */
@Singleton
public class AdProgressView extends FrameLayout implements INotificationView<String> {

	private static final String LOG_CODE = "AdProgressView";
	private Context context;
	/**
	 * Guice injects this field after the constructor runs, so it is only read later, in
	 * createView. Color.parseColor throws IllegalArgumentException for a color string it does not
	 * recognize.
	 */
	@Inject
	@Named("player.text.color")
	private String textColor;
	private float screenDensity;
	private Logger logger;
	private View anchor;
	private boolean showing;
	private TextView adProgressText;
	private LinearLayout root;

	@Inject
	private AdProgressView(Context context, Logger logger) {
		super(context);
		this.context = context;
		this.logger = logger;
	}

	public void setAnchorView(View view) {
		anchor = view;
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Removing the old children first means repeated anchor changes leave a single text view
		// instead of stacking copies.
		removeAllViews();

		addView(createView(), frameParams);
		logger.debug(LOG_CODE, "Setting Anchor View ");

	}

	protected View createView() {
		screenDensity = context.getResources().getDisplayMetrics().density;

		LinearLayout rootLinearLayout = new LinearLayout(context);
		rootLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout.setGravity(Gravity.CENTER);

		adProgressText = new TextView(context);
		adProgressText.setText("");

		adProgressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		adProgressText.setTextColor(Color.parseColor(textColor));
		adProgressText.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		// These margins are dp values converted to pixels, so at density 1.5 the text sits 30 px
		// down and 12 px in.
		params.topMargin = (int) (screenDensity * 20);
		params.leftMargin = (int) (screenDensity * 8);
		params.bottomMargin = 0;
		params.rightMargin = 0;
		

		adProgressText.setLayoutParams(params);
		adProgressText.setGravity(Gravity.TOP);
		rootLinearLayout.addView(adProgressText);

		root = rootLinearLayout;
		return root;
	}

	public void show(String msg) {
		if ((!showing) && (anchor != null) && (anchor.getParent() != null)) {
			adProgressText.setText(msg);

			ViewGroup anchorParent = (ViewGroup) anchor.getParent();

			// Both specs are 0, which means UNSPECIFIED, so the overlay measures at its natural
			// wrap-content size, and that size then becomes fixed in its layout params.
			measure(0, 0);

			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			
			logger.debug(LOG_CODE, "Notification View size = [{0}x{1}]", width,height);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT);		
			layoutParams.addRule(RelativeLayout.ALIGN_TOP);

			// A view can have only one parent, so it is detached from any earlier parent before
			// addView.
			if (getParent() != null) {
				try {
					((ViewGroup) getParent()).removeView(this);
				} catch (IllegalArgumentException ex) {
					logger.warn(LOG_CODE, "already removed");
				}
			}

			anchorParent.addView(this, layoutParams);
			showing = true;
		} else {
			// Reached when the overlay is already showing or the anchor is not in a layout, and
			// here only the text changes.
			adProgressText.setText(msg);

		}

	}

	public void show() {
		show("");
	}

	public void hide() {
		if ((anchor != null) && (anchor.getParent() != null)) {
			try {
				((ViewGroup) anchor.getParent()).removeView(this);
			} catch (IllegalArgumentException ex) {
				logger.warn(LOG_CODE, "already removed");
			}
			// This stays true when the anchor has no parent, because the flag is cleared only
			// after a removal attempt.
			showing = false;
		}
	}

	public boolean isShowing() {
		return showing;
	}

}
