/*
 * Style-sheet handler that moves S-101 painter settings between a layer's painter provider and a
 * properties object: a copies the painter's settings into the properties, and b applies the
 * properties back onto them. Both act only on providers of the S-101 painter type b and ignore any
 * other provider.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.b.m;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class S101PainterStyleHandler implements com.luciad.internal.lucy.k.a.d.a {
  private final String prefix;

  S101PainterStyleHandler(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public void a(ILcdGXYLayer aLayer, ILcdGXYPainterProvider aGXYPainterProvider, String aPrefix, ALcyProperties aProperties) {
    if (aGXYPainterProvider instanceof com.luciad.internal.format.s101.view.gxy.b) {
      com.luciad.internal.format.s101.view.gxy.b lPainter = (com.luciad.internal.format.s101.view.gxy.b) aGXYPainterProvider;
      // Keys are the caller's prefix followed by this handler's prefix; for example, "layer." and
      // "s101painter." give "layer.s101painter.".
      com.luciad.internal.lucy.addons.j.b.b.a(lPainter.aPm(), aPrefix + getPrefix(), aProperties);
    }
  }

  @Override
  public void b(ILcdGXYLayer aLayer, ILcdGXYPainterProvider aGXYPainterProvider, String aPrefix, ALcyProperties aProperties) {
    if (aGXYPainterProvider instanceof com.luciad.internal.format.s101.view.gxy.b) {
      com.luciad.internal.format.s101.view.gxy.b lPainter = (com.luciad.internal.format.s101.view.gxy.b) aGXYPainterProvider;
      // The properties are applied onto the settings object the painter already holds.
      m lObject = lPainter.aPm();
      com.luciad.internal.lucy.addons.j.b.b.a(aProperties, aPrefix + getPrefix(), lObject);
    }
  }

  private String getPrefix() {
    return prefix;
  }
}
