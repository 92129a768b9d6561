/*
 * Saves and restores an OpenGL layer's labeling switches under the caller's prefix, and hands an
 * empty prefix to the superclass. encodeLayerLabeling writes "labeled", "labeledSupported" and,
 * for TLcdGLLayer instances only, "selectionLabeled". decodeLayerLabeling reads them back, with
 * the layer's current values as defaults. The inherited encode applies properties to the layer and
 * decode writes them out, and each casts to ILcdGLLayer.
 */
package com.luciad.internal.lucy.style.codec.opengl;

import com.luciad.internal.lucy.style.codec.layer.PrefixedStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;

/**
 * {@link LayerStylePropertiesCodec} for OpenGL layers. This codec only saves generic OpenGL layer properties, as used for styling:
 * labeled, labeledSupported and selectionLabeled.
 */
public class GLLayerStyleCodec extends PrefixedStyleCodec {

  public GLLayerStyleCodec() {
    super("");
  }


  public void encodeLayerLabeling(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aConfiguration) {
    super.decode(aGLLayer, aPrefix, aConfiguration);
    aConfiguration.putBoolean(aPrefix + "labeled", aGLLayer.isLabeled());
    aConfiguration.putBoolean(aPrefix + "labeledSupported", aGLLayer.isLabeledSupported());
    if (aGLLayer instanceof com.luciad.view.opengl.TLcdGLLayer) {
      aConfiguration.putBoolean(
          aPrefix + "selectionLabeled",
          ((com.luciad.view.opengl.TLcdGLLayer) aGLLayer).isSelectionLabeled());
    }
  }

  public void decodeLayerLabeling(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aConfiguration) {
    super.encode(aGLLayer, aPrefix, aConfiguration);
    boolean labeled = aConfiguration.getBoolean(
        aPrefix + "labeled",
        aGLLayer.isLabeled());
    // Labeling changes only on layers that support it. The stored "labeledSupported" value is
    // never consulted; the layer's own answer decides.
    if (aGLLayer.isLabeledSupported()) {
      aGLLayer.setLabeled(labeled);
    }
    // Selection labeling exists only on TLcdGLLayer, so other GL layers skip this key. A missing
    // key keeps the current setting.
    if (aGLLayer instanceof com.luciad.view.opengl.TLcdGLLayer) {
      boolean selectionLabeled = aConfiguration.getBoolean(
          aPrefix + "selectionLabeled",
          ((com.luciad.view.opengl.TLcdGLLayer) aGLLayer).isSelectionLabeled());
      ((com.luciad.view.opengl.TLcdGLLayer) aGLLayer).setSelectionLabeled(selectionLabeled);
    }
  }

  @Override
  public void encode(ILcdLayer layer, String s, ALcyProperties properties) {
    decodeLayerLabeling((ILcdGLLayer) layer, s, properties);
  }

  @Override
  public void decode(ILcdLayer layer, String s, ALcyProperties properties) {
    encodeLayerLabeling((ILcdGLLayer) layer, s, properties);
  }
}
