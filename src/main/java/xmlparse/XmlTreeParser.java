/*
 * Builds an XmlElement tree from an XML stream. parse runs the SAX parse with a fresh TreeBuilder
 * as the listener. TreeBuilder keeps a stack of open elements, renames each element and attribute
 * through the namespaces table, and attaches every finished child to its parent. The outermost
 * element is never popped, so it stays at the bottom of the stack for result to build.
 */
package xmlparse;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.zwobble.mammoth.internal.xml.NamespacePrefix;
import org.zwobble.mammoth.internal.xml.NamespacePrefixes;
import org.zwobble.mammoth.internal.xml.XmlElement;
import org.zwobble.mammoth.internal.xml.XmlTextNode;
import org.zwobble.mammoth.internal.util.Maps;
import org.zwobble.mammoth.internal.util.Strings;

public class XmlTreeParser {

    private final NamespacePrefixes namespaces;

    public XmlTreeParser(NamespacePrefixes namespaces) {
        this.namespaces = namespaces;
    }

    /**
     * A new TreeBuilder per call keeps parses independent, so one XmlTreeParser can be reused.
     */
    public XmlElement parse(InputStream content) {
        final TreeBuilder builder = new TreeBuilder();

        XmlParser.parseStream(content, builder);

        return builder.result();
    }

    class TreeBuilder implements ContentListener {

        private final Deque<ElementBuilder> stack;

        public TreeBuilder() {
            this.stack = new ArrayDeque<>();
        }

        public static String appendColon(String s) {
            return s + ":";
        }

        public static String prefixOf(ElementName elementName, NamespacePrefix scope) {
            // e.g. a scope with prefix "w" and local name "p" gives "w:p"; with no prefix, "p"
            // stands alone.
            return scope.getPrefix().map(new ColonSuffix()).orElse("") + elementName.getLocalName();
        }

        public static String resolveAttribute(TreeBuilder builder, ElementName name) {
            return builder.resolve(name);
        }

        public static String qualify(ElementName elementName) {
            // e.g. URI "urn:x" and local name "a" give "{urn:x}a".
            return "{" + elementName.getNamespaceUri() + "}" + elementName.getLocalName();
        }

        private String resolve(ElementName name) {
            // Names with a null or empty namespace URI keep only their local name.
            if (Strings.isNullOrEmpty(name.getNamespaceUri())) {
                return name.getLocalName();
            }

            // Known URIs get their prefix form; unknown ones fall back to the braced URI form,
            // built only when needed.
            return (String) XmlTreeParser.this.namespaces.lookupUri(name.getNamespaceUri())
                    .map(new PrefixFunction(name)).orElseGet(new QualifiedNameSupplier(name));
        }

        @Override
        public void onText(String value) {
            // Text goes to the innermost open element, which is the stack's tail.
            stack.getLast().addChild(new XmlTextNode(value));
        }

        @Override
        public void onStartElement(ElementName name, Map<ElementName, String> attrs) {
            final Map<String, String> attributes = Maps.eagerMapKeys(attrs,
                    new HandlerMethodRef(this));
            final ElementBuilder elementBuilder = new ElementBuilder(resolve(name), attributes);

            stack.add(elementBuilder);
        }

        @Override
        public void onEndElement() {
            // The root stays on the stack so result can build it; every other element is built at
            // its end and added to its parent.
            if (stack.size() > 1) {
                final ElementBuilder childBuilder = stack.removeLast();

                stack.getLast().addChild(childBuilder.build());
            }
        }

        public XmlElement result() {
            return stack.getFirst().build();
        }
    }
}
