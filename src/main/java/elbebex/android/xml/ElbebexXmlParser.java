/*
 * Guice singleton XmlParser whose XStream instance is set up for Media, Playlist and
 * ElbebexSession and their packages, and ignores unmapped elements through the one-argument base
 * constructor.
 */
package elbebex.android.xml;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import elbebex.android.annotations.XmlRootElements;
import elbebex.android.model.Media;
import elbebex.android.model.ElbebexSession;
import elbebex.android.model.Playlist;
import elbebex.android.util.Logger;

@XmlRootElements({ Media.class, Playlist.class, ElbebexSession.class })
@Singleton
public class ElbebexXmlParser extends XmlParser {

    @Inject
    public ElbebexXmlParser(Logger logger) {
        super(logger);
    }
}
