/*
 * Decodes a point element into a com.luciad.shape.shape2D.l created by the shape format. The
 * element holds a position point followed by four numeric values read in the order x, y, z, r. The
 * position is applied with move2D, and the four values go through the setters x, y, z and A.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class PointReader extends ShapeReader {

  public static final DecoderFactory FACTORY = new PointReaderFactory();

  /**
   * Create a new instance.
   */
  public PointReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    super( aNamespace, aShapeFormat );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    aReader.nextTag();
    com.luciad.shape.ILcdPoint position =
        ( com.luciad.shape.ILcdPoint ) c( aReader.getName(), com.luciad.shape.ILcdPoint.class, aReader, aContext );
    // Values are read by position from successive p calls, so reordering these lines would swap
    // which setter each value reaches.
    double x = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double y = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double z = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double r = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );

    // The shape format must create com.luciad.shape.shape2D.l shapes, or this cast throws
    // ClassCastException.
    com.luciad.shape.shape2D.l point = ( com.luciad.shape.shape2D.l )
                                                                                     createShape( aContext );
    point.move2D( position );
    point.x( x );
    point.y( y );
    point.z( z );
    point.A( r );

    return point;
  }
}
