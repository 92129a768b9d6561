package com.luciad.view.gxy;

import com.luciad.internal.transformation.TLinFitUtil;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>Fits a given GXY view SFCT to given xy-world bounds.
 */
public class TLcdGXYFitGXYViewFromXYWorldBounds {

  /**
   * Inputs for execute(); both may be null, which makes execute() do nothing.
   */
  ILcdGXYView gxyView;
  ILcdBounds xyWorldBounds;

  public void execute() {
    fitGXYViewFromXYWorldBounds(gxyView, xyWorldBounds);
  }

  public static void fitGXYViewFromXYWorldBounds(ILcdGXYView aGXYViewSFCT,
                                                 ILcdBounds aXYWorldBounds) {
    fitGXYViewFromXYWorldBounds(aGXYViewSFCT, aXYWorldBounds, null);
  }

  /**
   * Fits a given GXY view SFCT to given xy-world bounds.
   *
   * @param aXYWorldBounds      xy-world bounds
   * @param aRectangleToFitInto view rectangle to fit the bounds into;
   *                            if <b>null</b>, then aGXYView.getWidth(), aGXYView.getHeight()
   *                            are used.
   */
  public static void fitGXYViewFromXYWorldBounds(ILcdGXYView aGXYViewSFCT,
                                                 ILcdBounds aXYWorldBounds,
                                                 Rectangle aRectangleToFitInto) {

    // Null bounds or view make the fit a no-op.
    if ((aXYWorldBounds == null) || (aGXYViewSFCT == null)) {
      return;
    }

    if (aGXYViewSFCT instanceof ILcdRotationCapableGXYView) {
      double gxy_view_rotation = ((ILcdRotationCapableGXYView) aGXYViewSFCT).getRotation();
      if (gxy_view_rotation != 0) {
        // Take care of rotation: the world bounds must still fit into the rotated view.
        aXYWorldBounds = TLinFitUtil.enlargeWorldBoundsForRotation(aXYWorldBounds, gxy_view_rotation);
      }
    }

    // The bounds' center becomes the world origin; e.g. location (10, 20), size 100 x 40 gives
    // (60, 40).
    double w_origin_x = aXYWorldBounds.getLocation().getX() + aXYWorldBounds.getWidth() / 2;
    double w_origin_y = aXYWorldBounds.getLocation().getY() + aXYWorldBounds.getHeight() / 2;

    int gxy_view_width, gxy_view_height, gxy_view_x, gxy_view_y;

    if (aRectangleToFitInto != null) {
      gxy_view_width = aRectangleToFitInto.width;
      gxy_view_height = aRectangleToFitInto.height;
      gxy_view_x = aRectangleToFitInto.x;
      gxy_view_y = aRectangleToFitInto.y;
    } else {
      gxy_view_width = aGXYViewSFCT.getWidth();
      gxy_view_height = aGXYViewSFCT.getHeight();
      // Without a rectangle the whole view is used, starting at its top left corner.
      gxy_view_x = gxy_view_y = 0;
    }

    // A zero-sized view, e.g. not yet laid out, falls back to its preferred size.
    if (gxy_view_width == 0 || gxy_view_height == 0) {
      gxy_view_width = aGXYViewSFCT.getPreferredSize().width;
      gxy_view_height = aGXYViewSFCT.getPreferredSize().height;
    }

    // Pixels per world unit in each direction; zero-width bounds give infinity, handled below.
    double ratio_width = Math.abs((double) gxy_view_width / aXYWorldBounds.getWidth());
    double ratio_height = Math.abs((double) gxy_view_height / aXYWorldBounds.getHeight());

    // The smaller ratio keeps both dimensions inside; e.g. 800 x 600 pixels over 200 x 100 units
    // gives min(4, 6) = 4.
    double new_scale = Math.min(ratio_width, ratio_height);

    // Fall back to a scale based on the view size when the computed scale is unusable.
    if ((new_scale == Double.MAX_VALUE) || Double.isInfinite(new_scale)) {
      new_scale = Math.abs(Math.min(gxy_view_width, gxy_view_height));
    }

    // Auto update is switched off while both origins change so the view is not repainted in
    // between, then restored even on failure.
    boolean auto_update_mode_to_restore = aGXYViewSFCT.isAutoUpdate();

    try {
      aGXYViewSFCT.setAutoUpdate(false);

      // The view origin is the center of the target rectangle, matching the world origin at the
      // bounds' center.
      aGXYViewSFCT.setViewOrigin(
          new Point(gxy_view_x + gxy_view_width / 2, gxy_view_y + gxy_view_height / 2),
          false,
          true);

      // The last flag is set only when the scale is about to change.
      if (new_scale != aGXYViewSFCT.getScale()) {
        aGXYViewSFCT.setWorldOrigin(
            new TLcdXYPoint(w_origin_x, w_origin_y),
            false,
            true);
      } else {
        aGXYViewSFCT.setWorldOrigin(
            new TLcdXYPoint(w_origin_x, w_origin_y),
            false,
            false);
      }

    } finally {
      aGXYViewSFCT.setAutoUpdate(auto_update_mode_to_restore);
    }

    // The scale is compared after auto update was restored; either branch refreshes the view
    // exactly once.
    if (new_scale != aGXYViewSFCT.getScale()) {
      // Apply the new scale.
      TLinGXYViewUtil.setScale(aGXYViewSFCT, new_scale);
    } else {
      // The scale is unchanged: invalidate the view so that the new origin is shown.
      aGXYViewSFCT.invalidate(auto_update_mode_to_restore,
                              null,
                              "fitGXYViewFromXYWorldBounds[" + aXYWorldBounds + "]");
    }
  }

  public void setXYWorldBounds(ILcdBounds newXYWorldBounds) {
    xyWorldBounds = newXYWorldBounds;
  }

  public ILcdBounds getXYWorldBounds() {
    return xyWorldBounds;
  }

  public void setGXYView(ILcdGXYView newGXYView) {
    gxyView = newGXYView;
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }
}
