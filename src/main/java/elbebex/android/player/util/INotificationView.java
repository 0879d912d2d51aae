package elbebex.android.player.util;

import android.view.View;

import com.google.inject.ImplementedBy;

/**
 * This interface defines methods that would be required to show various text based notification
 * to users 
 */

@ImplementedBy(NotificationTextView.class)
public interface INotificationView<T> {
	
	
	/**
	 * Must be called before show; the view is added to the anchor's parent.
	 */
	public void setAnchorView(View view);
	public void show(T msg);
	public void show();
	public void hide();
	public boolean isShowing();

	
}
