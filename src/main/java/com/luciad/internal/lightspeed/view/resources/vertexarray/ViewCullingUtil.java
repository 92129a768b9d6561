package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Utility class to help with view culling.
 */
public class ViewCullingUtil {

  /**
   * Extra margin factor, relative to the view size, for out-of-screen culling.
   */
  private static final double MARGIN_FACTOR = 10.0;

  private ViewCullingUtil() {
  }

  /**
   * Returns the reference point of the given view.
   *
   * @param aView The view for which the reference point should be returned.
   *
   * @return The reference point of the given view.
   */
  public static ILcdPoint getViewReferencePoint(ILspView aView) {
    return getTransformReferencePoint(aView.getViewXYZWorldTransformation());
  }

  /**
   * Returns the reference point of the given view transformation.
   *
   * @param aViewXYZWorldTransformation The view transformation for which the reference point should be returned.
   *
   * @return The reference point of the given view transformation.
   */
  public static ILcdPoint getTransformReferencePoint(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D) {
      return ((TLspViewXYZWorldTransformation2D) aViewXYZWorldTransformation).getWorldOrigin().cloneAs3DEditablePoint();
    } else if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      return ((TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformation).getReferencePoint().cloneAs3DEditablePoint();
    }
    throw new IllegalArgumentException("Don't know this type of view");
  }

  /**
   * Returns whether the given point should be visible within the given view.
   *
   * @param aPoint The point to check for visibility.
   * @param aView  The view for which the visibility checked should be performed.
   *
   * @return <code>true</code> if the given point is deemed to be visible, <code>false</code> otherwise.
   */
  public static boolean isVisible(ILcdPoint aPoint, ILspView aView) {
    return isVisible(aPoint, aView, aView.getViewXYZWorldTransformation());
  }


  /**
   * Returns whether the given point should be visible within the given view transformation and view.
   * The view is used for the dimension constraints and the view transformation is used for the projection towards the visible frustum.
   *
   * @param aPoint The point to check for visibility.
   * @param aView  The view for which the visibility checked should be performed.
   * @param aViewXYZWorldTransformation the view transformation for which the visibility should be performed.
   *
   * @return <code>true</code> if the given point is deemed to be visible, <code>false</code> otherwise.
   */
  public static boolean isVisible(ILcdPoint aPoint, ILspView aView, ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Transform the world point to view coordinates.
    TLcdXYZPoint vp = new TLcdXYZPoint();
    aViewXYZWorldTransformation.worldPoint2ViewSFCT(aPoint, vp);

    // Check first if the coordinates lie within the view.
    double x = aView.getWidth() / 2;
    double distX = Math.abs(x - vp.getX());

    // Check if the point lies completely outside the view.
    if (distX > MARGIN_FACTOR * aView.getWidth()) {
      return false;
    }

    double y = aView.getHeight() / 2;
    double distY = Math.abs(y - vp.getY());

    // Check if the point lies completely outside the view.
    if (distY > MARGIN_FACTOR * aView.getHeight()) {
      return false;
    }

    // Check if the point lies behind the horizon.
    // Even though it is still projected inside the clipping planes.
    ILcdXYZWorldReference worldRef = aView.getXYZWorldReference();
    // Horizon culling applies only to geocentric world references.
    if (worldRef instanceof ILcdGeocentricReference && aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {

      // Perform the visibility check.

      if (TLinGeocentricCullingUtil.isPointBehindHorizon(
          (ILcdGeocentricReference) worldRef,
          (TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformation,
          aPoint)) {

        // If the input point is below the horizon, return false.
        return false;
      }
    }

    return true;
  }
}
