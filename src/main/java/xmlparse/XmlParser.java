/*
 * Runs a namespace-aware SAX parse of a stream, sending every event through ElementHandler to a
 * ContentListener. The parse is synchronous, so all events are delivered before parseStream
 * returns.
 */
package xmlparse;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.zwobble.mammoth.internal.util.PassThroughException;

abstract class XmlParser {

    /**
     * Any failure is rethrown unchecked: IO errors as PassThroughException, and parser setup or SAX
     * errors as RuntimeException.
     */
    private static void parseSource(InputSource source, ContentListener listener) {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // Needed so startElement receives namespace URIs and local names, which ElementName is
        // built from.
        factory.setNamespaceAware(true);

        try {
            // A new parser is created on each call, so separate parses share no parser state.
            final SAXParser parser = factory.newSAXParser();
            final XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(new ElementHandler(listener));
            // External entities resolve to empty content instead of being fetched
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            reader.parse(source);
        }
        catch (IOException e) {
            throw new PassThroughException(e);
        }
        catch (ParserConfigurationException | SAXException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The stream is wrapped without an encoding, so the parser detects the encoding from the
     * document itself.
     */
    static void parseStream(InputStream content, ContentListener listener) {
        parseSource(new InputSource(content), listener);
    }

}
