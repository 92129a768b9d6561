/*
 * Texture paint whose tiles are shifted so the tile grid lines up with the view position of a
 * shape's bounds corner instead of the view origin. updateOrigin must run for a shape before it is
 * filled, because it stores the offset that createContext applies.
 */
package com.luciad.internal.format.s52;

import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.GxyContext;

import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Extension of texture paint that renders the top-left corner at a specific
 * model location of the painted shape.
 */
public class OffsetTexturePaint extends TexturePaint {

  private Point originPoint = new Point();
  private int originX;
  private int originY;

  public OffsetTexturePaint(BufferedImage aImage, Rectangle2D aRect) {
    super(aImage, aRect);
  }

  public void updateOrigin(GxyContext aGraphics, ILcdShape aShape) {
    aGraphics.modelToView(aShape.getBounds().getLocation(), originPoint);
    // The offset is reduced modulo the tile size: view x 250 with a 64-pixel-wide anchor rect
    // gives 58.
    originX = (int) originPoint.getX() % (int) (getAnchorRect().getWidth());
    originY = (int) originPoint.getY() % (int) (getAnchorRect().getHeight());
  }

  @Override
  public PaintContext createContext(ColorModel aColorModel, Rectangle aDeviceBounds, Rectangle2D aUserBounds, AffineTransform aXform, RenderingHints aHints) {
    // This overwrites the caller's transform with a translation by the stored offset while the
    // context is built, and then leaves it set to the negated translation.
    aXform.setToTranslation(originX, originY);
    PaintContext lContext = super.createContext(aColorModel, aDeviceBounds, aUserBounds, aXform, aHints);
    aXform.setToTranslation(-originX, -originY);
    return lContext;
  }

}
