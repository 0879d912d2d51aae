package elbebex.android.player.control;

import android.view.View;

import com.google.inject.ImplementedBy;

/**
 * Guice uses ElbebexPlayerController for this interface when no explicit binding is given.
 */
@ImplementedBy(ElbebexPlayerController.class)
public interface IPlayerController {

	public void setAnchorView(View view);

	public void setMediaPlayer(IElbebexPlayerControl player);

	public void show();

	public boolean isShowing();

	public void hide();

	public void enableRepeatMode(boolean toggle);

	public void enableShuffleMode(boolean toggle);

}
