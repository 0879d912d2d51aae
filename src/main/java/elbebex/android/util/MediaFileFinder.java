/*
 * Chooses which of several media files to play for the current connection, and fills in missing
 * video dimensions. getOptimumMediaFile sorts a copy of the files by descending bitrate. It
 * returns the first file whose bitrate is below a speed estimate: a fixed Kbps figure for the
 * active network type times 1024, capped by maxBitrate when that is positive. With no connected
 * network, only maxBitrate limits the choice, or nothing does. getVideoSize reads a frame through
 * MediaMetadataRetriever when width or height is unset and writes its size back into the file.
 */
package elbebex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elbebex.android.annotations.Nullable;
import elbebex.android.model.IMediaFile;

@Singleton
public class MediaFileFinder {
	/**
	 * Negating Long.compare puts the highest bitrate first; equal bitrates keep their input order
	 * because Collections.sort is stable.
	 */
	private static final Comparator<IMediaFile> bitrateComparator = new Comparator<IMediaFile>() {

		public int compare(IMediaFile o1, IMediaFile o2) {
			return Long.compare(o1.getBitrate(), o2.getBitrate()) * -1;
		}
	};
	/**
	 * Subtype values compared with NetworkInfo.getSubtype in getConnectionSpeedInKbps, alongside
	 * the TelephonyManager constants.
	 */
	public static final int NETWORK_TYPE_IDEN = 11;
	public static final int NETWORK_TYPE_EVDO_B = 12;
	public static final int NETWORK_TYPE_LTE = 13;
	public static final int NETWORK_TYPE_EHRPD = 14;
	public static final int NETWORK_TYPE_HSPAP = 15;
	private static final String LOG_CODE = "MediaFileFinder";
	/**
	 * Zero or below means no cap; a positive value is compared directly with getBitrate and with
	 * the speed estimate.
	 */
	private int maxBitrate= -1;
	private Context context;
	private Logger logger;

	@Inject
	public MediaFileFinder(@Nullable Context context, Logger logger) {
		this.context = context;
		this.logger = logger;
	}

