package com.luciad.internal.view.overlay;

import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.graphics.ViewTransformation;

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
 * <p>A special {@link TexturePaint} that will adjust its anchor rectangle with a fixed offset.</p>
 */
public class AnchoredTexturePaint extends TexturePaint {

  private Point offset = new Point();
  private int offsetX;
  private int offsetY;

  /**
   * Creates a new AnchoredTexturePaint.
   *
   * @see {@link TexturePaint#TexturePaint(java.awt.image.BufferedImage, java.awt.geom.Rectangle2D)}
   */
  public AnchoredTexturePaint(BufferedImage image) {
    // Uses one tile the size of the image, anchored at 0,0.
    this(image, new Rectangle(image.getWidth(), image.getHeight()));
  }

  /**
   * Creates a new AnchoredTexturePaint.
   *
   * @see {@link TexturePaint#TexturePaint(java.awt.image.BufferedImage, java.awt.geom.Rectangle2D)}
   */
  public AnchoredTexturePaint(BufferedImage image, Rectangle2D anchorRect) {
    super(image, anchorRect);
  }

  /**
   * Update the offset of the paint based on the given projection.
   * @param projection the projection
   */
  public void updateOffset(ViewTransformation projection) {
    // The world origin is projected into view pixels.
    projection.worldToView(new MutablePoint2D(), offset);
    // The offset is wrapped into one tile. For example, an origin at x 130 with a 50-pixel tile
    // gives 30. Negative origins give negative remainders.
    offsetX = (int) offset.getX() % (int) getAnchorRect().getWidth();
    offsetY = (int) offset.getY() % (int) getAnchorRect().getHeight();
  }

  @Override
  public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
    // The caller's xform is overwritten here and then set to the negated translation, not restored
    // to its previous value.
    xform.setToTranslation(offsetX, offsetY);
    PaintContext context = super.createContext(colorModel, deviceBounds, userBounds, xform, hints);
    xform.setToTranslation(-offsetX, -offsetY);
    return context;
  }
}
