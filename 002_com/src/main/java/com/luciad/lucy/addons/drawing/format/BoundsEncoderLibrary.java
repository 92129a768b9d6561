package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingElements;
import com.luciad.internal.lucy.addons.drawing.format.xml.ElementTypeMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementTypes;
import com.luciad.internal.lucy.addons.drawing.format.gml.IdentifiedMarshaller;

/**
 * Mirrors the decoder: the drawing element uses the element-type marshaller and the GML element
 * the identified marshaller.
 */
class BoundsEncoderLibrary
    implements com.luciad.format.xml.bind.schema.d {

  @Override
  public void configureEncoder( com.luciad.format.xml.bind.schema.ar aEncoder ) {
    com.luciad.format.xml.bind.schema.aG binding = aEncoder.bdJ();

    // The order of registration matches the decoder; both names map to the same shape class.
    binding.a( DrawingElements.BOUNDS.bdW(), com.luciad.shape.ILcdBounds.class,
               new ElementTypeMarshaller( aEncoder, ElementTypes.BOUNDS ) );
    binding.a( DrawingElements.GML_BOUNDS.bdW(), com.luciad.shape.ILcdBounds.class,
               new IdentifiedMarshaller( aEncoder, null,
                                         com.luciad.internal.format.gml32.xml.c.wDb ) );
  }
}
