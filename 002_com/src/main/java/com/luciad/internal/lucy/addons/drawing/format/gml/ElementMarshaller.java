/*
 * Base for single-value marshallers. The a method opens an element named by the constructor's
 * QName, lets marshalType write the value as character text, then closes the element. Subclasses
 * override formatValue to control that text.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

abstract class ElementMarshaller implements ILcdXMLMarshaller, ILcdXMLTypeMarshaller {

  private QName elementName;

  protected ElementMarshaller(QName aElementName) {
    elementName = aElementName;
  }

  @Override
  public void a(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aMarshalContext) throws XMLStreamException {
    aWriter.writeStartElement(elementName.getNamespaceURI(), elementName.getLocalPart());
    marshalType(aObject, aWriter, aMarshalContext);
    aWriter.writeEndElement();
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // writeCharacters escapes markup characters such as < and &, so formatValue can return raw
    // text.
    aWriter.writeCharacters(formatValue(aObject));
  }

  /**
   * The default relies on toString, so aValue must not be null here.
   */
  protected String formatValue(Object aValue) {
    return aValue.toString();
  }

  QName getElementName() {
    return elementName;
  }
}
