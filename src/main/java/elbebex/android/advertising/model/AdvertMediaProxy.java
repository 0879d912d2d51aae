package elbebex.android.advertising.model;

import elbebex.android.model.IMediaFile;

/**
 * One media file of a creative, played by the player as an {@link IMediaFile}. The builders set a
 * missing bitrate, width or height to -1; a width or height of 0 or less makes MediaFileFinder
 * read the real size from the stream and set it here.
 */
public class AdvertMediaProxy implements IMediaFile {

	private String id;

	/**
	 * The stream URL.
	 */
	private String source;

	/**
	 * The VAST delivery attribute, "progressive" or "streaming".
	 */
	private String delivery;

	/**
	 * The MIME type, for example video/mp4. May be null.
	 */
	private String type;

	/**
	 * In kbps, as VAST gives it; -1 when unknown.
	 */
	private long bitrate = -1;

	private int width = -1;

	private int height = -1;

	private String apiFramework;

	/**
	 * Null when the document does not say.
	 */
	private Boolean scalable;

	/**
	 * Null when the document does not say.
	 */
	private Boolean maintainAspectRatio;

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the delivery
	 */
	public String getDelivery() {
		return delivery;
	}

	/**
	 * @param delivery
	 *            the delivery to set
	 */
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the bitrate in kbps, -1 when unknown
	 */
	public long getBitrate() {
		return bitrate;
	}

	/**
	 * @param bitrate
	 *            the bitrate to set
	 */
	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}

	/**
	 * @return the width, -1 when unknown
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height, -1 when unknown
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @param apiFramework
	 *            the apiFramework to set
	 */
	public void setApiFramework(String apiFramework) {
		this.apiFramework = apiFramework;
	}

	/**
	 * @param scalable
	 *            the scalable to set
	 */
	public void setScalable(Boolean scalable) {
		this.scalable = scalable;
	}

	/**
	 * @param maintainAspectRatio
	 *            the maintainAspectRatio to set
	 */
	public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
		this.maintainAspectRatio = maintainAspectRatio;
	}

	/**
	 * The bitrate in kbps as text, since the player shows "Selecting {desc} kbps"; "-1" when the
	 * bitrate is unknown.
	 */
	public String getQualityDesc() {
		return Long.toString(bitrate);
	}

}
