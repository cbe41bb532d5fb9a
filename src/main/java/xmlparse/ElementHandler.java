/*
 * Turns SAX callbacks into ContentListener calls. Element ends carry no name, so the listener must
 * track nesting itself.
 */
package xmlparse;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that forwards parse events to a {@link ContentListener}.
 */
final class ElementHandler extends DefaultHandler {

    final ContentListener listener;

    ElementHandler(ContentListener listener) {
        this.listener = listener;
    }

    /**
     * Builds an attribute's key from its namespace URI and local name, ignoring any prefix.
     */
    public static ElementName attributeName(Attributes attr, Integer index) {
        return new ElementName(attr.getURI(index), attr.getLocalName(index));
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // SAX may report one run of text in several calls, so the listener can receive adjacent
        // text pieces.
        listener.onText(new String(chars, start, length));
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qualifiedName) {
        listener.onEndElement();
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qualifiedName, Attributes attributes) {
        final ElementName elementName = new ElementName(namespaceUri, localName);
        // Indexes 0 to getLength()-1 are boxed and mapped to name and value. ElementName defines
        // no equals, so keys compare by identity. The map keeps no guaranteed attribute order.
        final Map<ElementName, String> attrsMap = (Map<ElementName, String>) IntStream.range(0, attributes.getLength()).boxed()
                .collect(Collectors.toMap(new AttributeNameMapper(attributes), new AttributeValueMapper(attributes)));

        listener.onStartElement(elementName, attrsMap);
    }
}
