package elbebex.android.model;

/**
 * One stream of a media, as a SMIL document lists it: its URL, bitrate in bits per second and,
 * for video, its size. Read by SmilSAXHandler.
 */
public class MediaStream implements IMediaFile {

	private String source;
	private long bitrate;
	private int width;
	private int height;

	public MediaStream(String source, long bitrate, int width, int height) {
		this.source = source;
		this.bitrate = bitrate;
		this.width = width;
		this.height = height;
	}

	@Override
	public long getBitrate() {
		return bitrate;
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The bitrate in kbps (rounded), e.g. "800" for 800000 bps; the player shows it as
	 * "Selecting 800 kbps".
	 */
	@Override
	public String getQualityDesc() {
		return Long.toString(Math.round(bitrate / 1000D));
	}

	@Override
	public String toString() {
		return source + " (" + bitrate + " bps, " + width + "x" + height + ")";
	}
}
