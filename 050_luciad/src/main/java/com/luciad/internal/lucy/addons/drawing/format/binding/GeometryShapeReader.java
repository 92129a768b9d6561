/*
 * Decodes a child shape and wraps it in one of four classes, chosen by whether the shape is a
 * com.luciad.shape.b.y and whether hasReferenceSystem holds. A b.y shape gives b.S with a
 * reference or b.ak without one. Any other shape, which must be an ILcd2DEditablePointList, gives
 * af or aP.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class GeometryShapeReader extends ShapeReader {
  /**
   * Create a new instance.
   */
  public GeometryShapeReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace ) {
    super( aNamespace );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    aReader.nextTag();
      com.luciad.shape.E shape = ( com.luciad.shape.E ) c( aReader.getName(), com.luciad.shape.E.class, aReader, aContext );
    if ( shape instanceof com.luciad.shape.b.y ) {
      if ( hasReferenceSystem( aContext ) ) {
        return new com.luciad.shape.b.S( ( com.luciad.shape.b.y ) shape );
      }
      else {
        return new com.luciad.shape.b.ak( ( com.luciad.shape.b.y ) shape );
      }
    }
    else {
      if ( hasReferenceSystem( aContext ) ) {
        // Only this case also needs the ellipsoid, which is read from the same srsName reference.
        return new com.luciad.shape.shape2D.af( ( com.luciad.shape.shape2D.ILcd2DEditablePointList ) shape, getEllipsoid2( aContext ) );
      }
      else {
        return new com.luciad.shape.shape2D.aP( ( com.luciad.shape.shape2D.ILcd2DEditablePointList ) shape );
      }
    }
  }
}
