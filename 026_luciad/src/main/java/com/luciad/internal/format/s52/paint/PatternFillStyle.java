/*
 * Sets up the graphics to fill an area with an S52 pattern: a scaled pattern image becomes a
 * texture paint anchored at the object's bounds, and a pattern without an image falls back to a
 * plain palette color. setPattern must be called before setupGraphics, and setPalette too whenever
 * the color path is taken.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.Symbol;
import com.luciad.format.s52.SymbolContext;
import com.luciad.internal.format.s52.OffsetTexturePaint;
import com.luciad.internal.view.ViewUtilities;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.Paintable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GraphicsStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class PatternFillStyle implements Paintable, GraphicsStyle {

  private Symbol pattern;
  private SymbolContext palette;
  private static final Color transparent = new Color(0, 0, 0, 0);

  public PatternFillStyle() {
  }

  public void setPalette(SymbolContext aPalette) {
    palette = aPalette;
  }

  public void setPattern(Symbol aPattern) {
    pattern = aPattern;
  }

  /**
   * aObject must be ILcdBounded. The texture origin is aligned to its bounds location under the
   * current view transformation.
   */
  public void setupGraphics(Graphics graphics, Object aObject, int nr, ILcdGXYContext aGXYView) {
    // The pattern image is taken at the scale read from the current graphics, so its size follows
    // that scale.
    double scale = ViewUtilities.getScale(graphics);
    BufferedImage image = pattern.getScaledImage(scale);
    if (image != null) {
      Graphics2D g2D = (Graphics2D) graphics;
      OffsetTexturePaint paint = new OffsetTexturePaint(image, new Rectangle(image.getWidth(), image.getHeight()));
      paint.updateOrigin(aGXYView.getModelXYWorldTransformation(), ((ILcdBounded) aObject).getBounds().getLocation());
      g2D.setPaint(paint);
    } else {
      String name = pattern.getCode();
      if (name != null) {
        Color color = palette.resolveColor(name);
        // Alpha 255 keeps the palette color as resolved; any other value, for example 128, gives
        // the same RGB with alpha 128.
        graphics.setColor(pattern.getAlpha() == 255
                          ? color
                          : new Color(color.getRed(), color.getGreen(), color.getBlue(), pattern.getAlpha()));
      } else {
        // With no image and no color code, the fill is fully transparent.
        graphics.setColor(transparent);
      }
    }
  }

  @Override
  public Object clone() {
    try {
      PatternFillStyle clone = (PatternFillStyle) super.clone();
      // The palette is copied so the clone can be given other colors without affecting this style;
      // the pattern itself is shared.
      clone.palette = (SymbolContext) palette.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }

}
