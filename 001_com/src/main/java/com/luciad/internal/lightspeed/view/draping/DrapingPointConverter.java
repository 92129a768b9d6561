/*
 * Projects a view point onto the ground and back into the draping view. It turns the point into a
 * world point with the main view's 3D view-to-world transformation, sets its height to zero, then
 * maps it into view space with the draping view transformation. Draping view state and the view
 * wrapper are read through this converter by its owner.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.context.DrapingViewState;
import com.luciad.internal.view.lightspeed.context.ViewContext;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

final class DrapingPointConverter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);
  private static final Object fboCacheKey = new TLinIdentityString("Draping view FBO cache key");

  private ILspView view;
  private DrapingViewWrapper viewWrapper;
  private TLspViewXYZWorldTransformation3D viewToWorld;
  private DrapingViewTransformation worldToView;
  private ViewContext context;
  private ILcdEllipsoid fEllipsoid;

  public DrapingViewState getDrapingViewState() {
    return context.getDrapingViewState();
  }

  public DrapingViewWrapper getViewWrapper() {
    return viewWrapper;
  }


  /**
   * Returns null instead of throwing when any step fails, so callers must check for null.
   */
  public TLcdXYZPoint toGroundPoint(ILcdPoint aP) {
    try {
      TLcdXYZPoint w1 = new TLcdXYZPoint();
      viewToWorld.viewPoint2WorldSFCT(aP, w1);

      // For a geocentric world the height is zero on the ellipsoid, not on Z, so the point goes
      // through lon/lat/height. For example, (lon 4, lat 51, h 350) becomes (4, 51, 0) and is
      // turned back into geocentric XYZ.
      if (view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
        fEllipsoid.geoc2llhSFCT(w1, llh);
        llh.move3D(llh.getX(), llh.getY(), 0);
        fEllipsoid.llh2geocSFCT(llh, w1);
      } else {
        // For non-geocentric worlds the height is Z directly, so (x, y, 350) becomes (x, y, 0).
        w1.move3D(w1.getX(), w1.getY(), 0);
      }

      // w1 is both source and target, so the world point is overwritten by its view coordinates
      // and the same object is returned.
      worldToView.worldPoint2ViewSFCT(w1, w1);

      return w1;
    } catch (Exception e) {
      return null;
    }
  }
}
