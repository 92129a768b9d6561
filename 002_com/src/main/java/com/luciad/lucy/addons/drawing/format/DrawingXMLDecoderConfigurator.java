package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.DecoderConfigurator;
import com.luciad.format.xml.bind.schema.SchemaDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingMappingConfiguration;

class DrawingXMLDecoderConfigurator implements DecoderConfigurator {

  final TLcyDrawingXMLDecoder decoder;

  DrawingXMLDecoderConfigurator(TLcyDrawingXMLDecoder aDecoder) {
    decoder = aDecoder;
  }

  /**
   * Only the type mapping is configured. The stored decoder is not used here.
   */
  @Override
  public void configureDecoder(SchemaDecoder aBinding) {
    DrawingMappingConfiguration binding = new DrawingMappingConfiguration();
    binding.configureMapping(aBinding.getTypeMapping());
  }
}
