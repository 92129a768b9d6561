/*
 * Built with the root element name, it writes no markup of its own and hands every object to
 * marshalElement under the generic element name. What appears in the output therefore depends on
 * the marshaller found there for the object.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class DefaultMarshaller extends BaseMarshaller {

  public DefaultMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.ROOT_ELEMENT);
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalElement(aObject, CoordinateNames.GENERIC_ELEMENT, aWriter, aContext);
  }
}
