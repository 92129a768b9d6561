/*
 * Encodes a geometry of type n under the arcByBulge element name: a numArc of "1", start and end
 * positions, a bulge value from aeE(), and a normal element fixed at "1". marshalType casts to n
 * and delegates to writeSegment.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.n;

public class SegmentWriter extends BaseMarshaller {
  public static final MarshallerType<n> BINDING = new SegmentBinding();

  public SegmentWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, CoordinateNames.arcByBulge);
  }

  public void writeSegment(n pSegment, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeStringAttribute(pWriter, CoordinateNames.numArc, "1");
    marshalElement(pSegment.getStartPoint(), CoordinateNames.position, pWriter, pWriteContext);
    marshalElement(pSegment.getEndPoint(), CoordinateNames.position, pWriter, pWriteContext);
    // Unlike the start and end points, bulge and normal are written as simple text elements rather
    // than through marshalElement.
    writeDoubleElement(CoordinateNames.bulge, pSegment.aeE(), pWriter);
    writeStringElement(CoordinateNames.normal, "1", pWriter);
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeSegment((n) pGeometry, pWriter, pWriteContext);
  }
}
