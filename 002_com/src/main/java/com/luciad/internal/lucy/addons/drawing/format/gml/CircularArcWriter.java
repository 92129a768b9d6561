/*
 * Encodes a geometry of type o as an arcByCenterPoint element: interpolation and numArc
 * attributes, a position child for getCenter(), then radius, startAngle and endAngle children,
 * each with a uom attribute and a printDouble text value. marshalType casts its argument to o and
 * delegates to writeCircularArc.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.o;

public class CircularArcWriter extends BaseMarshaller {
  public static final MarshallerType<o> BINDING = new CircularArcBinding();

  public CircularArcWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, CoordinateNames.arcByCenterPoint);
  }

  public void writeCircularArc(o pArc, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    // Both attributes precede every child, since an XMLStreamWriter accepts attributes only before
    // content.
    writeStringAttribute(pWriter, CoordinateNames.interpolation, "circularArcCenterPointWithRadius");
    writeStringAttribute(pWriter, CoordinateNames.numArc, "1");
    marshalElement(pArc.getCenter(), CoordinateNames.position, pWriter, pWriteContext);
    writeStartElement(CoordinateNames.radius, pWriter);
    writeStringAttribute(pWriter, CoordinateNames.uom, "metres");
    // Each of the three value children is closed by writeEndElement before the next opens, so they
    // stay siblings.
    pWriter.writeCharacters(com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.printDouble(pArc.getRadius()));
    pWriter.writeEndElement();
    writeStartElement(CoordinateNames.startAngle, pWriter);
    writeStringAttribute(pWriter, CoordinateNames.uom, "degrees");
    pWriter.writeCharacters(com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.printDouble(pArc.ci()));
    pWriter.writeEndElement();
    writeStartElement(CoordinateNames.endAngle, pWriter);
    writeStringAttribute(pWriter, CoordinateNames.uom, "degrees");
    // The end angle is derived as ci() + cj(); for example, ci() of 30 and cj() of 45 write 75
    // here, while startAngle above holds 30.
    pWriter.writeCharacters(com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.printDouble(pArc.ci() + pArc.cj()));
    pWriter.writeEndElement();
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeCircularArc((o) pGeometry, pWriter, pWriteContext);
  }
}
