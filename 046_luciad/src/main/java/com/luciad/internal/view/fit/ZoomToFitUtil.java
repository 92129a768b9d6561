package com.luciad.internal.view.fit;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Internal class to zoom-to-fit a view that uses {@link ViewProjections}.
 */
class ZoomToFitUtil {

  private ZoomToFitUtil() {

  }


  /**
   * Zooms to fit the current view to the given {@link ViewBounds}.
   *
   * @param aView    The {@link ILspView} to zoom to fit.
   * @param aBounds  The {@link ViewBounds} to fit the current view to
   */
  public static void zoomToFit(ILspView aView, ILcdBounds aBounds) {
    zoomToFitIn(aView, aBounds, null, false);
  }

  /**
   * Fits the view projections on the given bounds, centered in the target area, or in the whole
   * view when no target area is given.
   *
   * @param aView       The {@link ILspView} to zoom-to-fit
   * @param aBounds     The {@link ViewBounds} to fit
   * @param aTargetArea The area of the view to fit in, or null for the whole view
   * @param aDoCopy     Whether to apply the fit on a copy of the view projections
   *
   * @return The fitted view projections, or null when the view or the bounds are null
   */
  private static ViewProjections zoomToFitIn(ILspView aView, ILcdBounds aBounds, Rectangle aTargetArea, boolean aDoCopy) {
    // A null view or null bounds yields null and leaves the view as it is.
    if ((aBounds != null) && (aView != null)) {
      // Store elements of interest
      ViewProjections projectionSnapShot = (ViewProjections) aView.getViewXYZWorldTransformation();
      double rotation = projectionSnapShot.getRotation();

      // Rotate bounding box to be aligned with the target area
      if (rotation != 0) {
        // The bounds are rotated by the view rotation so their width and height line up with the
        // screen axes of the target area.
        aBounds = com.luciad.internal.geometry.BoundsRotation.rotate(aBounds, rotation);
      }

      // Center of the bounds
      double centerX = aBounds.getLocation().getX() + aBounds.getWidth() / 2.0;
      double centerY = aBounds.getLocation().getY() + aBounds.getHeight() / 2.0;

      // Determine target area
      int targetAreaWidth;
      int targetAreaHeight;
      int targetAreaX = 0;
      int targetAreaY = 0;
      if (aTargetArea != null) {
        targetAreaWidth = aTargetArea.width;
        targetAreaHeight = aTargetArea.height;
        targetAreaX = aTargetArea.x;
        targetAreaY = aTargetArea.y;
      } else {
        targetAreaWidth = aView.getWidth();
        targetAreaHeight = aView.getHeight();
      }
      // A target area with zero width or height falls back to the whole view, but keeps its x and
      // y as the offset.
      if (targetAreaWidth == 0 || targetAreaHeight == 0) {
        targetAreaWidth = aView.getWidth();
        targetAreaHeight = aView.getHeight();
      }
      // Determine zoom: the largest scale at which the bounds fit in the target area,
      // shrunk by a very small epsilon.
      double epsilon = 1E-8;
      // Pixels per world unit for each axis; the smaller one makes both fit. For example, a
      // 800x600 area and 400x100 bounds give min(2, 6) = 2. The epsilon keeps the edges just
      // inside the area, so rounding does not push them out.
      double rawZoom = Math.min(Math.abs(targetAreaWidth / aBounds.getWidth()) * (1.0 - epsilon), Math.abs(targetAreaHeight / aBounds.getHeight()) * (1 - epsilon));
      // Handle degenerated cases
      if (rawZoom == Double.MAX_VALUE || Double.isInfinite(rawZoom)) {
        rawZoom = Math.abs(Math.min(targetAreaWidth, targetAreaHeight));
      }

      // Keep the current ratio between the X and Y scales
      double ratio = projectionSnapShot.getScaleX() / projectionSnapShot.getPixelScale();
      double resultScaleX = projectionSnapShot.getScaleX() > projectionSnapShot.getPixelScale() ? rawZoom : rawZoom * ratio;
      double resultScaleY = projectionSnapShot.getPixelScale() > projectionSnapShot.getScaleX() ? rawZoom : rawZoom / ratio;

      // Obtain target
      ViewProjections result = projectionSnapShot;
      if (aDoCopy) {
        result = result.copyProjections();
      }
      // The view rotation is kept, and the world center of the bounds is mapped to the pixel at
      // the middle of the target area.
      result.lookAt(new TLcdXYPoint(centerX, centerY), new Point(targetAreaX + targetAreaWidth / 2, targetAreaY + targetAreaHeight / 2), resultScaleX, resultScaleY, result.getRotation());

      return result;
    }
    return null;
  }


