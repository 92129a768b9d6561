/*
 * Configures a schema-based decoder for ILcdBounds values. For the drawing BOUNDS identifier and
 * for the GML_BOUNDS identifier alike, it hands the decoder's type unmarshaller provider the
 * ILcdBounds class and a separate ShapeUnmarshaller built on that decoder.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingElements;
import com.luciad.internal.lucy.addons.drawing.format.gml.ShapeUnmarshaller;

class BoundsDecoderLibrary
    implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary {
  @Override
  public void configureDecoder( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aDecoder ) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider binding = aDecoder.getTypeUnmarshallerProvider();
    // Each identifier gets its own new ShapeUnmarshaller bound to aDecoder; the two calls differ
    // only in the identifier.
    binding.a( DrawingElements.BOUNDS.getIdentifier(), com.luciad.shape.ILcdBounds.class,
               new ShapeUnmarshaller( com.luciad.shape.ILcdBounds.class,
                                      aDecoder ) );
    binding.a( DrawingElements.GML_BOUNDS.getIdentifier(), com.luciad.shape.ILcdBounds.class,
               new ShapeUnmarshaller( com.luciad.shape.ILcdBounds.class,
                                      aDecoder ) );
  }
}
