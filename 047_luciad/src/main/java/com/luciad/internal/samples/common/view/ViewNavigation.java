package com.luciad.internal.samples.common.view;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.graphics.N;
import com.luciad.view.graphics.W;
import com.luciad.view.graphics.aD;

import java.awt.Point;

/**
 * Helper class to navigate through a view with pre-defined behaviours.
 */
public class ViewNavigation {

  /**
   * Pans over a view by the offset between two points.
   *
   * @param view       the view to pan over
   * @param startPoint the start point of the pan
   * @param endPoint   the end point of the pan
   */
  public static void panByOffset(N view, ILcdPoint startPoint, ILcdPoint endPoint) {
    // The offsets are truncated toward zero, so 2.7 pans 2 pixels and -2.7 pans -2.
    int panX = (int) (endPoint.getX() - startPoint.getX());
    int panY = (int) (endPoint.getY() - startPoint.getY());
    view.s(panX, panY, true);
  }
  
  /**
   * Rotates a view around the given point in screen coordinates.
   *
   * @param view           the view to rotate
   * @param point          the point in screen coordinates around which to rotate
   * @param rotationOffset the difference in rotation
   */
  public static void rotateAroundPoint(N view, ILcdPoint point, double rotationOffset) {
    // The view is centered on the point first, so the rotation turns around that point. The cast
    // throws ClassCastException for a view that is not a W.
    centerViewAt(view, point);
    W rotatableGXYView = (W) view;
    // The offset is subtracted, so a positive offset decreases the rotation.
    rotatableGXYView.setRotation(rotatableGXYView.getRotation() - rotationOffset);
  }

  /**
   * Sets the rotation of a view to the negated offset, around a given point.
   * @param view   the view to rotate
   * @param point  the point in screen coordinates around which to rotate
   * @param offset the offset whose negation becomes the new rotation
   */
  public static void resetRotation(N view, ILcdPoint point, double offset) {
    centerViewAt(view, point);

    W rotatableGXYView = (W) view;
    // Unlike rotateAroundPoint, this sets an absolute rotation and ignores the current one.
    rotatableGXYView.setRotation(-offset);
  }

  /**
   * Shows a bounds inside a view.
   *
   * @param view   the view to show the bounds
   * @param bounds the bounds to show
   * @param source the source reference of the bounds
   */
  public static void fitBoundsInView(N view, i bounds, ILcdModelReference source) throws aL {
    // Bounds given in source are transformed to view.dmj() before being handed to aD.e.
    TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation(source, view.dmj());
    TLcdXYBounds worldBounds = new TLcdXYBounds();
    transformation.c(bounds, worldBounds);

    aD.e(view, worldBounds);
  }

  /**
   * Zooms in or out around a given point in screen coordinates.
   *
   * @param view         the view to zoom
   * @param point        the point in screen coordinates to zoom around
   * @param zoomOffset   the factor by which the view's scale is multiplied
   */
  public static void zoomAroundPoint(N view, ILcdPoint point, double zoomOffset) {
    // Centering first keeps the point fixed. A factor of 2 doubles the scale and 0.5 halves it.
    centerViewAt(view, point);
    view.setScale(view.getScale() * zoomOffset);
  }

  /**
   * Centers the view on the center of the given bounds.
   *
   * @param view       the view to center
   * @param bounds : bounds to be centered
   */
  public static void centerOnBounds(N view, i bounds, ILcdModelReference boundsReference) throws aM {
    // The center is the location plus half the size, e.g. location (10, 20) with size 4 x 6 gives
    // (12, 23).
    ILcd2DEditablePoint worldLocation = bounds.getLocation().cloneAs2DEditablePoint();
    worldLocation.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);

    TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation(boundsReference, view.dmj());
    TLcdXYPoint modelLocation = new TLcdXYPoint();
    transformation.f(worldLocation, modelLocation);
    view.a(modelLocation, false, true);
    // The converted location is applied first, then the view's middle pixel is passed to C.
    view.C(new Point(view.getWidth() / 2, view.getHeight() / 2));
  }

  /**
   * Centers the view around a given point in screen coordinates.
   *
   * @param view  the view to center
   * @param point the location in screen coordinates to center around
   */
  private static void centerViewAt(N view, ILcdPoint point) {
    // worldLocation is computed from the view as it is before either a(...) call changes it.
    TLcdXYPoint worldLocation = new TLcdXYPoint();
    view.ghp().c(point, worldLocation);
    view.a(new Point((int) point.getX(), (int) point.getY()), false, true);
    view.a(worldLocation, false, true);
  }
}
