package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class DelegatingMarshaller extends BaseMarshaller {
  /**
   * Creates a new instance using the given schema type.
   *
   * @param inDesignatedType The designated schema type of this marshaller.
   */
  public DelegatingMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder inDesignatedType) {
    super(inDesignatedType);
  }

  @Override
  public void marshalType(Object inObject, XMLStreamWriter inWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext inContext) throws XMLStreamException {
    // Writes the object as a BOX element through the element marshaller instead of writing the
    // type content directly.
    marshalElement(inObject, CoordinateNames.BOX, inWriter, inContext);
  }
}
