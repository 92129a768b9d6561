/*
 * Sets up a Graphics for filling an S-52 area from the current fill style. A pattern image becomes
 * a texture paint whose offset follows the view-to-world transformation and the painted object's
 * bounds location. Without an image, the color of the style's color token is applied with the
 * style's transparency as alpha, and without a token a fully transparent color is set.
 * setS52Symbology and setFillStyle must be called before setupGraphics, which reads both on each
 * call.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.ILcdS52FillStyle;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.internal.format.s52.WorldAnchoredTexturePaint;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * PainterStyle to handle S-52 fill styles: fills with the fill style's pattern image if it has one,
 * otherwise with the color of its color token and its transparency, or fully transparent without a token.
 */
class FillPainterStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * Alpha 0 makes fills of styles without a color token draw nothing visible.
   */
  private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

  private ILcdS52Symbology symbology;
  private ILcdS52FillStyle fillStyle;

  public FillPainterStyle() {
  }

  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    symbology = aS52Symbology;
  }

  public void setFillStyle(ILcdS52FillStyle aFillStyle) {
    fillStyle = aFillStyle;
  }

  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    BufferedImage image = fillStyle.getImage();
    if (image != null) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      WorldAnchoredTexturePaint paint = new WorldAnchoredTexturePaint(image, new Rectangle(image.getWidth(), image.getHeight()));
      // The image branch requires the painted object to implement ILcdBounded, or the cast throws
      // ClassCastException.
      paint.updateOffset(aGXYContext.getGXYViewXYWorldTransformation(), ((ILcdBounded) aObject).getBounds().getLocation());
      g2d.setPaint(paint);
    } else {
      String token = fillStyle.getColorToken();
      if (token != null) {
        Color color = symbology.getS52Color(token);
        // A transparency of 255 keeps the symbology color as it is; any other value replaces its
        // alpha, so 128 turns an opaque color into a half transparent one with the same red, green
        // and blue.
        aGraphics.setColor(fillStyle.getTransparency() == 255 ? color : new Color(color.getRed(),
                                                                                  color.getGreen(),
                                                                                  color.getBlue(),
                                                                                  fillStyle.getTransparency()));
      } else {
        aGraphics.setColor(TRANSPARENT);
      }
    }
  }

  public Object clone() {
    try {
      FillPainterStyle clone = (FillPainterStyle) super.clone();
      // Only the symbology is copied; the clone shares the fill style reference through the
      // shallow super.clone.
      clone.symbology = (ILcdS52Symbology) symbology.clone();
      return clone;
    } catch (CloneNotSupportedException ex) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }
}
