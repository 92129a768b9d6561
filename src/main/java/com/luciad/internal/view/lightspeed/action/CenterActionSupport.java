/*
 * Both public methods turn their input into world bounds with TLinViewFitActionSupport and pass
 * them to centerOnWorldBounds, which takes the middle of the box and makes the transformation look
 * at it. Only the given transformation is changed; the view is used only to read the world
 * reference. A transformation that is neither the 2D nor the 3D kind is left as it is.
 */
package com.luciad.internal.view.lightspeed.action;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Point;
import java.util.Arrays;

/**
 * Centers a view transformation on layers or bounds, keeping its scale (2D) or its distance and
 * orientation (3D).
 */
public class CenterActionSupport {

  /**
   * Centers the given transformation of the view on the center of the layers' bounds.
   *
   * @param aView      the view
   * @param aV2WSFCT   the transformation to center: the view's own one, or a copy of it
   * @param aLayers    the layers
   */
  public void centerOnLayers(ILspView aView, ALspViewXYZWorldTransformation aV2WSFCT, ILspLayer... aLayers) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    centerOnWorldBounds(aView, TLinViewFitActionSupport.getWorldBounds(aView, Arrays.asList(aLayers)), aV2WSFCT);
  }

  /**
   * Centers the given transformation of the view on the center of the bounds.
   *
   * @param aView       the view
   * @param aBounds     the bounds
   * @param aReference  the reference of the bounds
   * @param aV2WSFCT    the transformation to center: the view's own one, or a copy of it
   */
  public void centerOnModelBounds(ILspView aView, ILcdBounds aBounds, ILcdModelReference aReference, ALspViewXYZWorldTransformation aV2WSFCT) throws TLcdOutOfBoundsException {
    centerOnWorldBounds(aView, TLinViewFitActionSupport.getWorldBounds(aView, aBounds, aReference), aV2WSFCT);
  }

  private void centerOnWorldBounds(ILspView aView, ILcdBounds aWorldBounds, ALspViewXYZWorldTransformation aV2WSFCT) {
    ILcdPoint location = aWorldBounds.getLocation();
    // This is the middle of the box: for location (10, 20, 0), width 100, height 50 and depth 0,
    // the center is (60, 45, 0).
    TLcdXYZPoint center = new TLcdXYZPoint(location.getX() + aWorldBounds.getWidth() / 2,
                                           location.getY() + aWorldBounds.getHeight() / 2,
                                           location.getZ() + aWorldBounds.getDepth() / 2);
    if (aV2WSFCT instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aV2WSFCT;
      // The depth is dropped so that the 2D view looks at a point on its z = 0 plane.
      center.move3D(center.getX(), center.getY(), 0);
      // The center goes to the pixel in the middle of the view while scale and rotation stay as
      // they are, so only the panning changes.
      v2w.lookAt(center, new Point(v2w.getWidth() / 2, v2w.getHeight() / 2), v2w.getScaleX(), v2w.getScaleY(), v2w.getRotation());
    } else if (aV2WSFCT instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aV2WSFCT;
      if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        // The middle of geocentric bounds lies inside the earth: look at the surface point above it.
        ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
        TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
        // The center is converted to longitude, latitude and height, its height is set to 0, and
        // it is converted back into the same point object, which now lies on the ellipsoid
        // surface.
        ellipsoid.geoc2llhSFCT(center, llh);
        llh.move3D(llh.getX(), llh.getY(), 0);
        ellipsoid.llh2geocSFCT(llh, center);
      }
      // Distance, yaw, pitch and roll are kept, so only the reference point changes.
      v2w.lookAt(center, v2w.getDistance(), v2w.getYaw(), v2w.getPitch(), v2w.getRoll());
    }
  }
}
