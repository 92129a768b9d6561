/*
 * Wraps a decoded child shape in a feature object. The wrapper's class depends on whether the
 * context's srsName entry is a com.luciad.reference.c and whether the shape is a
 * com.luciad.shape.b.y. A child that is not b.y must be an ILcd2DEditablePointList, or the cast
 * throws ClassCastException.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class FeatureShapeReader extends ShapeReader {

  /**
   * Create a new instance.
   */
  public FeatureShapeReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace ) {
    // No shape format is needed because the wrappers are built directly rather than through
    // createShape.
    super( aNamespace );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    aReader.nextTag();

    com.luciad.shape.E shape = ( com.luciad.shape.E ) c( aReader.getName(), com.luciad.shape.E.class, aReader, aContext );
    Object feature;
    // Example: a reference.c srsName with a b.y shape gives b.T; no such reference with a point
    // list gives aQ.
    if ( hasReferenceSystem( aContext ) ) {
      if ( shape instanceof com.luciad.shape.b.y ) {
        feature = new com.luciad.shape.b.T( ( com.luciad.shape.b.y ) shape );
      }
      else {
        feature = new com.luciad.shape.shape2D.ag( ( com.luciad.shape.shape2D.ILcd2DEditablePointList ) shape );
      }
    }
    else if ( shape instanceof com.luciad.shape.b.y ) {
      feature = new com.luciad.shape.b.al( ( com.luciad.shape.b.y ) shape );
    }
    else {
      feature = new com.luciad.shape.shape2D.aQ( ( com.luciad.shape.shape2D.ILcd2DEditablePointList ) shape );
    }
    return feature;
  }
}
