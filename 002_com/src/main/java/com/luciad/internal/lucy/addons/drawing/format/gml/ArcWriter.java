/*
 * Encodes a geometry of type m as an arc element: a numArc attribute of "1", then three position
 * children from getStartPoint(), aeC() and getEndPoint(), in that order. marshalType casts its
 * argument to m and delegates to writeArc.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.m;

public class ArcWriter extends BaseMarshaller {
  public static final MarshallerType<m> BINDING = new ArcBinding();

  public ArcWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, CoordinateNames.arc);
  }

  public void writeArc(m pArc, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    // Attributes go first, because an XMLStreamWriter accepts them only before any child content
    // of the open element.
    writeStringAttribute(pWriter, CoordinateNames.numArc, "1");
    marshalElement(pArc.getStartPoint(), CoordinateNames.position, pWriter, pWriteContext);
    marshalElement(pArc.aeC(), CoordinateNames.position, pWriter, pWriteContext);
    marshalElement(pArc.getEndPoint(), CoordinateNames.position, pWriter, pWriteContext);
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeArc((m) pGeometry, pWriter, pWriteContext);
  }
}
