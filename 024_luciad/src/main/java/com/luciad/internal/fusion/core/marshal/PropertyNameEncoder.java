/*
 * Writes a PropertyNameValue as element text. Namespaces the name needs that have no prefix yet on
 * the writer are declared through a NamespacePrefixWriter created for each call.
 */
package com.luciad.internal.fusion.core.marshal;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class PropertyNameEncoder implements com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller<PropertyNameValue> {

  public void encode(PropertyNameValue aObject, XMLStreamWriter aStreamWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Created per call and bound to this writer. New prefixes, such as ns0, are declared on the
    // element currently being written.
    NamespacePrefixWriter nsPrefixWriter = new NamespacePrefixWriter(aStreamWriter);
    aStreamWriter.writeCharacters(nsPrefixWriter.h(aObject.getPropertyName()));
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aStreamWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    encode((PropertyNameValue) aObject, aStreamWriter, aContext);
  }
}