  /**
   * Returns the view projections which would be applied for zoom-to-fit of the given {@link ViewBounds}.
   * Does not modify the view.
   *
   * @param aView   The {@link ILspView} to zoom-to-fit
   * @param aBounds The {@link ViewBounds} to fit
   *
   * @return A fitted copy of the view projections
   */
  public static ViewProjections zoomToFitCopy(ILspView aView, ILcdBounds aBounds) {
    return zoomToFitIn(aView, aBounds, null, true);
  }

  /**
   * Returns a copy of the view projections which would be applied for zoom-to-fit of the given
   * model shape. The model bounds are transformed to world bounds, which are then fitted.
   * Does not modify the view.
   *
   * @param aView       The {@link ILspView} to zoom-to-fit
   * @param aModelShape The {@link ViewBounds} of the model to fit
   * @param aTransform  A {@link ModelWorldTransformation} that transforms the model bounds to world bounds
   * @param aOption     The fit option; not used for view projections
   *
   * @return A fitted copy of the view projections
   */
  public static ViewProjections zoomToFitTransformedCopy(ILspView aView, ILcdBounds aModelShape, ILcdModelXYZWorldTransformation aTransform, FitMode aOption) throws TLcdNoBoundsException {
    // Passing null as the area fits into the whole view.
    return zoomToFitViewProjectionsTransformed(aView, aModelShape, aTransform, null, true);
  }

  /**
   * Applies a zoom-to-fit on the given model shape. The model bounds are transformed to world
   * bounds, which are then fitted.
   *
   * @param aView       The {@link ILspView} to zoom-to-fit
   * @param aModelShape The {@link ViewBounds} of the model to fit
   * @param aTransform  A {@link ModelWorldTransformation} that transforms the model bounds to world bounds
   * @param aOption     The fit option; not used for view projections
   */
  public static void zoomToFitTransformed(ILspView aView, ILcdBounds aModelShape, ILcdModelXYZWorldTransformation aTransform, FitMode aOption) throws TLcdNoBoundsException {
    zoomToFitViewProjectionsTransformed(aView, aModelShape, aTransform, null, false);
  }

  /**
   * Transforms the model bounds to world bounds and fits the view projections on them.
   *
   * @param aView            The {@link ILspView} to zoom-to-fit
   * @param aModelShape      The {@link ViewBounds} of the model to fit
   * @param aTransform       A {@link ModelWorldTransformation} that transforms the model bounds to world bounds
   * @param aCroppedAreaRect A rectangle that defines the area, in the panel coordinates, in which
   *                         the model needs to be fitted, or null for the whole view.
   * @param aDoCopy          Whether to apply the fit on a copy of the view projections
   *
   * @return The fitted view projections
   */
  private static ViewProjections zoomToFitViewProjectionsTransformed(ILspView aView, ILcdBounds aModelShape, ILcdModelXYZWorldTransformation aTransform, Rectangle aCroppedAreaRect, boolean aDoCopy) throws TLcdNoBoundsException {
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    // Throws PlacementException when the model bounds cannot be transformed, before any projection
    // is changed.
    aTransform.modelBounds2worldSFCT(aModelShape, worldBounds);
    return zoomToFitIn(aView, worldBounds, aCroppedAreaRect, aDoCopy);
  }

}
