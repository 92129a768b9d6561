/*
 * Paints cloud areas with a rounded line style whose highlight uses the attention colour, and
 * picks its mode at paint time. createShape builds a scaled polygon from the BarbOutline offsets.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.internal.format.bufr.view.BarbOutline;
import com.luciad.shape.ILcdSurface;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.PointListPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;
import java.util.Objects;

/**
 * A painter which switches to mode 4 for surfaces and mode 0 for other objects.
 */
public final class SymbolPainter extends PointListPainter {

  BufrStyle styleSettings;

  public SymbolPainter(BufrStyle aStyleSettings) {
    Objects.requireNonNull(aStyleSettings, "Style settings required");
    styleSettings = aStyleSettings;
    setRoundness(0.5);
    setLineStyle(createStroke(styleSettings.getTextColor(), styleSettings.getAttentionColor()));
    setPointSize(5);
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext aContext) {
    // The mode follows the object last set, which StylePainterFactory sets to the cloud area; the
    // mode argument is forwarded unchanged.
    setMode(getObject() instanceof ILcdSurface ? 4 : 0);
    super.paint(g, mode, aContext);
  }

  private ILcdGXYPainterStyle createStroke(Color aLineColor, Color aHighlightColor) {
    return new HighlightRingStyle(this, aLineColor, aHighlightColor);
  }

  static Shape createShape(double aScale) {
    // Cloned so the shared table stays unchanged. Offsets 1 to 7 are scaled by the shrink factor
    // and 9 to 13 by the enhancement factor; for aScale 3 these factors are 0.8 and 1.2, so a
    // value of 10 becomes 8 or 12.
    int[] y = BarbOutline.BARB_Y_OFFSETS.clone();
    double strongEnhancement = 1.0 + (aScale - 1.0) * 0.1;
    double strongShrink = 1.0 - ((aScale - 1.0) * 0.1);
    for (int i = 1; i < 8; i++) {
      y[i] = Math.toIntExact(Math.round(y[i] * strongShrink));
    }
    for (int i = 9; i < 14; i++) {
      y[i] = Math.toIntExact(Math.round(y[i] * strongEnhancement));
    }
    return new Polygon(BarbOutline.BARB_X_OFFSETS, y, BarbOutline.BARB_X_OFFSETS.length);
  }

}
