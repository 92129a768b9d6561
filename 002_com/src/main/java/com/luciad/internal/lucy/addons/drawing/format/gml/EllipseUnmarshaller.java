/*
 * Decodes an ellipse element: a center point child followed by three numeric children, which are
 * applied in order as a, b and rotation angle to the shape that createShape returns for the
 * context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.t;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for ellipses.
 */
public class EllipseUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new EllipseValueUnmarshaller();

  public EllipseUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    final ILcdPoint p = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    // Each readText call consumes one child and steps to the next tag, so the values are
    // positional: swapping the first two children would swap a and b.
    double ra = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));
    double rb = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));
    double rot = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));

    final t sh = (t) createShape( aContext );
    sh.move2D(p);
    sh.setA(ra);
    sh.setB(rb);
    sh.setRotAngle(rot);
    return sh;
  }
}
