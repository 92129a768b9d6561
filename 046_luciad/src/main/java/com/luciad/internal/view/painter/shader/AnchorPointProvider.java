/*
 * Computes an anchor position for shape shaders and returns it in view coordinates. getAnchorPoint
 * first sorts the view into a rendering mode and drops the cached world point when that mode
 * changes. It then reuses the cached point until the point projects outside the view or, on a 3D
 * globe, is hidden behind the earth; at that point createAnchorPoint picks a new one. The cached
 * point and mode persist between calls on the same instance.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

public final class AnchorPointProvider {

  /**
   * World-space anchor reused across calls; null means createAnchorPoint picks a new one on the
   * next call that is not an extreme 2D zoom-out.
   */
  private ILcdPoint cachedPoint;
  // The rendering mode used for the cached anchor point. When the mode changes,
  // the anchor point is recomputed.
  private int cachedMode = -1;

  public ILcdPoint getAnchorPoint(ILspView aView) {
    // 0 for a ViewProjections transformation, 1 for a geocentric world reference, 2 for anything
    // else; only a change of this value clears the cache.
    int newMode;
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      newMode = 0;
    } else {
      if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        newMode = 1; // Globe rendering
      } else {
        newMode = 2;
      }
    }

    if (cachedMode != newMode) {
      cachedPoint = null;
      cachedMode = newMode;
    }

    ILcdPoint anchorPoint;
    if (aView.getViewType() == ViewType.VIEW_2D && aView.getViewXYZWorldTransformation().getScale() < 0.01) {
      // In the extreme zoom out case, simply use the origin as anchor point.
      anchorPoint = new TLcdXYZPoint(0, 0, 0);
      // Make sure we recompute the cached anchor point once we move out of extreme zoom out
      cachedPoint = null;
    } else {
      if (cachedPoint == null) {
        cachedPoint = createAnchorPoint(aView);
      } else {
        TLcdXYZPoint viewPoint = new TLcdXYZPoint();
        aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(cachedPoint, viewPoint);
        // The cached point is refreshed when its view position falls outside 0..width by
        // 0..height; for example x = -3, or y = height + 1, both trigger it.
        boolean needsRefresh = viewPoint.getX() < 0 || viewPoint.getY() < 0 || viewPoint.getX() > aView.getViewXYZWorldTransformation().getWidth() || viewPoint.getY() > aView.getViewXYZWorldTransformation().getHeight();
        if (!needsRefresh && aView.getViewType() == UpdateManager.VIEW_3D && aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
          // A point inside the viewport can still be on the far side of the globe, so the
          // occlusion test runs only when the bounds check passed.
          needsRefresh = VisibilityTests.isPointOccluded((ILcdGeocentricReference) aView.getXYZWorldReference(), (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation(), cachedPoint);
        }
        if (needsRefresh) {
          cachedPoint = createAnchorPoint(aView);
        }
      }

      anchorPoint = cachedPoint;
    }

    // Both branches end here, so the caller always receives the anchor projected into view
    // coordinates, never the world point itself.
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(anchorPoint, viewPoint);
    return viewPoint;
  }

  private ILcdPoint createAnchorPoint(ILspView aView) {
    // 3D views anchor at a clone of the camera transformation's reference point. Other views use
    // the world point under the view centre, found with integer halving: a width of 801 gives x =
    // 400.
    if (aView.getViewType() == ViewType.VIEW_3D) {
      return ((TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getReferencePoint().cloneAs3DEditablePoint();
    } else {
      TLcdXYZPoint p = new TLcdXYZPoint();
      aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(new TLcdXYPoint(aView.getWidth() / 2, aView.getHeight() / 2), p);
      return p;
    }
  }
}
