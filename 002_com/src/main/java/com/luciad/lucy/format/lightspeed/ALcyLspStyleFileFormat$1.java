/*
 * Lightspeed layer factory that leaves every format-specific decision to the enclosing style-file
 * format. Its superclass drives layer creation and calls these hooks. The outer format supplies
 * the style file name, the callbacks for layer creation and disposal, and the style file
 * descriptors, layer item mappers and style applicators. Apart from the outer format it keeps no
 * state.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspStyleFileLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.StyleApplicator;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;

class ALcyLspStyleFileFormat$1 extends ALcyLspStyleFileLayerFactory {

  final AbstractStyleFileFormat outerFormat;

  ALcyLspStyleFileFormat$1( AbstractStyleFileFormat outerFormat, ILspLayerFactory factory, ILcyLucyEnv env ) {
    this.outerFormat = outerFormat;
    super( factory, env );
  }

  @Override
  protected String getStyleFileName( ILcdModel model ) {
    // The model argument is ignored, so every model gets the outer format's single default style
    // file.
    return outerFormat.defaultStyleFile;
  }

  @Override
  protected void initializeLayer( TLspLayer layer ) {
    // Runs the outer format's creation hook on each layer the superclass sets up; finalizeLayer
    // below is the matching disposal hook.
    outerFormat.onLayerCreated( layer );
  }

  @Override
  protected void finalizeLayer( TLspLayer layer ) {
    outerFormat.onLayerDisposed( layer );
  }

  @Override
  protected SourceDescriptor[] getStyleFileDescriptors() {
    return outerFormat.getLayerStyleCodecFileTypeDescriptors();
  }

  @Override
  protected LayerItemMapper[] getInteractionHandlers() {
    // The superclass asks for interaction handlers, and the outer format's layer style providers
    // are used as those handlers.
    return outerFormat.getLayerStyleProviders();
  }

  @Override
  protected StyleApplicator[] getStyleApplicators() {
    return outerFormat.getLayerStyleCodecs();
  }
}
