/*
 * Fill style that paints areas with a repeated image, used by S101AreaPainter when a fill has an
 * image instead of a color. It holds the image and the painter it decorates, and on clone it
 * copies the image data and clones the painter.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.Objects;

final class TexturePainter implements ILcdCloneable, ILcdGXYPainterStyle {

  private ILcdGXYPainter painter;
  private BufferedImage texture;

  TexturePainter(BufferedImage texture, ILcdGXYPainter aDecoratedPainter) {
    this.texture = Objects.requireNonNull(texture, "Texture image cannot be null");
    this.painter = Objects.requireNonNull(aDecoratedPainter, "GXYPainter cannot be null");
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aLabelIndex, ILcdGXYContext aGXYContext) {
    // With a plain Graphics nothing is set up, and the caller's paint stays in effect.
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2D = (Graphics2D) aGraphics;
      try {
        TLcdXYBounds bounds = new TLcdXYBounds();
        painter.boundsSFCT(aGraphics, aLabelIndex, aGXYContext, bounds);
        // The tile rectangle sits at the origin with the image's size, so the pattern repeats
        // every image width and height from that origin rather than from the shape.
        g2D.setPaint(new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight())));
      } catch (TLcdNoBoundsException e) {
        // A painter without bounds surfaces here as an unchecked exception.
        throw new RuntimeException(e);
      }
    }
  }

  public TexturePainter copy() {
    try {
      TexturePainter clone = (TexturePainter) super.clone();
      clone.texture = new BufferedImage(texture.getColorModel(), texture.copyData(null), texture.isAlphaPremultiplied(), null);
      clone.painter = (ILcdGXYPainter) painter.clone();
      return clone;
    } catch (java.lang.CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName(), e);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }
}
