/*
 * Saves an earth painter's terrain quality to style properties and restores it from them, under a
 * key built from the caller's prefix, this codec's prefix and "terrainQuality".
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.view.opengl.ALcdEarthGLPainter;
import com.luciad.internal.lucy.style.codec.opengl.painter.PainterStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;

class EarthPainterStyleCodec implements PainterStyleCodec {

  private String codecPrefix;

  public EarthPainterStyleCodec(String aPrefixCodec) {
    codecPrefix = aPrefixCodec;
  }

  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // Painters that are not earth painters are ignored without error.
    if (aPainter instanceof ALcdEarthGLPainter) {
      ALcdEarthGLPainter painter = (ALcdEarthGLPainter) aPainter;
      aStyleProperties.putDouble(aPrefix + getCodecPrefix() + "terrainQuality", painter.getQuality());
    }
  }

  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof ALcdEarthGLPainter) {
      ALcdEarthGLPainter painter = (ALcdEarthGLPainter) aPainter;
      // The painter's current quality is the fallback, so a missing key leaves the painter
      // unchanged.
      painter.setQuality(aStyleProperties.getDouble(aPrefix + getCodecPrefix() + "terrainQuality", painter.getQuality()));
    }
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }
}
