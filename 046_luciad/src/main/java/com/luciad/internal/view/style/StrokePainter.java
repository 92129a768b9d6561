/*
 * Adapts a TLspLineStyle for GXY painting by applying its color and a BasicStroke derived from it
 * to a Graphics2D.
 */
package com.luciad.internal.view.style;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GraphicsStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A simple {@link GraphicsStyle} adapter implementation for stroking shape outlines with a <code>BasicStroke</code>
 */
public class StrokePainter implements GraphicsStyle {

  /**
   * Takes the style last, like TexturePainter.create, while the constructor takes the style first.
   */
  public static GraphicsStyle create(ILcdBounds aShape, ILcdGeoReference aReference, TLspLineStyle aStyle) {
    return new StrokePainter(aStyle, aShape, aReference);
  }

  private final Color color;
  private final BasicStroke stroke;

  /**
   * Color and stroke are computed once here and reused on every setupGraphics call.
   */
  public StrokePainter(TLspLineStyle aStyle, ILcdBounds aShape, ILcdGeoReference aReference) {
    this.color = aStyle.getColor();
    this.stroke = DashStyles.toBasicStroke(aStyle);
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aGeometry, int aAnchoredObjectId, ILcdGXYContext aOGCContext) {
    // aGraphics must be a Graphics2D. The same color and stroke are set whatever the geometry or
    // context.
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setColor(color);
    g2d.setStroke(stroke);
  }

}
