/*
 * Writes an ILcdPoint as the text of a position element: its x and y joined by one space, with
 * nothing else.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.ILcdPoint;

public class Point2DWriter extends BaseMarshaller {
  public Point2DWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, CoordinateNames.position);
  }

  public void writePoint2D(ILcdPoint pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    // Plain string concatenation uses Double.toString, so x 4.5 and y 51.0 give "4.5 51.0", and a
    // value of 1.0E7 keeps that exponent form.
    pWriter.writeCharacters(pGeometry.getX() + " " + pGeometry.getY());
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writePoint2D((ILcdPoint) pGeometry, pWriter, pWriteContext);
  }
}
