/*
 * Decodes an arc from two point children and a radius into the shape that createShape returns for
 * the context: the first point goes to l, the second to m and the radius to aC, using only x and
 * y.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.q;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for arcs defined by a start point, an end point and a radius.
 */
public class RadiusArcUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new RadiusArcValueUnmarshaller();

  public RadiusArcUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    // Both calls rely on unmarshalElement stepping to the next tag, so the children are taken
    // strictly in document order.
    final ILcdPoint p1 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    final ILcdPoint p2 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    final Double radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));
    // A fourth child is read only to move the reader past it; its text is discarded.
    readText(aReader);

    final q sh = (q) createShape( aContext );
    sh.l( p1.getX(), p1.getY() );
    sh.m( p2.getX(), p2.getY() );
    sh.aC(radius);
    return sh;
  }
}
