/*
 * Decodes an extruded element into a com.luciad.shape.b.L, reusing aInstance when one is given. It
 * reads a nested element checked by name against ShapeNames.GEOMETRY, then two numeric values, and
 * sets the geometry and both numbers on the shape. When the geometry can't be decoded, it logs a
 * warning through LoggerHolder and returns null, but still reads to the element's end.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.internal.lucy.util.Preconditions;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ExtrudedShapeReader extends ElementReader {

  /**
   * Create a new instance.
   */
  public ExtrudedShapeReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace ) {
    super( aNamespace );
  }

  @Override
  public Object unmarshalType( Object aInstance,
                               XMLStreamReader aReader,
                               com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    com.luciad.shape.b.L shape = aInstance == null ?
        new com.luciad.shape.b.L() : ( com.luciad.shape.b.L ) aInstance;
    aReader.nextTag();
    aReader.nextTag();
    QName geomName = aReader.getName();
    // Fails through Preconditions when the first nested element is not named as a geometry.
    Preconditions.checkTrue( c( com.luciad.internal.lucy.addons.drawing.format.binding.ShapeNames.GEOMETRY,
                  geomName ),
               "The sub elements of an extruded element must represent a geometry" );
    com.luciad.shape.L geometry =
        ( com.luciad.shape.L ) c( aReader.getName(), com.luciad.shape.L.class, aReader, aContext );
    String spreadX = p( aReader );
    String spreadY = p( aReader );
    // Double.parseDouble throws NumberFormatException on null or non-numeric text, and runs before
    // the geometry null check.
    double x = Double.parseDouble( spreadX );
    double y = Double.parseDouble( spreadY );
    if ( geometry == null ) {
      LoggerHolder.sLogger.warn( "Could not decode base shape for extruded element (XML base shape element " + geomName + ")." );
    }
    else {
      shape.b( geometry );
      shape.U( x );
      shape.V( y );
    }
    // Runs in both branches, so the reader moves on the same way whether or not the geometry was
    // decoded.
    aReader.nextTag();

    return geometry == null ? null : shape;
  }
}
