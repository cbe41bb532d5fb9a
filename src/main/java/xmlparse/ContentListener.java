/*
 * Receives text, element-start and element-end events in document order.
 */
package xmlparse;

import java.util.Map;

interface ContentListener {

    void onText(String value);

    void onStartElement(ElementName name, Map<ElementName, String> attrs);

    void onEndElement();

}
