/*
 * Function appending a colon to a string, so prefix "w" becomes "w:".
 */
package xmlparse;

import java.util.function.Function;

public final /* synthetic */ class ColonSuffix implements Function {
    public final Object apply(Object obj) {
        return XmlTreeParser.TreeBuilder.appendColon((String) obj);
    }
}
