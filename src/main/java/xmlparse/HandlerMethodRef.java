/*
 * Function that resolves an attribute's ElementName to its output name through the captured
 * TreeBuilder, used when renaming attribute map keys.
 */
package xmlparse;

import java.util.function.Function;

public final /* synthetic */ class HandlerMethodRef implements Function {
    public final /* synthetic */ XmlTreeParser.TreeBuilder handler;

    public /* synthetic */ HandlerMethodRef(XmlTreeParser.TreeBuilder treeBuilder) {
        this.handler = treeBuilder;
    }

    public final Object apply(Object obj) {
        return XmlTreeParser.TreeBuilder.resolveAttribute(this.handler, (ElementName) obj);
    }
}
