package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Tracks a rendering reference point and returns it in view coordinates.
 * <p/>
 * In 3D the reference point of the 3D world transformation is used; otherwise the center of the view.
 * The reference point is recomputed when the view mode changes, when it falls outside the view,
 * or when it is behind the horizon in a geocentric 3D view.
 */
public final class ReferencePointTracker {

  private ILcdPoint referencePoint;
  /**
   * -1 matches no mode, so the first call always resets. The modes are 0 for a 2D transformation,
   * 1 for geocentric 3D and 2 for other 3D.
   */
  private int viewMode = -1;

  public ReferencePointTracker() {
  }

  public ILcdPoint getReferencePointInView(ILspView aView) {
    int currentViewMode = (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) ? 0 :
                          (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) ? 1 : 2;
    // A point from another mode is meaningless, so it is recreated.
    if (viewMode != currentViewMode) {
      referencePoint = null;
      viewMode = currentViewMode;
    }

    ILcdPoint worldReferencePoint;
    // When zoomed far out in 2D, use the world origin
    if (aView.getViewType() == ILspView.ViewType.VIEW_2D && aView.getViewXYZWorldTransformation().getScale() < 0.01) {
      worldReferencePoint = new TLcdXYZPoint(0, 0, 0);
      referencePoint = null;
    }
    else {

      // The point is kept stable across frames and replaced only when it leaves the view rectangle
      // or goes behind the horizon.
      if (referencePoint == null) {
        referencePoint = createReferencePoint(aView);
      }
      else {
        TLcdXYZPoint viewPointSFCT = new TLcdXYZPoint();
        aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(referencePoint, viewPointSFCT);
        boolean isOutOfView = viewPointSFCT.getX() < 0
                              || viewPointSFCT.getY() < 0
                              || viewPointSFCT.getX() > aView.getViewXYZWorldTransformation().getWidth()
                              || viewPointSFCT.getY() > aView.getViewXYZWorldTransformation().getHeight();

        // In geocentric 3D, a point can project inside the view while being on the far side of the
        // globe.
        if (!isOutOfView && aView.getViewType() == ILspView.ViewType.VIEW_3D && (aView.getXYZWorldReference() instanceof ILcdGeocentricReference)) {
          isOutOfView = TLinGeocentricCullingUtil.isPointBehindHorizon((ILcdGeocentricReference) aView.getXYZWorldReference(),
                                                                       (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation(),
                                                                       referencePoint
          );
        }

        if (isOutOfView) {
          referencePoint = createReferencePoint(aView);
        }
      }
      worldReferencePoint = referencePoint;
    }

    // The result is always a new point in view coordinates, recomputed every call even when the
    // world point is unchanged.
    TLcdXYZPoint referencePointView = new TLcdXYZPoint();
    aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldReferencePoint, referencePointView);
    return referencePointView;
  }

  private ILcdPoint createReferencePoint(ILspView aView) {
    if (aView.getViewType() == ILspView.ViewType.VIEW_3D) {
      // A copy is returned so that later camera changes do not move the cached point.
      return ((TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getReferencePoint().cloneAs3DEditablePoint();
    }
    else {
      // Center of the view.
      TLcdXYZPoint worldPointSFCT = new TLcdXYZPoint();
      // In 2D the point is the world location under the view's pixel center, e.g. (400, 300) for
      // an 800x600 view.
      aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(new TLcdXYPoint(aView.getWidth() / 2, aView.getHeight() / 2), worldPointSFCT);
      return worldPointSFCT;
    }
  }

}
