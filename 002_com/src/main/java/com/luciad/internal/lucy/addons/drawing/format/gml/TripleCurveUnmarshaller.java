/*
 * Decodes a triple curve from three point children, feeding each point's x and y into the shape
 * that createShape returns for the context; z values are not used.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.p;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for triple curves.
 */
public class TripleCurveUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new TripleCurveValueUnmarshaller();

  public TripleCurveUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    final ILcdPoint p1 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    final ILcdPoint p2 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    final ILcdPoint p3 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);

    final p sh = (p) createShape( aContext );
    // The calls do not follow the order of the points: the first point goes to l, the second to n
    // and the third to m, so reordering these calls changes which point each receives.
    sh.l( p1.getX(), p1.getY() );
    sh.n( p2.getX(), p2.getY() );
    sh.m( p3.getX(), p3.getY() );

    return sh;
  }
}
