/*
 * Decodes a circle sector element: a center point child followed by three numeric children read as
 * radius, start angle and end angle, which are applied to the shape that createShape returns for
 * the context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.r;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for circle sectors.
 */
public class CircleSectorUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new CircleSectorValueUnmarshaller();

  public CircleSectorUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    final ILcdPoint p = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    // readText collects the element's character data and then moves to the next tag, so the three
    // values are positional and must appear in exactly this order.
    final Double radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));
    final Double startAngle = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));
    final Double endAngle = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));

    final r sh = (r) createShape(aContext);
    sh.move2D(p);
    sh.setRadius(radius);
    sh.z(startAngle);
    // The value passed here is the difference between the two angles, not the end angle itself: a
    // start of 30 and an end of 120 pass 90.
    sh.A(endAngle - startAngle);
    return sh;
  }
}
