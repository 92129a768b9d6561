/*
 * Decodes an ellipse element into a com.luciad.shape.shape2D.k created by the shape format. The
 * element holds a position point followed by five numeric values read in the fixed order a, b,
 * rotation, w, h. The shape is made in the context's model, so the reader needs a shape format and
 * the context needs a model entry.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class EllipseReader extends ShapeReader {

  public static final DecoderFactory FACTORY = new EllipseReaderFactory();

  /**
   * Create a new instance.
   */
  public EllipseReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    super( aNamespace, aShapeFormat );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    aReader.nextTag();
    com.luciad.shape.ILcdPoint position =
        ( com.luciad.shape.ILcdPoint ) c( aReader.getName(), com.luciad.shape.ILcdPoint.class, aReader, aContext );
    // The five values come from successive p calls with no name check, so their order here must
    // match the child order in the document.
    double a = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double b = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double rotation = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double w = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double h = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );

    // createShape uses the shape format given to the constructor and the model stored in the
    // context; the format must create com.luciad.shape.shape2D.k shapes for this cast to succeed.
    com.luciad.shape.shape2D.k ellipse =
        ( com.luciad.shape.shape2D.k ) createShape( aContext );
    ellipse.move2D( position );
    ellipse.setA( a );
    ellipse.setB( b );
    ellipse.setRotAngle( rotation );
    ellipse.z( w );
    ellipse.A( h );

    return ellipse;
  }
}
