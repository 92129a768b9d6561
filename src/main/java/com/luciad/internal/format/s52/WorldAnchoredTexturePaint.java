package com.luciad.internal.format.s52;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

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
 * This subclass of TexturePaint passes a suitable offset transform to the
 * PaintContext. It's your responsibility to ensure that the anchor point of
 * this TexturePaint always corresponds to the same point in the world coordinates
 * space. In that way world-anchored texturing can be implemented in an
 * ILcdGXYLayer painting context.
 *
 */
public class WorldAnchoredTexturePaint extends TexturePaint {

  private Point viewPoint = new Point();

  private int offsetX, offsetY;

  /**
   * Creates a WorldAnchoredTexturePaint object with the given image and anchorRect.
   *
   * @param txtr the <code>BufferedImage</code> object with the texture
   *             used for painting
   * @param anchor the <code>Rectangle2D</code> in user space used to
   *               anchor and replicate the texture
   */
  public WorldAnchoredTexturePaint(BufferedImage txtr, Rectangle2D anchor) {
    super(txtr, anchor);
  }

  /**
   * Updates the offset transform of this paint.
   * @param aView the transformation used to convert the world point to a view point
   * @param aPoint the point whose bounds location anchors the texture
   */
  public void updateOffset(ILcdGXYViewXYWorldTransformation aView, ILcdPoint aPoint) {
    // viewPoint is reused on every call, so this overwrites the state shared with the next
    // createContext call.
    aView.worldPoint2viewAWTPointSFCT(aPoint.getBounds().getLocation(), viewPoint);
    // The modulo keeps the offset within one tile. View x 250 with width 64 gives 58. A negative
    // view x gives a negative offset, and an anchor narrower than one pixel makes the int modulo
    // divide by zero.
    offsetX = (int) viewPoint.getX() % (int) getAnchorRect().getWidth();
    offsetY = (int) viewPoint.getY() % (int) getAnchorRect().getHeight();
  }

  /**
   * {@inheritDoc}
   * This implementation takes into account the offset as registered through the
   * <code>updateOffset</code> method, and fixes the anchor point to the update location.
   */
  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                    Rectangle2D userBounds, AffineTransform xform,
                                    RenderingHints hints) {
    // This discards the transform the caller passed in and uses only the tile offset.
    xform.setToTranslation(offsetX, offsetY);
    PaintContext context = super.createContext(cm, deviceBounds, userBounds, xform, hints);
    // The caller's transform is left holding the negated offset, not its earlier value.
    xform.setToTranslation(-offsetX, -offsetY);
    return context;
  }
}
