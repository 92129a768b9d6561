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

/**
 * 2D fit: it centers the world bounds and scales them to fill the view rectangle, keeping the view
 * rotation.
 */
class ViewFitHelper {

  /**
   * Changes the given view's xyz world transformation
   * to view the given <A HREF="ILcdBounds.html">bounds</A>.
   * If a view rotation is active, then the world bounds are enlarged for that rotation.
   * The view rotation itself will not be modified.
   * <p/>
   * Note that this method changes the view xyz world transformation by setting new scale
   * and origin values on it.
   *
   * @param aView           the <code>ILspView</code> for which to fit the given <code>ILcdBounds</code>.
   * @param aWorldBounds    the world bounds to fit on the view.
   * @param aRectangleToFitInto the view rectangle to use when fitting. If not set,
   *                        the default canvas will be used
   * @param aClone          <code>true</code> to only fit the clone of the
   *                        xyz world transformation of the view.
   * @return the transformation modified that will fit in the view, or <code>null</code> if the view or bounds are <code>null</code>
   * @see TLspViewXYZWorldTransformation2D#getScaleX()
   * @see TLspViewXYZWorldTransformation2D#getScaleY()
   * @see TLspViewXYZWorldTransformation2D#getOriginX()
   * @see TLspViewXYZWorldTransformation2D#getOriginY()
   * @see TLspViewXYZWorldTransformation2D#getRotation()
   */
  private static TLspViewXYZWorldTransformation2D fitWorldBoundsToView(ILspView aView,
                                                                       ILcdBounds aWorldBounds,
                                                                       Rectangle aRectangleToFitInto,
                                                                       boolean aClone) {
    if (aWorldBounds != null && aView != null) {
      // The caller must pass a view whose transformation is 2D, otherwise this cast fails.
      TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
      if (v2w.getRotation() != 0.0) {
        // A rotated view needs larger axis-aligned bounds, so that the rotated content still fits
        // inside the view.
        aWorldBounds = TLinFitUtil.enlargeWorldBoundsForRotation(aWorldBounds, v2w.getRotation());
      }

      // This is the world center of the bounds; the call to lookAt places it at the center of the
      // view rectangle.
      double w_origin_x = aWorldBounds.getLocation().getX() + aWorldBounds.getWidth() / 2;
      double w_origin_y = aWorldBounds.getLocation().getY() + aWorldBounds.getHeight() / 2;

      int view_width;
      int view_height;
      int view_x;
      int view_y;
      if (aRectangleToFitInto != null) {
        view_width = aRectangleToFitInto.width;
        view_height = aRectangleToFitInto.height;
        view_x = aRectangleToFitInto.x;
        view_y = aRectangleToFitInto.y;
      } else {
        view_width = aView.getWidth();
        view_height = aView.getHeight();
        view_x = 0;
        view_y = 0;
      }
      // A degenerate fit rectangle falls back to the full view size, but keeps its own x and y
      // offsets.
      if ((view_width == 0) || (view_height == 0)) {
        view_width = aView.getWidth();
        view_height = aView.getHeight();
      }

      final double EPSILON = 1E-8;
      // Shrinking the ratio by 1e-8 keeps the bounds just inside the view, so rounding does not
      // push edges outside. For example, a 1000 px view over 500 world units gives a ratio of 2 ×
      // (1 − 1e-8).
      double ratio_width = Math.abs(view_width / aWorldBounds.getWidth()) * (1.0 - EPSILON);
      double ratio_height = Math.abs(view_height / aWorldBounds.getHeight()) * (1.0 - EPSILON);
      double new_scale = Math.min(ratio_width, ratio_height);
      // A zero-width or zero-height bound gives an infinite ratio; the fallback scale is then one
      // view pixel per world unit along the shorter side.
      if (new_scale == Double.MAX_VALUE || Double.isInfinite(new_scale)) {
        // the world bounds are most likely empty; revert to a default scale.
        new_scale = Math.abs(Math.min(view_width, view_height));
      }
      double currentAspectRatio = v2w.getScaleX() / v2w.getScaleY();
      // The larger of the two axis scales gets the new scale and the other keeps the current X/Y
      // ratio. For example, with scaleX 2, scaleY 1 and a new scale of 4, the result is X = 4 and
      // Y = 2. Equal scales use the ratio 1.
      double new_scaleX = v2w.getScaleX() > v2w.getScaleY() ? new_scale : new_scale * currentAspectRatio;
      double new_scaleY = v2w.getScaleY() > v2w.getScaleX() ? new_scale : new_scale / currentAspectRatio;
      if (aClone) {
        // The clone is taken after the scales are computed from the original, so only the
        // transformation that is returned gets changed.
        v2w = v2w.clone();
      }

      v2w.lookAt(new TLcdXYPoint(w_origin_x, w_origin_y),
                 new Point(view_x + view_width / 2, view_y + view_height / 2),
                 new_scaleX, new_scaleY, v2w.getRotation());
      return v2w;
    }
    return null;
  }

