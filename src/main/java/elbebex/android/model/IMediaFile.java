package elbebex.android.model;

/**
 * Interface class for all type of media file
 */
public interface IMediaFile {
	/**
	 * Returns bitrate for the stream
	 * @return
	 */
	long getBitrate();
	
	/**
	 * Returns source of the stream
	 * @return
	 */
	String getSource();
	
	/**
	 * Returns Video Width
	 * @return
	 */
	int getWidth();
	
	/**
	 * Returns Video Height
	 * @return
	 */
	int getHeight();
	
	/**
	 * Sets video width
	 */
	void setWidth(int width);
	
	/**
	 * Sets video height
	 */
	void setHeight(int height);
	
	/**
	 * Returns quality description
	 * @return
	 */
	String getQualityDesc();
}
