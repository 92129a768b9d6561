/*
 * Decodes a stroked outline into a com.luciad.shape.shape2D.u created by the shape format. The
 * element holds a nested geometry, then a width, a line-join name and a line-cap name. Join names
 * all map to 1; the cap name CAP_BUTT maps to 2 and any other name maps to 1.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StrokedShapeReader extends ShapeReader {

  public static final DecoderFactory FACTORY = new StrokedShapeReaderFactory();

  /**
   * Create a new instance.
   */
  public StrokedShapeReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    super( aNamespace, aShapeFormat );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    // Two nextTag calls step into the geometry wrapper to reach the geometry element; the nextTag
    // after decoding moves on to the width.
    aReader.nextTag();
    aReader.nextTag();
    com.luciad.shape.L geom =
        ( com.luciad.shape.L ) c( aReader.getName(), com.luciad.shape.L.class, aReader, aContext );
    aReader.nextTag();
    double width = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    // Join and cap strings pass through qP before they are mapped to integers.
    int lineJoin = parseJoinType( com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.qP( p( aReader ) ) );
    int lineCap = parseCapType( com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.qP( p( aReader ) ) );

    com.luciad.shape.shape2D.u outline = ( com.luciad.shape.shape2D.u )
                                                                                 createShape( aContext );
    outline.b( geom );
    outline.setWidth( width );
    outline.NC( lineJoin );
    outline.NB( lineCap );

    return outline;
  }

  // Every join type is decoded to the same value.
  private int parseJoinType( String aString ) {
    return 1;
  }

  private int parseCapType( String aString ) {
    // Example: CAP_BUTT gives 2, while CAP_ROUND or any other string gives 1.
    if ( aString.equals( "CAP_BUTT" ) ) {
      return 2;
    }
    else {
      return 1;
    }
  }
}
