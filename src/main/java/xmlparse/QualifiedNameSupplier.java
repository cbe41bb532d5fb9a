/*
 * Supplier building the "{uri}local" form of the captured name, used lazily when no prefix is
 * registered for its URI.
 */
package xmlparse;

import java.util.function.Supplier;

public final /* synthetic */ class QualifiedNameSupplier implements Supplier {
    public final /* synthetic */ ElementName elementName;

    public /* synthetic */ QualifiedNameSupplier(ElementName elementName) {
        this.elementName = elementName;
    }

    public final Object get() {
        return XmlTreeParser.TreeBuilder.qualify(this.elementName);
    }
}
