/*
 * Replaces the straight-line move of the flat model with a move along the globe. zoomAt converts
 * the camera reference point and the anchor to longitude, latitude and height on the datum's
 * ellipsoid. It blends the three by the fraction the distance shrinks and converts the result back
 * to geocentric coordinates for lookAt. Everything else, including anchor picking, drag handling
 * and animations, comes from ZoomController3D.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.zoom;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Zoom model of 3D views on a geocentric world: the camera moves towards (or away from) the point
 * under the zoom center along the globe, blending longitude, latitude and height.
 */
public class ZoomControllerGeocentric extends ZoomController3D {

  public ZoomControllerGeocentric(boolean aTouch) {
    super(aTouch);
  }

  @Override
  public boolean isEnabled(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
           aView.getXYZWorldReference() instanceof ILcdGeocentricReference;
  }

  @Override
  protected void zoomAt(double aFactor, ILcdPoint aAnchor, TLspViewXYZWorldTransformation3D aW2V, ILspView aView) {
    // The cast relies on isEnabled having required a geocentric reference.
    ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
    double distance = aW2V.getDistance();
    // Same distance rule and near-plane clamp as the flat model.
    double targetDistance = Math.max(distance / aFactor, 3.0 * aW2V.getNear());
    TLcdLonLatHeightPoint start = new TLcdLonLatHeightPoint();
    ellipsoid.geoc2llhSFCT(aW2V.getReferencePoint(), start);
    TLcdLonLatHeightPoint target = new TLcdLonLatHeightPoint(start);
    if (aAnchor != null) {
      // With no anchor, target stays a copy of start, so the blend returns start and only the
      // distance changes.
      ellipsoid.geoc2llhSFCT(aAnchor, target);
    }
    // The reference point moves the same fraction of the way as the distance shrinks; the
    // longitude takes the short way around the antimeridian.
    double alpha = (distance - targetDistance) / distance;
    double targetLon = target.getX();
    // Worked: a start of 170 and a target of -170 differ by -340, so the target becomes 190. With
    // alpha 0.5 the blend is 180, not 0 across the globe.
    if (targetLon - start.getX() > 180) {
      targetLon -= 360;
    } else if (targetLon - start.getX() < -180) {
      targetLon += 360;
    }
    TLcdLonLatHeightPoint blended = new TLcdLonLatHeightPoint(start.getX() + alpha * (targetLon - start.getX()),
                                                              start.getY() + alpha * (target.getY() - start.getY()),
                                                              start.getZ() + alpha * (target.getZ() - start.getZ()));
    TLcdXYZPoint reference = new TLcdXYZPoint();
    ellipsoid.llh2geocSFCT(blended, reference);
    // Orientation is kept; only the reference point and the distance change.
    aW2V.lookAt(reference, targetDistance, aW2V.getYaw(), aW2V.getPitch(), aW2V.getRoll());
  }
}