	/**
	 * Returns null both when no network is active and when the active one is not connected, so
	 * callers treat both cases as offline.
	 */
	private NetworkInfo getActiveNetworkInfo() {
		NetworkInfo activeNetwork = null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return activeNetwork;
		}
		return null;
	}

	public IMediaFile getOptimumMediaFile(
			Collection<? extends IMediaFile> files) {
		try {
			// Null or empty input gives null, as does any exception thrown below, through the
			// catch.
			if (files == null || files.isEmpty()) {
				return null;
			}
			// Sorting a copy leaves the caller's collection in its original order.
			List<IMediaFile> mediaFiles = new ArrayList<IMediaFile>(files);
			Collections.sort(mediaFiles, bitrateComparator);
			NetworkInfo info = getActiveNetworkInfo();
			long netSpeed = Long.MAX_VALUE;
			if (info != null) {
				// On Wi-Fi the estimate is 10000 * 1024 = 10240000; the 1024l literal makes the
				// product a long.
				netSpeed = getConnectionSpeedInKbps(info.getType(),
						info.getSubtype()) * 1024l;
				// With maxBitrate 500000 on Wi-Fi, netSpeed drops to 500000; a maxBitrate above
				// the estimate is ignored.
				if (maxBitrate>0 && maxBitrate<netSpeed) {
					netSpeed = maxBitrate;
				}
			} else {
				if (maxBitrate>0) {
					netSpeed = maxBitrate;
				}
			}
			for (IMediaFile mediaFile : mediaFiles) {
				// The comparison is strict, so a file whose bitrate equals the estimate is
				// skipped. With bitrates 800000 and 300000 and a speed of 500000, the 300000 file
				// is returned.
				if (mediaFile.getBitrate() < netSpeed) {
					return mediaFile;
				}
			}

			// If every file meets or exceeds the estimate, the lowest-bitrate file is returned
			// instead of null.
			return mediaFiles.get(mediaFiles.size() - 1);
		} catch (Exception ex) {
			return null;
		}
	}
	
	public void setMaxBitrate(int bitrate) {
		this.maxBitrate = bitrate;
	}

	public Point getVideoSize(IMediaFile mediaFile) {
		// Probing runs only when a dimension is zero or negative; known sizes are returned as
		// stored.
		if (mediaFile.getWidth() <= 0 || mediaFile.getHeight() <= 0) {
			MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
			try {
				metaDataRetriever.setDataSource(context,
						Uri.parse(mediaFile.getSource()));
				Bitmap bmp = metaDataRetriever.getFrameAtTime();
				// If no frame is available, the file keeps its old values, so the returned Point
				// can still hold non-positive sizes.
				if (bmp != null) {
					mediaFile.setHeight(bmp.getHeight());
					mediaFile.setWidth(bmp.getWidth());
				}
			} catch (Exception ex) {
				logger.warn(LOG_CODE,
						"unable to determine video size. file = {0}",
						mediaFile.getSource());
				logger.warn(LOG_CODE, ex.getMessage(), ex);
			} finally {
				// release runs whether probing succeeded or failed. Its IOException is logged here
				// so that it cannot escape from the finally block.
				try {
					metaDataRetriever.release();
				} catch (IOException ex) {
					logger.warn(LOG_CODE, ex.getMessage(), ex);
				}
			}
		}
		return new Point(mediaFile.getWidth(), mediaFile.getHeight());
	}

	private int getConnectionSpeedInKbps(int connectionType, int connectionSubtype) {
		// 400 is the result for any connection type other than Wi-Fi or mobile; the default case
		// below also gives 400 for unlisted mobile subtypes.
		int connectionSpeedInKbps = 400;
		//check if connected to Wifi
		if (connectionType == ConnectivityManager.TYPE_WIFI) {
			logger.debug(LOG_CODE, "Conn = TYPE_WIFI");
			connectionSpeedInKbps = 10000;
		} else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
			// do some logic to find speed range for determine what video size to download
			switch (connectionSubtype) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_1xRTT");
				connectionSpeedInKbps = 50; // ~ 50-100 kbits/s 
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				// ~14-64 kbits/s
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_CDMA");
				connectionSpeedInKbps = 14;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				// ~ 50-100 kbits/s
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_EDGE");
				connectionSpeedInKbps = 50;
				break;
			case NETWORK_TYPE_EHRPD:
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_EHRPD");
				connectionSpeedInKbps = 1000; 
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				// ~ 400-1000 kbits/s
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_EVDO_0");
				connectionSpeedInKbps = 400; 
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				// ~ 600-1400 kbits/s
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_EVDO_A");
				connectionSpeedInKbps = 600; 
				break;
			case NETWORK_TYPE_EVDO_B:
				// ~ 5 Mbps
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_EVDO_B");
				connectionSpeedInKbps = 5000; 
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				// ~ 100 kbits/s
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_GPRS");
				connectionSpeedInKbps = 100;
				break;
			case NETWORK_TYPE_HSPAP:
				// ~ 10-20 Mbps
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_HSPAP");
				connectionSpeedInKbps = 10000;
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				// ~ 2-14 Mbps
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_HSDPA");
				connectionSpeedInKbps = 2000;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				// ~ 700-1700 kbits/s
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_HSPA");
				connectionSpeedInKbps = 700; 
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				// ~ 1-23 Mbps
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_HSUPA");
				connectionSpeedInKbps = 1000;
				break;
			case NETWORK_TYPE_IDEN:
				// ~25 kbits/s 
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_IDEN");
				connectionSpeedInKbps = 25;
				break;
			case NETWORK_TYPE_LTE:
				// ~ 10+ Mbps
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_LTE");
				connectionSpeedInKbps = 10000; // 4G
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				// ~ 400-7000 kbits/s
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_UMTS");
				connectionSpeedInKbps = 400; 
				break;
			default:
				logger.debug(LOG_CODE, "Conn = NETWORK_TYPE_UNKNOWN");
				connectionSpeedInKbps = 400;
				break;
			}
		}
		return connectionSpeedInKbps;
	}

}
