/*
 * Reads a PropertyNameType element whose content is a single text node. It builds the property
 * name from that text and the reader's namespace context, stores it in the given value, and
 * returns that same value.
 */
package com.luciad.internal.fusion.core.marshal;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class PropertyNameDecoder implements com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller<PropertyNameValue> {

  public PropertyNameValue decode(PropertyNameValue aValue, XMLStreamReader aStreamReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Expects the reader on the start element. This call moves it to the text event read next.
    aStreamReader.next();
    String textContent = aStreamReader.getText();
    // The namespace context is passed along, so that prefixes used inside the text can be
    // interpreted with the declarations in scope.
    aValue.setPropertyName(new com.luciad.ogc.b.b.A(textContent, aStreamReader.getNamespaceContext()));

    // move past the text content
    aStreamReader.next();
    // The second next() leaves the reader on the event after the text, which for single-text
    // content is the end element.
    return aValue;
  }

  @Override
  public Object unmarshalType(Object aValue, XMLStreamReader aStreamReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    return decode((PropertyNameValue) aValue, aStreamReader, aContext);
  }
}
