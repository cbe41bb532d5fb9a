package xmlparse;

/**
 * Namespace URI and local name of an XML element or attribute.
 */
class ElementName {

    /**
     * The namespace URI may be empty when the name has no namespace.
     */
    private final String localName;

    private final String namespaceUri;

    ElementName(String namespaceUri, String localName) {
        this.namespaceUri = namespaceUri;
        this.localName = localName;
    }

    String getLocalName() {
        return localName;
    }

    String getNamespaceUri() {
        return namespaceUri;
    }
}
