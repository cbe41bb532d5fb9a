package xmlparse;

import java.util.function.Function;

/**
 * Builds a prefixed name from the ElementName and an I5.a_2 scope.
 */
public final /* synthetic */ class PrefixFunction implements Function {
    public final /* synthetic */ ElementName elementName;

    public /* synthetic */ PrefixFunction(ElementName elementName) {
        this.elementName = elementName;
    }

    public final Object apply(Object obj) {
        return XmlTreeParser.TreeBuilder.prefixOf(this.elementName, (I5.a_2) obj);
    }
}
