package com.luciad.internal.view.lightspeed.camera;

import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility that can be used to calculate the view contour.
 */
public class ViewContourUtil {

  /**
   * Calculates the contour for a given view.
   * @param aView The view.
   * @return A list of {@link ILcdPoint} instances that describe the contour.
   */
  public static List<ILcdPoint> getViewContour(ILspView aView) {
    // This throws IllegalArgumentException when the view's world reference is not an XY reference
    // with bounds, or when the view lacks a 3D transformation.
    return clipBoundsToView(aView, getEditableBounds(aView.getXYZWorldReference()));
  }

  /**
   * Clips the given world bounds to the frustum of the view's 3D view-to-world transformation.
   */
  public static List<ILcdPoint> clipBoundsToView(ILspView aView, ILcdBounds aWorldBounds) {
    // Only a 3D view-to-world transformation exposes a frustum to clip against, so any other
    // transformation is rejected up front.
    if ( !(aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      throw new IllegalArgumentException("Can not get contour, view does not have a 3D view-to-world transformation!");
    }
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    // Get world bounds.
    ArrayList<ILcdPoint> boundsPolygon = new ArrayList<ILcdPoint>();
    // Corners run counter-clockwise from the bounds' location: location, +width, +width+height,
    // +height. For a location of (0,0) with width 10 and height 5, that gives (0,0), (10,0),
    // (10,5), (0,5).
    ILcd2DEditablePoint p = aWorldBounds.getLocation().cloneAs2DEditablePoint();
    // Each corner is copied into a new point because p keeps moving; adding p itself would leave
    // every entry at the final corner.
    boundsPolygon.add(new TLcdXYZPoint(p));
    p.translate2D(aWorldBounds.getWidth(), 0);
    boundsPolygon.add(new TLcdXYZPoint(p));
    p.translate2D(0, aWorldBounds.getHeight());
    boundsPolygon.add(new TLcdXYZPoint(p));
    p.translate2D(-aWorldBounds.getWidth(), 0);
    boundsPolygon.add(new TLcdXYZPoint(p));
    // Clip world bounds to view.
    return (List) TLinFrustumUtil.clipPolygonToFrustum(w2v.getFrustum(), boundsPolygon).get(0);
  }

  /**
   * Calculates the contour for a given view.
   * @param aW2V         The view to world transformation.
   * @param aWorldReference The world reference.
   * @param aViewBounds  The view bounds on the screen.
   * @return A list of {@link ILcdPoint} instances that describe the contour.
   */
  public static List<ILcdPoint> getContour(TLspViewXYZWorldTransformation3D aW2V, ILcdXYZWorldReference aWorldReference, Rectangle aViewBounds) {
    // The frustum is built from the given screen rectangle rather than taken from the
    // transformation, so the contour follows aViewBounds and not the view's own size.
    TLspFrustum frustum = TLspFrustum.createFromViewRectangle(aViewBounds, aW2V);
    return clipToFrustum(frustum, getEditableBounds(aWorldReference));
  }

  public static List<ILcdPoint> getContour(TLspViewXYZWorldTransformation3D aW2V, ILcdBounds aWorldBounds) {
      return clipToFrustum(aW2V.getFrustum(), aWorldBounds);
  }

  private static List<ILcdPoint> clipToFrustum(TLspFrustum aFrustum, ILcdBounds aWorldBounds) {
    // Get world bounds.
    ArrayList<ILcdPoint> boundsPolygon = new ArrayList<ILcdPoint>();
    // Unlike clipBoundsToView, this polygon is closed explicitly: the fifth point translates back
    // to the starting corner.
    ILcd2DEditablePoint p = aWorldBounds.getLocation().cloneAs2DEditablePoint();
    boundsPolygon.add(new TLcdXYZPoint(p));
    p.translate2D(aWorldBounds.getWidth(), 0);
    boundsPolygon.add(new TLcdXYZPoint(p));
    p.translate2D(0, aWorldBounds.getHeight());
    boundsPolygon.add(new TLcdXYZPoint(p));
    p.translate2D(-aWorldBounds.getWidth(), 0);
    boundsPolygon.add(new TLcdXYZPoint(p));
    p.translate2D(0, -aWorldBounds.getHeight());
    boundsPolygon.add(new TLcdXYZPoint(p));
    // Clip world bounds to view.
    return (List) TLinFrustumUtil.clipPolygonToFrustum(aFrustum, boundsPolygon).get(0);
  }

  /**
   * The world reference must be an ILcdXYWorldReference and must report bounds; otherwise this
   * throws IllegalArgumentException.
   */
  private static ILcdBounds getEditableBounds(ILcdXYZWorldReference aWorldReference) {
    if (!(aWorldReference instanceof ILcdXYWorldReference)) {
      throw new IllegalArgumentException("Can only handle ILcdXYWorldReference.");
    }
    ILcdXYWorldReference gridReference = (ILcdXYWorldReference) aWorldReference;
    if (!gridReference.isBoundsAvailable()) {
      throw new IllegalArgumentException("Can only handle ILcdXYWorldReference with bounds.");
    }
    return gridReference.get2DEditableBounds();
  }
}
