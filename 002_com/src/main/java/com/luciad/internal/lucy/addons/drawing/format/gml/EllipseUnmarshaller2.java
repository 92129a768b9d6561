package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.SchemaComplexType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an ellipse: a center point, then a, b, rotation angle, z and maximum altitude, in that
 * fixed order.
 */
public class EllipseUnmarshaller2 extends ShapeUnmarshaller {

  public static final ValueUnmarshaller unmarshaller = new EllipseUnmarshaller();

  public EllipseUnmarshaller2( SchemaComplexType aType, ShapeFormat aDrawingFormat ) {
    super( aType, aDrawingFormat );
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    aStreamReader.nextTag();

    ILcdPoint point = (ILcdPoint) unmarshalElement(aStreamReader.getName(), ILcdPoint.class, aStreamReader, aContext);

    double a = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );
    double b = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );
    double rotAngle = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );
    double z = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );
    double ma = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );

    Ellipse ellipse2D = (Ellipse) createShape(aContext);
    ellipse2D.move2D( point );
    ellipse2D.setA( a );
    ellipse2D.setB( b );
    ellipse2D.setRotAngle( rotAngle );
    ellipse2D.setZ( z );
    ellipse2D.setMaximumAltitude( ma );

    return ellipse2D;
  }
}
