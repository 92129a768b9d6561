/*
 * Fills shapes with a stipple pattern in GXY painting, and create chooses between a plain color
 * fill, no fill, or this texture painter based on the pattern. The painter computes the center of
 * the shape's bounds in world coordinates and caches it per world reference. On each setupGraphics
 * call, it converts that center to a view point and anchors a tiled TexturePaint there, tying the
 * pattern to the shape rather than to the view origin. The texture image is built once and reused.
 */
package com.luciad.internal.view.style;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.PlacementException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ColorFillStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GraphicsStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.StipplePattern;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class TexturePainter implements GraphicsStyle {

  public static GraphicsStyle create(ILcdBounds aShape, ILcdGeoReference aReference, TLspFillStyle aStyle) {
    StipplePattern stipplePattern = aStyle.getStipplePattern();
    // A null or SOLID pattern needs no texture, only a solid color fill.
    if (stipplePattern == null || StipplePattern.SOLID.equals(stipplePattern)) {
      return new ColorFillStyle(aStyle.getColor());
    } else if (StipplePattern.EMPTY.equals(stipplePattern)) {
      // EMPTY means no fill at all, so callers must handle a null result.
      return null;
    } else {
      return new TexturePainter(aStyle.getStipplePattern(), aStyle.getColor(), aShape, aReference);
    }
  }

  private final StipplePattern fillType;
  private final Color color;
  private final ILcdBounds shape;
  private final ILcdGeoReference reference;

  /**
   * Reused across calls and overwritten in place when the world reference changes.
   */
  private final ILcd2DEditablePoint transformedShape = new TLcdXYPoint();
  /**
   * World reference for which transformedShape was last computed; null forces the first
   * computation.
   */
  private ILcdXYZWorldReference lastView = null;
  /**
   * Built lazily on the first paint, then reused.
   */
  private BufferedImage textureImage;

  public TexturePainter(StipplePattern stipplePattern, Color textureColor, ILcdBounds cShape, ILcdGeoReference aReference) {
    fillType = stipplePattern;
    color = textureColor;
    shape = cShape;
    reference = aReference;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aGeometry, int aAnchoredObjectId, ILcdGXYContext aOGCContext) {
    // Anchoring the texture at the shape's center in view coordinates makes the pattern follow the
    // shape when the view pans.
    ILcd2DEditablePoint transformedShape = updateTransformedShape(aOGCContext);
    Point textureOrigin = new Point();
    aOGCContext.getGXYView().getViewTransformation().worldPointToViewSFCT(transformedShape, textureOrigin);

    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setPaint(createPaint(textureOrigin));
  }

  private ILcd2DEditablePoint updateTransformedShape(ILcdGXYContext aOGCContext) {
    ILcdXYZWorldReference view = aOGCContext.getViewState().getWorldReference();
    // Recomputes only on first use, or when the new world reference is a different object that is
    // also not equal. An identical or equal reference keeps the cached point.
    if (lastView == null || lastView != view && !lastView.equals(view)) {
      TLcdDefaultModelXYWorldTransformation shapeTransformation = new TLcdDefaultModelXYWorldTransformation();
      // reference must be an ILcdModelReference, or this cast fails.
      shapeTransformation.setModelReference((ILcdModelReference) reference);
      shapeTransformation.setWorldReference(view);

      ILcd2DEditableBounds worldShape = new TLcdXYBounds();
      try {
        shapeTransformation.modelBoundsToWorldSFCT(shape, worldShape);
        // Moves to the location of the world bounds, then adds half the size. For example, a
        // location of (10, 20) with width 4 and height 6 gives (12, 23).
        transformedShape.move2D(worldShape.getLocation());
        transformedShape.translate2D(worldShape.getWidth() / 2, worldShape.getHeight() / 2);
      } catch (TLcdNoBoundsException e) {
        // If the bounds cannot be transformed, the world origin is used as the anchor.
        transformedShape.move2D(0, 0);
      }

      // Set after both the success and the failure path, so a failed transform is not retried for
      // the same reference.
      lastView = view;
    }
    return transformedShape;
  }

  private Paint createPaint(Point textureOrigin) {
    if (textureImage == null) {
      textureImage = createTexture(fillType, color);
    }

    // The anchor rectangle has the image's own size, so each tile is one image. For example, an 8
    // x 8 image anchored at (100, 50) repeats from that point in 8-pixel steps.
    return new TexturePaint(textureImage,
                            new Rectangle(textureOrigin.x, textureOrigin.y, textureImage.getWidth(), textureImage.getHeight()));
  }

  private BufferedImage createTexture(StipplePattern stipplePattern, Color textureColor) {
    StipplePatternIcon icon = new StipplePatternIcon(stipplePattern.getPattern(), 1, textureColor);
    // ARGB, so pixels that the icon does not paint stay transparent.
    BufferedImage result = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = result.createGraphics();

    icon.paintIcon(null, g2d, 0, 0);

    // Releases the Graphics2D created for this image.
    g2d.dispose();
    return result;
  }

}
