/*
 * Loads bitmaps by resource name through the class loader, and its constants give the image
 * resource names that the player controls ask for. Guice keeps one shared instance, and getImage
 * opens, decodes and closes a new stream on each call, keeping no cache.
 */
package elbebex.android.player.control.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class loads the Image resources required by the VideoPlayer Widget
 * from the classpath.
 */
@Singleton
public class ImageStore {

	/**
	 * Each constant is a resource name resolved against the classpath root by getImage.
	 */
	public final static String PROGRESS_THUMB_IMAGE = "scroll_handle-icon_resized_temp.png";
	public final static String PROGRESS_THUMB_ACTIVE_IMAGE = "scroll_handle-active-icon.png";
	
	
	public final static String MEDIA_PLAY_IMAGE = "play-Icon.png";
	public final static String MEDIA_PLAY_PRESSED_IMAGE = "play-active-Icon.png";
	public final static String MEDIA_PAUSE_IMAGE = "pause-Icon.png";
	public final static String MEDIA_PAUSE_PRESSED_IMAGE = "pause-active-icon.png";
	public final static String MEDIA_NEXT_ACTIVE_IMAGE = "skip_forward-icon.png";
	public final static String MEDIA_NEXT_PRESSED_IMAGE = "skip_forward-active-icon.png";
	/**
	 * This is the same resource name as MEDIA_NEXT_ACTIVE_IMAGE, so both states decode to the same
	 * picture, and the previous pair below works the same way.
	 */
	public final static String MEDIA_NEXT_INACTIVE_IMAGE = "skip_forward-icon.png";
	public final static String MEDIA_PREV_ACTIVE_IMAGE = "skip_back-icon.png";
	public final static String MEDIA_PREV_PRESSED_IMAGE = "skip_back-active-icon.png";
	public final static String MEDIA_PREV_INACTIVE_IMAGE = "skip_back-icon.png";
	public final static String VOLUME_IMAGE = "volume-icon.png";
	public final static String VOLUME_PRESSED_IMAGE = "volume-active-icon.png";
	public final static String MUTE_IMAGE = "mute-icon.png";
	public final static String MUTE_PRESSED_IMAGE = "mute-active-icon.png";
	public final static String LOOP_IMAGE = "loop-icon.png";
	public final static String LOOP_PRESSED_IMAGE = "loop-active-icon.png";
	public final static String SHUFFLE_IMAGE = "shuffle-icon.png";
	public final static String SHUFFLE_PRESSED_IMAGE = "shuffle-active-icon.png";
	public final static String BITRATE_IMAGE = "settings-icon.png";
	public final static String BITRATE_PRESSED_IMAGE = "settings-active-icon.png";
	
	/**
	 * Fast-forward and rewind both name the same resource.
	 */
	public final static String MEDIA_FASTFORWARD_IMAGE = "ic_media_play.png";
	public final static String MEDIA_REWIND_IMAGE = "ic_media_play.png";
	
	public final static String POINTER_IMAGE ="pointer_temp.png";

	@Inject
	public ImageStore()
	{
	}
	

	/**
	 * Decodes a new bitmap on every call, or returns null when the data cannot be decoded, so
	 * callers that want to reuse an image must keep the result themselves.
	 */
	public Bitmap getImage(String imagePath) {

		Bitmap img = null;
		InputStream  inputStream = null;

		try
		{
			// getResourceAsStream returns null when no resource has that name, and the null check
			// in the finally block allows for that.
			inputStream = ImageStore.class.getClassLoader().getResourceAsStream(imagePath);

			img = BitmapFactory.decodeStream(inputStream);
		}
		finally
		{
			if(inputStream != null)
			{

				try
				{
					// A failure to close is ignored because decoding has already finished and the
					// bitmap is still returned.
					inputStream.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return img;

	}

}
