package xmlparse;

import I5.g_2;
import I5.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects one element's resolved name, attributes and children in order until it is built into a
 * g_2.
 */
class ElementBuilder {

    private final String name;

    private final Map<String, String> attributes;

    private final List<k_2> children;

    ElementBuilder(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
        children = new ArrayList<>();
    }

    void addChild(k_2 x) {
        children.add(x);
    }

    g_2 build() {
        return new g_2(name, attributes, children);
    }
}
