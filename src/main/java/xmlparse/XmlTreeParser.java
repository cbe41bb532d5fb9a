package xmlparse;

import H5.t_2;

import I5.b_2;
import I5.g_2;
import I5.m_2;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public class XmlTreeParser {

    private final b_2 builder;

    public XmlTreeParser(b_2 builder) {
        this.builder = builder;
    }

    /**
     * The stream must hold a single root element. With no root element, result() throws
     * NoSuchElementException.
     */
    public g_2 parse(InputStream content) {
        final TreeBuilder builder = new TreeBuilder();

        XmlParser.parseStream(content, builder);

        return builder.result();
    }

    /**
     * Keeps open elements on a stack. The first entry is the root, and it is never popped.
     */
    class TreeBuilder implements ContentListener {

        private final Deque<ElementBuilder> stack;

        public TreeBuilder() {
            this.stack = new ArrayDeque<>();
        }

        public static String appendColon(String s) {
            return s + ":";
        }

        public static String prefixOf(ElementName elementName, I5.a_2 scope) {
            // Example: with prefix "x" and local name "a" this gives "x:a". With no prefix it
            // gives just "a".
            return scope.a().map(new ColonSuffix()).orElse("") + elementName.getLocalName();
        }

        public static String resolveAttribute(TreeBuilder builder, ElementName name) {
            return builder.resolve(name);
        }

        public static String qualify(ElementName elementName) {
            // Example: URI "u" and local name "a" give "{u}a".
            return "{" + elementName.getNamespaceUri() + "}" + elementName.getLocalName();
        }

        private String resolve(ElementName name) {
            // Names for which t_2.a holds on the namespace URI keep only their local name.
            if (t_2.a(name.getNamespaceUri())) {
                return name.getLocalName();
            }

            return (String) XmlTreeParser.this.builder.f(name.getNamespaceUri())
                    .map(new PrefixFunction(name)).orElseGet(new QualifiedNameSupplier(name));
        }

        @Override
        public void onText(String value) {
            // Text before the root element starts would hit an empty stack and throw
            // NoSuchElementException.
            stack.getLast().addChild(new m_2(value));
        }

        @Override
        public void onStartElement(ElementName name, Map<ElementName, String> attrs) {
            final Map<String, String> attributes = H5.m_2.e(attrs,
                    new HandlerMethodRef(this));
            final ElementBuilder elementBuilder = new ElementBuilder(resolve(name), attributes);

            stack.add(elementBuilder);
        }

        @Override
        public void onEndElement() {
            // The root is never removed, so result() can still read it after the last end event.
            if (stack.size() > 1) {
                final ElementBuilder childBuilder = stack.removeLast();

                // The child is attached only when it closes, so its children are all known by
                // then.
                stack.getLast().addChild(childBuilder.build());
            }
        }

        public g_2 result() {
            return stack.getFirst().build();
        }
    }
}
