/*
 * Configures a schema-based encoder for ILcdBounds values under the same two identifiers that
 * BoundsDecoderLibrary uses. The drawing BOUNDS identifier gets an ElementTypeMarshaller for
 * ElementTypes.BOUNDS, and the GML_BOUNDS identifier gets an IdentifiedMarshaller.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingElements;
import com.luciad.internal.lucy.addons.drawing.format.xml.ElementTypeMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementTypes;
import com.luciad.internal.lucy.addons.drawing.format.gml.IdentifiedMarshaller;

class BoundsEncoderLibrary
    implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aEncoder ) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider binding = aEncoder.getTypeMarshallerProvider();

    binding.a( DrawingElements.BOUNDS.getIdentifier(), com.luciad.shape.ILcdBounds.class,
               new ElementTypeMarshaller( aEncoder, ElementTypes.BOUNDS ) );
    // Unlike the BOUNDS entry, this marshaller is not tied to ElementTypes.BOUNDS; it is built
    // with null and the wDb constant instead.
    binding.a( DrawingElements.GML_BOUNDS.getIdentifier(), com.luciad.shape.ILcdBounds.class,
               new IdentifiedMarshaller( aEncoder, null,
                                         com.luciad.internal.format.gml32.xml.c.wDb ) );
  }
}
