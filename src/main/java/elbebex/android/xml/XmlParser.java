/*
 * Turns XML into objects in two ways: SAX parsing driven by a caller-supplied SAXHandler, and
 * XStream mapping limited to the root classes named by the concrete subclass's @XmlRootElements.
 * The constructor builds and configures XStream and registers those classes. Each SAX call takes a
 * fresh parser from a per-instance factory that has external entities switched off where the
 * parser supports it, and parse failures are logged and return null.
 */
package elbebex.android.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.Xpp3Driver;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import elbebex.android.annotations.XmlRootElements;
import elbebex.android.util.Logger;
import elbebex.android.xml.handler.SAXHandler;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XmlParser {

    private static final String LOG_CODE = "XmlUtils";

    private XStream xstream;
    /**
     * Initialized before the constructor body runs and shared by both SAX methods, which each take
     * a new parser from it.
     */
    private SAXParserFactory factory = createFactory();
    private Logger logger;

    public XmlParser(Logger logger) {
        this(true, logger);
    }

    @SuppressWarnings({ "unchecked", "serial" })
    public XmlParser(boolean ignoreUnmappedElements, Logger logger) {

        // When true, XStream skips XML elements that have no matching field instead of failing: it
        // asks shouldSerializeMember with Object.class as the declaring class for such elements,
        // and answering false drops them.
        if (ignoreUnmappedElements) {
            xstream = new XStream(new Xpp3Driver()) {
                @Override
                protected MapperWrapper wrapMapper(MapperWrapper next) {
                    return new MapperWrapper(next) {
                        @SuppressWarnings("rawtypes")
                        @Override
                        public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                            if (definedIn == Object.class) {
                                return false;
                            }
                            return super.shouldSerializeMember(definedIn, fieldName);
                        }
                    };
                }
            };
        } else {
            xstream = new XStream();
        }

        // Output carries no reference attributes, so an object reachable twice is written out
        // twice.
        xstream.setMode(XStream.NO_REFERENCES);
        // Starts from XStream's default allowlist, which processAnnotations then widens for the
        // root classes.
        XStream.setupDefaultSecurity(xstream);
        xstream.autodetectAnnotations(true);

        processAnnotations();
        this.logger = logger;
    }

    private static SAXParserFactory createFactory() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Keep the SAX parser from resolving external entities
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception e) {
            // feature not supported by this parser
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // feature not supported by this parser
        }
        return factory;
    }

    private void processAnnotations() {

        // Read from the runtime subclass, so every concrete subclass must carry this annotation or
        // classes is null here.
        XmlRootElements classes = getClass().getAnnotation(XmlRootElements.class);
        for (Class<?> clazz : classes.value()) {
            xstream.processAnnotations(clazz);
            Package pkg = clazz.getPackage();
            if (pkg != null) {
                // For example, elbebex.android.model.** admits every class in that package and its
                // subpackages.
                xstream.allowTypesByWildcard(new String[] { pkg.getName() + ".**" });
            } else {
                // With no package object, only the class itself is allowed, not its neighbours.
                xstream.allowTypes(new Class[] { clazz });
            }
        }
    }

    /**
     * Returns null when parser creation, parsing or reading fails; those errors are logged, not
     * thrown.
     */
    public <T> T getObjectFromXml(InputStream is, SAXHandler<T> saxHandler) {
        SAXParser parser;

        T result = null;

        try {
            parser = factory.newSAXParser();

            // The handler gets the reader before parsing starts, so it has it during its
            // callbacks.
            saxHandler.setXmlReader(parser.getXMLReader());

            parser.parse(is, saxHandler);

            result = saxHandler.getResult();
        } catch (ParserConfigurationException e) {
            logger.error(LOG_CODE, e.getMessage(), e);
        } catch (SAXException e) {
            logger.error(LOG_CODE, e.getMessage(), e);
        } catch (IOException e) {
            logger.error(LOG_CODE, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Although it declares Exception, the three checked parse failures are logged and yield null,
     * as in the stream version; only other exceptions reach the caller.
     */
    public <T> T getObjectFromXml(String xml, SAXHandler<T> saxHandler) throws Exception {
        SAXParser parser;

        T result = null;

        try {
            parser = factory.newSAXParser();

            saxHandler.setXmlReader(parser.getXMLReader());

            parser.parse(new InputSource(new StringReader(xml)), saxHandler);

            result = saxHandler.getResult();
        } catch (ParserConfigurationException e) {
            logger.error(LOG_CODE, e.getMessage(), e);
        } catch (SAXException e) {
            logger.error(LOG_CODE, e.getMessage(), e);
        } catch (IOException e) {
            logger.error(LOG_CODE, e.getMessage(), e);
        }

        return result;
    }

    public String toXML(Object object) {
        return xstream.toXML(object);
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T fromXml(String xml) {
        return (T) xstream.fromXML(xml);
    }
}
