package com.luciad.internal.lucy.style.codec.opengl.layer;

import com.luciad.internal.lucy.style.codec.layer.PrefixedStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;

/**
 * Codec that encodes/decodes an OpenGL layer style.
 * Each codec has a prefix. This prefix is terminal prefix used to identify the entry for that codec.
 */
public class GLLayerStyleCodec extends PrefixedStyleCodec {

  /**
   * <p>Constructor.</p>
   * @param aPrefixCodec The codec prefix.
   */
  public GLLayerStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  /**
   * <p>Encodes a layer to the properties map.</p>
   * @param aLayer The current layer (only available in OpenGL).
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void saveLayerProperties(ILcdGLLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    // A null layer is skipped without writing anything.
    if (aLayer != null) {
      // The base save is reached through decode(), because in this class decode() means save and
      // encode() means load; the two names are swapped relative to the method names.
      super.decode(aLayer, aPrefix, aStyleProperties);

      aStyleProperties.putBoolean(aPrefix + getPrefix() + "labeled", aLayer.isLabeled());
      // "labeledSupported" is written, but load never reads it; on load the live layer's
      // isLabeledSupported() is checked instead.
      aStyleProperties.putBoolean(aPrefix + getPrefix() + "labeledSupported", aLayer.isLabeledSupported());

      if (aLayer instanceof TLcdGLLayer) {
        aStyleProperties.putBoolean(aPrefix + getPrefix() + "selectionLabeled", ((TLcdGLLayer) aLayer).isSelectionLabeled());
        aStyleProperties.putBoolean(aPrefix + getPrefix() + "transparency.enabled", ((TLcdGLLayer) aLayer).isTransparencyEnabled());
      }
    }
  }

  /**
   * <p>Decodes a layer from the properties map.</p>
   * @param aLayer The current layer (only available in OpenGL).
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void loadLayerProperties(ILcdGLLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLayer != null) {
      // The base load is reached through encode(), because in this class encode() means load.
      super.encode(aLayer, aPrefix, aStyleProperties);

      // Labeled is only restored when the live layer supports labeling, whatever value is stored.
      if (aLayer.isLabeledSupported()) {
        aLayer.setLabeled(aStyleProperties.getBoolean(aPrefix + getPrefix() + "labeled", aLayer.isLabeled()));
      }
      if (aLayer instanceof TLcdGLLayer) {
        TLcdGLLayer layerSFCT = (TLcdGLLayer) aLayer;
        layerSFCT.setSelectionLabeled(aStyleProperties.getBoolean(aPrefix + getPrefix() + "selectionLabeled", layerSFCT.isSelectionLabeled()));
        layerSFCT.setTransparencyEnabled(aStyleProperties.getBoolean(aPrefix + getPrefix() + "transparency.enabled", layerSFCT.isTransparencyEnabled()));
      }
    }
  }

  @Override
  public void encode(ILcdLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    // encode() maps to load. Any layer that is not an ILcdGLLayer makes this cast throw a
    // ClassCastException.
    loadLayerProperties((ILcdGLLayer) aLayer, aPrefix, aStyleProperties);
  }

  @Override
  public void decode(ILcdLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    // decode() maps to save. The same cast rule applies here.
    saveLayerProperties((ILcdGLLayer) aLayer, aPrefix, aStyleProperties);
  }
}
