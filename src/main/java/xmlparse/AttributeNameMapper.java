/*
 * Function form of ElementHandler.attributeName over the captured Attributes: an Integer index
 * maps to that attribute's namespace URI and local name.
 */
package xmlparse;

import java.util.function.Function;

import org.xml.sax.Attributes;

public final /* synthetic */ class AttributeNameMapper implements Function {
    public final /* synthetic */ Attributes attributes;

    public /* synthetic */ AttributeNameMapper(Attributes attributes) {
        this.attributes = attributes;
    }

    public final Object apply(Object obj) {
        return ElementHandler.attributeName(this.attributes, (Integer) obj);
    }
}
