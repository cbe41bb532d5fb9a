package xmlparse;

import java.util.function.Function;

import org.zwobble.mammoth.internal.xml.NamespacePrefix;

/**
 * Builds a prefixed name from the ElementName and a NamespacePrefix.
 */
public final /* synthetic */ class PrefixFunction implements Function {
    public final /* synthetic */ ElementName elementName;

    public /* synthetic */ PrefixFunction(ElementName elementName) {
        this.elementName = elementName;
    }

    public final Object apply(Object obj) {
        return XmlTreeParser.TreeBuilder.prefixOf(this.elementName, (NamespacePrefix) obj);
    }
}
