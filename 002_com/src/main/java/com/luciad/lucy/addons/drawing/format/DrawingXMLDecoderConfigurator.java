/*
 * Configures a schema-based XML decoder by applying a new DrawingMappingConfiguration to that
 * decoder's type mapping. Each configureDecoder call creates its own configuration.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingMappingConfiguration;

class DrawingXMLDecoderConfigurator implements ILcdXMLSchemaBasedDecoderLibrary {

  final TLcyDrawingXMLDecoder decoder;

  DrawingXMLDecoderConfigurator(TLcyDrawingXMLDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aBinding) {
    DrawingMappingConfiguration binding = new DrawingMappingConfiguration();
    binding.configureMapping(aBinding.getTypeMapping());
  }
}
