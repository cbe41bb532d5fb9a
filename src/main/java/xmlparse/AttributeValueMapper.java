/*
 * Function mapping an Integer index to the value of that attribute in the captured Attributes.
 * ElementHandler pairs it with AttributeNameMapper to build attribute maps.
 */
package xmlparse;

import java.util.function.Function;

import org.xml.sax.Attributes;

public final /* synthetic */ class AttributeValueMapper implements Function {
    public final /* synthetic */ Attributes attributes;

    public /* synthetic */ AttributeValueMapper(Attributes attributes) {
        this.attributes = attributes;
    }

    public final Object apply(Object obj) {
        return this.attributes.getValue(((Integer) obj).intValue());
    }
}
