package com.luciad.internal.fusion.core.marshal;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
* Declares a free prefix on the writer for namespaces that have no prefix yet.
*/
class NamespacePrefixWriter extends com.luciad.internal.ogc.filter.n {

  private XMLStreamWriter writer;

  NamespacePrefixWriter(XMLStreamWriter aStreamWriter) {
    super();
    writer = aStreamWriter;
  }

  protected String getPrefix(String aNamespaceURI) throws XMLStreamException {
    String prefix = writer.getPrefix(aNamespaceURI);
    if (prefix == null) {
      prefix = findFreePrefix(writer);
      // Both calls are needed. writeNamespace emits the declaration, and setPrefix lets later
      // getPrefix calls on this writer find the binding.
      writer.writeNamespace(prefix, aNamespaceURI);
      writer.setPrefix(prefix, aNamespaceURI);
    }
    return prefix;
  }

  /**
   * Tries ns0, ns1, and so on, and returns the first prefix that is bound to no namespace or to
   * the empty one. It never returns null.
   */
  private String findFreePrefix(XMLStreamWriter aStreamWriter) {
    int i = 0;
    // while prefix is not free, take another one.
    String test = "ns" + i;
    while (true) {
      String nsForPrefix = aStreamWriter.getNamespaceContext().getNamespaceURI(test);
      // if the namespace for this prefix is null or an empty string, the prefix is not in use.
      if (nsForPrefix == null || nsForPrefix.equals("")) {
        return test;
      }
      i++;
      test = "ns" + i;
    }
  }
}
