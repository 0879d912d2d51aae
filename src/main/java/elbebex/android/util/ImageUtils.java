package elbebex.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import elbebex.android.exception.ElbebexHTTPException;

@Singleton
public class ImageUtils {
	private static final String LOG_CODE = "ImageUtils";
	private Logger logger;

	@Inject
	public ImageUtils(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Loads and returns the {@link Bitmap} corresponding to the supplied
	 * image url
	 * 
	 * @param imageUrl
	 * @return the bitmap corresponding to the supplied image url
	 * @throws ElbebexHTTPException
	 */
	public Bitmap loadImage(String imageUrl) throws ElbebexHTTPException {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		try {
			URL aURL = new URL(imageUrl);
			conn = (HttpURLConnection) aURL
					.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();

			// decodeStream returns null for data it cannot decode, so callers can get null with no
			// exception.
			bmp = BitmapFactory.decodeStream(is);

		} catch (Exception ex) {
			logger.error(LOG_CODE, "loading image failed : " + imageUrl
					+ "\n" + ex.getMessage(), ex);
			// Every failure, including a malformed URL, is logged and rethrown as
			// ElbebexHTTPException.
			throw new ElbebexHTTPException(ex.getMessage(), ex);
		} finally {
			// conn stays null when the URL or openConnection fails, so disconnect only runs once a
			// connection exists.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bmp;
	}

}
