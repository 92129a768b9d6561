/*
 * Shape painter that turns a FillStyle into a filled-area paint setup: a solid color when the
 * style has one, and otherwise a texture fill built from the style's image.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.view.stroke.FillStyle;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;

public class S101AreaPainter extends TLcdGXYShapePainter implements S101StyleApplier {

  @Override
  public boolean canApplyStyle(LabelBase aStyle) {
    return aStyle instanceof FillStyle;
  }

  @Override
  public void applyStyle(LabelBase aStyle) {
    if (!canApplyStyle(aStyle)) {
      throw new IllegalArgumentException("canApplyStyle returned false for " + aStyle);
    }
    setMode(ALcdGXYAreaPainter.FILLED);
    FillStyle style = (FillStyle) aStyle;
    // Color wins over image. With neither, the fill style set earlier stays in place, because
    // S101GXYPainter reuses this one instance across entries.
    if (style.getColor() != null) {
      setFillStyle(new TLcdGXYPainterColorStyle(style.getColor()));
    } else if (style.getImage() != null) {
      setFillStyle(new TexturePainter(style.getImage(), getGXYPainter(getObject())));
    }
  }
}
