package com.luciad.view.gxy;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.internal.transformation.TLinFitUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class will fit the gxyview to the suggested XYWorldbounds thereby taking the possible rotation into account.
 */
@SuppressWarnings("javadoc")
public class TLcdGXYFitGXYViewFromXYWorldBounds {

  ILcdGXYView gxyView;
  ILcdBounds xyWorldBounds;

  public void execute() {
    fitGXYViewFromXYWorldBounds(gxyView, xyWorldBounds);
  }

  /**
   * Adapts the view's world origin so that the specified bounds are completely visible.
   *
   * @param aGXYView        the GXYView to be fit around given bounds
   * @param aXYWorldBounds  the bounds in world units
   */
  public static void fitGXYViewFromXYWorldBounds(ILcdGXYView aGXYView, ILcdBounds aXYWorldBounds) {
    fitGXYViewFromXYWorldBounds(aGXYView, aXYWorldBounds, null);
  }

  /**
   * Adapts the view's world origin so that the specified bounds are completely visible.
   *
   * @param aGXYView           the GXYView to be fit around given bounds
   * @param aXYWorldBounds     the bounds in world units
   * @param aRectangleToFitInto the Rectangle in which you want to fit the GXYView
   */
  public static void fitGXYViewFromXYWorldBounds(ILcdGXYView aGXYView, ILcdBounds aXYWorldBounds, Rectangle aRectangleToFitInto) {
    // A null view or null bounds makes the fit do nothing rather than fail.
    if (aXYWorldBounds == null || aGXYView == null) {
      return;
    }

    // On a rotated view the requested box is enlarged first, so its rotated outline still fits on
    // screen. A rotation of exactly 0 leaves the bounds unchanged.
    if (aGXYView instanceof ILcdRotationCapableGXYView) {
      double rotation = ((ILcdRotationCapableGXYView) aGXYView).getRotation();
      if (rotation != 0) {
        aXYWorldBounds = TLinFitUtil.enlargeWorldBoundsForRotation(aXYWorldBounds, rotation);
      }
    }

    // The world origin becomes the centre of the (possibly enlarged) bounds, so they are centred
    // in the target area.
    double w_origin_x = aXYWorldBounds.getLocation().getX() + aXYWorldBounds.getWidth() / 2;
    double w_origin_y = aXYWorldBounds.getLocation().getY() + aXYWorldBounds.getHeight() / 2;

    int gxy_view_width;
    int gxy_view_height;
    int gxy_view_x;
    int gxy_view_y;

    if (aRectangleToFitInto != null) {
      gxy_view_width = aRectangleToFitInto.width;
      gxy_view_height = aRectangleToFitInto.height;
      gxy_view_x = aRectangleToFitInto.x;
      gxy_view_y = aRectangleToFitInto.y;
    } else {
      gxy_view_width = aGXYView.getWidth();
      gxy_view_height = aGXYView.getHeight();
      gxy_view_x = 0;
      gxy_view_y = 0;
    }

    // for initialization purposes, the component width/height might equal zero. If so, use the preferred size.
    if (gxy_view_width == 0 || gxy_view_height == 0) {
      gxy_view_width = aGXYView.getPreferredSize().width;
      gxy_view_height = aGXYView.getPreferredSize().height;
    }
    // Both ratios are pixels per world unit. For example, an 800x600 view with bounds 400 wide and
    // 100 high gives 2 and 6. The smaller one, 2, is used so both dimensions fit.
    double ratio_width = Math.abs(gxy_view_width / aXYWorldBounds.getWidth());
    double ratio_height = Math.abs(gxy_view_height / aXYWorldBounds.getHeight());

    double new_scale = Math.min(ratio_width, ratio_height);

    // incase the bounds consists of the location only, whe possibly get an infinite scale. Disallow it.
    if (new_scale == Double.MAX_VALUE || Double.isInfinite(new_scale)) {
      // With zero-width or zero-height bounds, the division yields an infinite ratio. The fallback
      // uses the smaller pixel dimension as the scale instead.
      new_scale = Math.abs(Math.min(gxy_view_width, gxy_view_height));
    }

    // Auto-update is off while the origins change, so the two steps do not each repaint. The
    // finally block restores the caller's setting even when a setter throws.
    boolean auto_update_mode_to_restore = aGXYView.isAutoUpdate();
    try {
      aGXYView.setAutoUpdate(false);
      // The view origin is the pixel centre of the target area. For example, a rectangle at 100,50
      // of size 800x600 gives 500,350.
      aGXYView.setViewOrigin(
              new Point(gxy_view_x + gxy_view_width / 2,
                        gxy_view_y + gxy_view_height / 2),
              false,
              true);
      // Avoid XY->VIEW->XY mapping precision problems while both zooming and panning.
      if (new_scale != aGXYView.getScale()) {
        // Once scaling is later applied, make sure panning is also applied.
        aGXYView.setWorldOrigin(new TLcdXYPoint(w_origin_x, w_origin_y), false, true);
      } else {
        // No scaling will be applied. Set the world origin and invalidate.
        aGXYView.setWorldOrigin(new TLcdXYPoint(w_origin_x, w_origin_y), false, false);
      }
    } finally {
      aGXYView.setAutoUpdate(auto_update_mode_to_restore);
    }

    // This runs after auto-update is restored, so the scale change or the invalidate uses the
    // caller's mode.
    if (new_scale != aGXYView.getScale()) {
      TLinGXYViewUtil.setScale(aGXYView, new_scale);
    } else {
      aGXYView.invalidate(auto_update_mode_to_restore, null, "fitGXYViewFromXYWorldBounds[" + aXYWorldBounds + "]");
    }
  }

  /**
   * By setting the xyWorldBounds, one can specify the bounds in which the gxy view needs to fit.
   * @param aNewXYWorldBounds the new world bounds
   */
  public void setXYWorldBounds(ILcdBounds aNewXYWorldBounds) {
    xyWorldBounds = aNewXYWorldBounds;
  }

  /**
   * sets the gxy view to be fitted to the suggested Bounds.
   * @param aNewGXYView the new gxy view.
   */
  public void setGXYView(ILcdGXYView aNewGXYView) {
    gxyView = aNewGXYView;
  }
}
