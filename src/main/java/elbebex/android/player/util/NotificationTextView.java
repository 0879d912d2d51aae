/*
 * Shows a message inside a rounded, semi-transparent box centered over the anchor view's parent,
 * and Guice supplies this type for INotificationView through the interface's default binding.
 * setAnchorView builds the box and must come before show. show sizes the box to a sixth of the
 * parent, or of the display when the parent has no size yet, then attaches it once and sets
 * showing, and further calls only change the text. hide detaches the box and clears the flag.
 */
package elbebex.android.player.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import elbebex.android.util.CustomShapeDrawable;
import elbebex.android.util.Logger;

/**
 * This is a Text View useful to varies kinds of notification
 * to the users of the Elbebex Player.
 */
public class NotificationTextView extends FrameLayout implements INotificationView<String>
{
	private Logger logger;
	private static final String LOG_CODE = "NotificationView";
	private Context context;

	@Inject
	@Named("player.text.color")
	private String textColor;

	private TextView bufferingProgressText;

	// Root Linear Layout
	private LinearLayout root;
	/**
	 * This text is shown by show() with no argument, and it also goes into the text view when that
	 * view is first built.
	 */
	@Inject
	@Named("player.message.loading")
	private String defaultMsg;

	private float screenDensity;
	private View anchor;
	private boolean showing;

	@Inject
	private NotificationTextView(Context context, Logger logger)
	{
		super(context);
		this.context = context;
		this.logger = logger;
	}

	/**
	 * These constructors set neither context nor logger; only the injected constructor sets them,
	 * and setAnchorView and createView rely on both.
	 */
	private NotificationTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private NotificationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAnchorView(View view)
	{
		anchor = view;
		// MATCH_PARENT lets the box fill the fixed size that show later gives this view.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		removeAllViews();

		addView(createView(), frameParams);
		logger.debug(LOG_CODE, "Setting Anchor View ");		

	}

	protected View createView(){
		screenDensity = context.getResources().getDisplayMetrics().density;

		LinearLayout rootLinearLayout = new LinearLayout(context);
		rootLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout.setGravity(Gravity.CENTER);

		// Add rounded corners to root Linear layout
		int radius = (int) (10 * screenDensity);	// 10DP corner radius
		// RoundRectShape takes eight radii, an x and y pair for each corner, so at density 2 each
		// radius is 20 px.
		RoundRectShape roundRectShape = new RoundRectShape(new float[]{ radius, radius, radius, radius, radius, radius, radius, radius }, null, null);				
		// 0xCC000000 is black with alpha 0xCC, about 80% opaque, and the last argument is 2 dp
		// converted to pixels.
		ShapeDrawable background = new CustomShapeDrawable(roundRectShape, 0xCC000000, Color.WHITE, (int)(screenDensity * 2));

		// setBackground is only available from API 16
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			rootLinearLayout.setBackground(background);
		}
		else
		{
			rootLinearLayout.setBackgroundDrawable(background);
		}


		bufferingProgressText = new TextView(context);
		bufferingProgressText.setText(defaultMsg);

		bufferingProgressText
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		bufferingProgressText.setTextColor(Color.parseColor(textColor));
		bufferingProgressText.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = (int)(screenDensity * 8);
		params.rightMargin = (int)(screenDensity * 8);
		params.bottomMargin = (int)(screenDensity * 8);
		params.topMargin = (int)(screenDensity * 8);

		bufferingProgressText.setLayoutParams(params);
		bufferingProgressText.setGravity(Gravity.CENTER);
		rootLinearLayout.addView(bufferingProgressText);

		root = rootLinearLayout;
		return root;
	}

	@Override
	public void show()
	{
		show(defaultMsg);
	}

	@Override
	public void show(String msg)
	{
		if(!showing && anchor != null && anchor.getParent() != null)
		{
			bufferingProgressText.setText(msg);

			ViewGroup anchorParent = (ViewGroup)anchor.getParent();			

			int width;
			int height;

			// A parent that has not been laid out yet reports 0 width or height, so the display
			// size is used instead.
			if(anchorParent != null && anchorParent.getWidth() > 0 && anchorParent.getHeight() > 0)
			{				
				// The division is integer and happens before the density scaling, so a 1080 px
				// wide parent at density 3 gives 1080 / 6 = 180 and then 540 px.
				width = (int)(anchorParent.getWidth() /6  * screenDensity);
				height = (int)( anchorParent.getHeight() / 6 * screenDensity);				
			}
			else
			{				

				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int displayWidth;
				int displayHeight;
				// Display.getSize exists from API 13, and older releases fall back to the separate
				// width and height getters.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
				{
					Point size = new Point();
					display.getSize(size);
					displayWidth = size.x;
					displayHeight = size.y;		
				}
				else
				{
					displayWidth = display.getWidth();
					displayHeight = display.getHeight();
				}

				width = (int)(displayWidth /6  * screenDensity);
				height = (int)(displayHeight / 6 * screenDensity);	
			}
			logger.debug(LOG_CODE, "Notification View size = [{0}x{1}]", width,height);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);	
			// These two rules center the box inside the anchor's parent when that parent is a
			// RelativeLayout.
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

			// addView fails for a view that is still attached somewhere else, so any current
			// parent lets go of this view first.
			if(getParent() != null)
			{
				try
				{
					((ViewGroup)getParent()).removeView(this);
				}
				catch(IllegalArgumentException ex)
				{
					logger.warn(LOG_CODE, "already removed");

				}

			}
			
			anchorParent.addView(this,layoutParams);
			showing = true;
		}
		else
		{
			// The overlay is already showing or the anchor is detached, so the text is replaced
			// and nothing is attached.
			bufferingProgressText.setText(msg);

		}		
	}

	public boolean isShowing()
	{
		return showing;
	}

	public void hide()
	{
		if(anchor != null && anchor.getParent() != null)
		{
			try
			{
				((ViewGroup)anchor.getParent()).removeView(this);
			}
			catch(IllegalArgumentException ex)
			{
				logger.warn(LOG_CODE, "already removed");
			}

			// The flag is cleared only inside this branch, so hiding while the anchor is detached
			// leaves it unchanged.
			showing = false;	
		}
	}



}
