/*
 * Guice singleton XmlParser configured for the VAST1 VideoAdServingTemplate and its package,
 * ignoring unmapped elements through the one-argument base constructor.
 */
package elbebex.android.xml;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import elbebex.android.advertising.vast1.model.VideoAdServingTemplate;
import elbebex.android.annotations.XmlRootElements;
import elbebex.android.util.Logger;

@XmlRootElements(VideoAdServingTemplate.class)
@Singleton
public class VAST1XmlParser extends XmlParser {

    @Inject
    public VAST1XmlParser(Logger logger) {
        super(logger);
    }
}
