package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * The Video element of an InLine ad: its clicks and its media files. Duration and AdID are not
 * read.
 */
@XStreamAlias("Video")
public class Video {

    @XStreamAlias("VideoClicks")
    protected VideoClicks videoClicks;

    /**
     * The MediaFile children of the MediaFiles element; null when it is absent.
     */
    @XStreamAlias("MediaFiles")
    protected List<MediaFile> mediaFiles;

    /**
     * Gets the value of the videoClicks property.
     * 
     * @return possible object is {@link VideoClicks }
     * 
     */
    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    /**
     * Gets the value of the mediaFiles property.
     * 
     * @return possible object is {@link List} of {@link MediaFile }
     * 
     */
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

}
