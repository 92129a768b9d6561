/*
 * Prepares a Graphics for drawing an S-52 line style: it sets the color the symbology gives for
 * the style's color token, then installs the style's stroke if it has one. Both setters must be
 * called before setupGraphics, which reads both fields.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.ILcdS52LineStyle;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52ComplexStroke;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

class LineStylePainter implements ILcdCloneable, ILcdGXYPainterStyle {

  private static final Color transparentColor = new Color(0, 0, 0, 0);

  private ILcdS52Symbology symbology;
  private ILcdS52LineStyle lineStyle;

  public LineStylePainter() {
  }

  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    symbology = aS52Symbology;
  }

  public void setLineStyle(ILcdS52LineStyle aLineStyle) {
    lineStyle = aLineStyle;
  }

  public void setupGraphics(Graphics aGraphics,
                            Object aObject,
                            int aMode,
                            ILcdGXYContext aGXYContext) {
    String token = lineStyle.getColorToken();
    // A null token gives a fully transparent color, so the line is not drawn in whatever color the
    // Graphics already held.
    aGraphics.setColor(token != null ? symbology.getS52Color(token) : transparentColor);
    Stroke stroke = lineStyle.getStroke();
    if (stroke != null) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      if (stroke instanceof TLcdS52ComplexStroke) {
        // A complex stroke is not installed as stored; a new one is built from it and the current
        // clip bounds on every call.
        g2d.setStroke(new TLcdS52ComplexStroke((TLcdS52ComplexStroke) stroke, g2d.getClipBounds()));
      } else {
        g2d.setStroke(stroke);
      }
    }
  }

  @Override
  public Object clone() {
    try {
      LineStylePainter clone = (LineStylePainter) super.clone();
      // The clone gets its own symbology copy, but the line style reference stays shared with the
      // original.
      clone.symbology = (ILcdS52Symbology) symbology.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }
}
