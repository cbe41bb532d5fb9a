package xmlparse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zwobble.mammoth.internal.xml.XmlElement;
import org.zwobble.mammoth.internal.xml.XmlNode;

/**
 * Collects one element's resolved name, attributes and children in order until it is built into a
 * new XmlElement.
 */
class ElementBuilder {

    private final String name;

    private final Map<String, String> attributes;

    private final List<XmlNode> children;

    ElementBuilder(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
        children = new ArrayList<>();
    }

    void addChild(XmlNode child) {
        children.add(child);
    }

    XmlElement build() {
        return new XmlElement(name, attributes, children);
    }
}
