package com.luciad.internal.view.lightspeed.action;

import com.luciad.internal.transformation.TLinFitUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.awt.Point;
import java.awt.Rectangle;

import static java.lang.Double.isInfinite;
import static java.lang.Math.abs;
import static java.lang.Math.min;

/**
 * Utility class to fit a view onto certain model bounds, or world bounds.
 */
class ViewFitter {

  private ViewFitter() {
  }

  /**
   * Fits the view in place onto world bounds using its whole area.
   */
  public static void fitOnWorldBounds(ILspView aView, ILcdBounds aWorldBounds) {
    fitViewToBounds(aView, aWorldBounds, null, false);
  }

  /**
   * Aligns a given view transformation with a certain world bounds.
   * Set the clone parameter to true to not apply the new transformation to the view,
   * but return a clone that has the correct transformation set.
   */
  private static TLspViewXYZWorldTransformation2D fitViewToBounds(ILspView aView, ILcdBounds aWorldBounds, Rectangle aRectangleToFitInto, boolean aClone) {

    // A null view or null bounds gives null and leaves the view untouched.
    if (aWorldBounds != null && aView != null) {
      // Only views with a 2D view-world transformation are supported; any other type fails with a
      // ClassCastException.
      TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();

      // A rotated view needs larger axis-aligned bounds so the rotated rectangle still covers the
      // original world bounds.
      if (v2w.getRotation() != 0) {
        aWorldBounds = TLinFitUtil.enlargeWorldBoundsForRotation(aWorldBounds, v2w.getRotation());
      }

      // The center of the world bounds is what lookAt places at the center of the target area.
      double w_origin_x = aWorldBounds.getLocation().getX() + aWorldBounds.getWidth() / 2;
      double w_origin_y = aWorldBounds.getLocation().getY() + aWorldBounds.getHeight() / 2;

      //Take the view size into account
      int view_width, view_height, view_x, view_y;
      if (aRectangleToFitInto != null) {
        view_width = aRectangleToFitInto.width;
        view_height = aRectangleToFitInto.height;
        view_x = aRectangleToFitInto.x;
        view_y = aRectangleToFitInto.y;
      } else {
        view_width = aView.getWidth();
        view_height = aView.getHeight();
        view_x = view_y = 0;
      }

      // A zero-sized fit rectangle would give a zero scale, so the full view size is used instead;
      // the offset from the rectangle is kept.
      if (view_width == 0 || view_height == 0) {
        view_width = aView.getWidth();
        view_height = aView.getHeight();
      }
      // The factor 1 - EPSILON shrinks the scale slightly so the fitted bounds land just inside
      // the view instead of exactly on its edge, where rounding could push them past it.
      final double EPSILON = 1e-8;

      double ratio_width = abs(view_width / aWorldBounds.getWidth()) * (1 - EPSILON);
      double ratio_height = abs(view_height / aWorldBounds.getHeight()) * (1 - EPSILON);
      double new_scale = min(ratio_width, ratio_height);

      // Zero-width or zero-height bounds make a ratio infinite, and min then picks the other one;
      // if both are degenerate the scale falls back to the smaller view dimension in pixels, e.g.
      // 800x600 gives 600.
      if (new_scale == Double.MAX_VALUE || isInfinite(new_scale)) {
        new_scale = abs(min(view_width, view_height));
      }

      //Preserve the current aspect ratio of our original transformation
      double currentAspectRatio = v2w.getScaleX() / v2w.getScaleY();
      // The larger of the two current scales takes new_scale and the other is derived from the
      // current ratio, so neither axis zooms past the fit. With scaleX 2, scaleY 1 and new_scale
      // 10 this gives scaleX 10 and scaleY 5. With equal scales both become new_scale.
      double new_scaleX = (v2w.getScaleX() > v2w.getScaleY()) ? new_scale : new_scale * currentAspectRatio;
      double new_scaleY = (v2w.getScaleY() > v2w.getScaleX()) ? new_scale : new_scale / currentAspectRatio;

      // The clone is taken only after all values are read from the view's own transformation, so
      // without aClone the view is changed in place.
      if (aClone) {
        v2w = v2w.clone();
      }

      v2w.lookAt(new TLcdXYPoint(w_origin_x, w_origin_y),
                 new Point(view_x + (view_width / 2), view_y + (view_height / 2)),
                 new_scaleX, new_scaleY, v2w.getRotation()
      );

      return v2w;
    }

    return null;
  }

  /**
   * Computes a new ViewXYZWorldTransformation that aligns a given view on a certain world
   * bounds. Preserves the rotation angle of the given view transformation.
   * The input transformation remains unchanged.
   * @param aView the target view
   * @param aWorldBounds the bounds that the given view has to fit onto
   * @return a new view transformation to transform the view so that it fits onto
   * the new world bounds.
   */
  public static TLspViewXYZWorldTransformation2D fitCopyOnWorldBounds(ILspView aView, ILcdBounds aWorldBounds) {
    return fitViewToBounds(aView, aWorldBounds, null, true);
  }

  /**
   * Computes a new LspViewXYZWorldTransformation that will fit the view to the
   * specified model bounds.
   *
   * @param aView             The view to be fit
   * @param aBounds           The bounds to fit the view to
   * @param aTransformation   The XYZ model world transformation
   * @param aViewFitConstraint A configuration parameter for the fit operation; currently ignored.
   * @return a new view transformation that fits into the given model bounds
   */
  public static TLspViewXYZWorldTransformation2D fitCopyOnModelBounds(ILspView aView,
                                                                      ILcdBounds aBounds,
                                                                      ILcdModelXYZWorldTransformation aTransformation,
                                                                      ViewFitConstraint aViewFitConstraint) throws TLcdNoBoundsException {
    return fitViewToModelBounds(aView, aBounds, aTransformation, null, true);
  }


  /**
   * Fits the view onto a given model bounds.
   *
   * @param aView              The view to be fit
   * @param aModelBounds       The model bounds to fit the view to
   * @param aTransformation    The XYZ model world transformation
   * @param aViewFitConstraint A configuration parameter for the fit operation; currently ignored.
   */
  public static void fitOnModelBounds(ILspView aView,
                                      ILcdBounds aModelBounds,
                                      ILcdModelXYZWorldTransformation aTransformation,
                                      ViewFitConstraint aViewFitConstraint) throws TLcdNoBoundsException {
    fitViewToModelBounds(aView, aModelBounds, aTransformation, null, false);
  }

  /**
   * Fits the view onto a given model bounds. Set the clone parameter to true to not apply the new transformation
   * to the view, but return a clone that has the correct transformation set.
   */
  private static TLspViewXYZWorldTransformation2D fitViewToModelBounds(ILspView aView,
                                                                       ILcdBounds aModelBounds,
                                                                       ILcdModelXYZWorldTransformation aTransformation,
                                                                       Rectangle aRectangle, boolean aClone) throws TLcdNoBoundsException {
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    // Model bounds are converted to world bounds first, since fitting works in world coordinates;
    // a failed conversion throws TLcdNoBoundsException before the view is touched.
    aTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
    return fitViewToBounds(aView, worldBounds, aRectangle, aClone);
  }
}