  /**
   * Changes the current <code>ILspView</code>' view xyz world transformation
   * to view the given <A HREF="ILcdBounds.html">bounds</A>.
   * If a view rotation is active, then the world bounds are enlarged for that rotation.
   * The view rotation itself will not be modified.
   * <p/>
   * Note that this method changes the view xyz world transformation by setting new scale
   * and origin values on it.
   *
   * @param aView             the <code>ILspView</code> for which to fit the given <code>ILcdBounds</code>.
   * @param aModelBounds      the model bounds to fit on the view.
   * @param aTransformation   the model world transformation to transform the model bounds with
   * @param aViewFitConstraint strategy for adjusting the view; not used for 2D views
   * @see TLspViewXYZWorldTransformation2D#getScaleX()
   * @see TLspViewXYZWorldTransformation2D#getScaleY()
   * @see TLspViewXYZWorldTransformation2D#getOriginX()
   * @see TLspViewXYZWorldTransformation2D#getOriginY()
   * @see TLspViewXYZWorldTransformation2D#getRotation()
   */
  public static void fitOnModelBounds( ILspView aView,
                                ILcdBounds aModelBounds,
                                ILcdModelXYZWorldTransformation aTransformation,
                                ViewFitConstraint aViewFitConstraint) throws TLcdNoBoundsException {
    // Passes no rectangle and no cloning, so the view's own transformation is fitted to the whole
    // view; the constraint is ignored.
    fitModelBoundsToView(aView, aModelBounds, aTransformation, null, false);
  }

  /**
   * Transforms the given model bounds to world bounds and fits the given view's
   * xyz world transformation on them.
   *
   * @param aView             the <code>ILspView</code> for which to fit the given <code>ILcdBounds</code>.
   * @param aModelBounds      the model bounds to fit on the view.
   * @param aTransformation   the model world transformation to transform the model bounds with
   * @param aRectangleToFitInto the view rectangle to use when fitting. If not set,
   *                          the default canvas will be used
   * @param aClone            <code>true</code> to only fit the clone of the
   *                          xyz world transformation of the view.
   * @return the transformation modified that will fit in the view
   * @see TLspViewXYZWorldTransformation2D#getScaleX()
   * @see TLspViewXYZWorldTransformation2D#getScaleY()
   * @see TLspViewXYZWorldTransformation2D#getOriginX()
   * @see TLspViewXYZWorldTransformation2D#getOriginY()
   * @see TLspViewXYZWorldTransformation2D#getRotation()
   */
  private static TLspViewXYZWorldTransformation2D fitModelBoundsToView(ILspView aView,
                                                                       ILcdBounds aModelBounds,
                                                                       ILcdModelXYZWorldTransformation aTransformation,
                                                                       Rectangle aRectangleToFitInto,
                                                                       boolean aClone)
          throws TLcdNoBoundsException {
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    // The world bounds are filled in place, and this throws TLcdNoBoundsException if the model
    // bounds cannot be transformed.
    aTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
    return fitWorldBoundsToView(aView, worldBounds, aRectangleToFitInto, aClone);
  }

}
