/*
 * Writes an ILcdPoint as the text of a position element: x, y and z separated by single spaces.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.ILcdPoint;

public class Point3DWriter extends BaseMarshaller {
  public Point3DWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, CoordinateNames.position);
  }

  public void writePoint3D(ILcdPoint pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    // Concatenation prints each double with Double.toString, so (4.5, 51.0, 120.0) becomes "4.5
    // 51.0 120.0"; z is always written, including 0.0.
    pWriter.writeCharacters(pGeometry.getX() + " " + pGeometry.getY() + " " + pGeometry.getZ());
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writePoint3D((ILcdPoint) pGeometry, pWriter, pWriteContext);
  }
}
