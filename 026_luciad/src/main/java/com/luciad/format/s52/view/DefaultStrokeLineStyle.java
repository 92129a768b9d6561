/*
 * A color line style that, on each setup, puts the overscale layer's shared one-unit-wide stroke
 * on the graphics before the inherited color setup runs.
 */
package com.luciad.format.s52.view;

import com.luciad.view.gxy.ColorStyle;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

class DefaultStrokeLineStyle extends ColorStyle {

  final OverscaleGXYLayer layer;

  DefaultStrokeLineStyle(OverscaleGXYLayer layer, Color aColor) {
    super(aColor);
    this.layer = layer;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aPaintMode, ILcdGXYContext aOverlapInfo) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    // The stroke is set on every call, so a stroke left behind by earlier painting is never
    // reused; a non-Graphics2D graphics fails the cast above.
    g2d.setStroke(OverscaleGXYLayer.DEFAULT_STROKE);
    super.setupGraphics(aGraphics, aObject, aPaintMode, aOverlapInfo);
  }
}
