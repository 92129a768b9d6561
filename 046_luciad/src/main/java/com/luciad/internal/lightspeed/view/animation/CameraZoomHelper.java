/*
 * Changes a 3D camera's distance by an integer amount and, on geocentric worlds, can also pull the
 * reference point toward a stored center point. adjustCamera first records the center and, when
 * adjusting is on, whether it is complete. It then re-aims the camera at a corrected point,
 * derives the new distance, and ends with one lookAt. That lookAt uses either a geodetically
 * blended reference point or the unchanged one.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.Ellipsoids;
import com.luciad.internal.view.CameraUtil;
import com.luciad.math.vector.VectorUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.GeodeticPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class CameraZoomHelper {

  /**
   * When false, adjustCamera keeps the current reference point and only changes the distance.
   */
  private boolean adjustEnabled = true;

  /**
   * Shared scratch point. computeScaleRatio uses it before computeCorrectedPoint writes its result
   * into it, because the ratio argument is evaluated before that call runs.
   */
  private TLcdXYZPoint scratch = new TLcdXYZPoint();
  private GeodeticPoint scratchGeo = new GeodeticPoint();
  /**
   * Updated only in the geocentric branch of adjustCamera when adjusting is enabled. Otherwise it
   * keeps its previous value.
   */
  private boolean hasCenter = false;
  private double centerX;
  private double centerY;
  private double centerZ;

  /**
   * Distance in world units beyond which zooming out no longer moves the reference point; see
   * isWithinLimits.
   */
  private double maxDistance = 6E06;

  public boolean getAdjustEnabled() {
    return adjustEnabled;
  }

  public void setAdjustEnabled(boolean aAdjustEnabled) {
    adjustEnabled = aAdjustEnabled;
  }

  public void adjustCamera(ILspView aView, TLspViewXYZWorldTransformation3D aCamera, ILcdPoint aCenter, int aAmount) {
    centerX = aCenter.getX();
    centerY = aCenter.getY();
    centerZ = aCenter.getZ();

    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference && adjustEnabled) {
      // A NaN in any coordinate means no center. GlobeInteraction stores exactly such a point when
      // its lookup finds no ground.
      hasCenter = !Double.isNaN(centerX) && !Double.isNaN(centerY) && !Double.isNaN(centerZ);
    }

    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference globeRef = (ILcdGeocentricReference) aView.getXYZWorldReference();
      // If a corrected point is found, the camera keeps its eye position and orientation but now
      // looks at that point.
      if (CameraUtil.computeCorrectedPoint(aCamera.getEyePoint(), aCamera.getReferencePoint(), globeRef.getGeodeticDatum().getEllipsoid(), computeScaleRatio(globeRef.getGeodeticDatum().getEllipsoid()), Double.MAX_VALUE, scratch)) {
        aCamera.movePose(aCamera.getEyePoint(), VectorUtil.difference(scratch, aCamera.getEyePoint()), aCamera.getYaw(), aCamera.getPitch(), aCamera.getRoll());
      }
    }

    double dist = aCamera.getDistance();
    // Each unit of amount changes the distance by 0.2 percent. Amount 100 gives factor 0.8 and
    // amount -100 gives 1.2. From 495 upward the factor is clamped to 0.01.
    double scaleFactor = Math.max(1 - aAmount / 500.0, 0.01);
    // The distance never goes below three times the near distance. For example, distance 1000 with
    // factor 0.8 gives 800 unless the near distance exceeds about 266.7.
    double newDist = Math.max(scaleFactor * dist, aCamera.getNear() * 3);
    ILcdPoint eye;
    if (adjustEnabled && hasCenter && isWithinLimits(scaleFactor, newDist)) {

      // Both points are converted with the default ellipsoid, blended in longitude, latitude and
      // height, then converted back to geocentric coordinates.
      GeodeticPoint eyeGeo = new GeodeticPoint();
      Ellipsoids.DEFAULT.toGeodetic(aCamera.getReferencePoint(), eyeGeo);
      TLcdXYZPoint point = new TLcdXYZPoint(centerX, centerY, centerZ);
      GeodeticPoint centerGeo = new GeodeticPoint();
      Ellipsoids.DEFAULT.toGeodetic(point, centerGeo);

      // Example: factor 0.8 gives p = 0.2, so the reference moves a fifth of the way toward the
      // center.
      double p = 1.0 - scaleFactor;
      interpolateGeo(eyeGeo, centerGeo, p, centerGeo);

      eye = new TLcdXYZPoint();

      Ellipsoids.DEFAULT.toGeocentric(centerGeo, (ILcd3DEditablePoint) eye);
    } else {
      // Without an anchor, only the distance to the unchanged reference point changes.
      eye = aCamera.getReferencePoint();
    }
    aCamera.lookAt(eye, newDist, aCamera.getYaw(), aCamera.getPitch(), aCamera.getRoll());
  }

  /**
   * For example, factor 1.2 with a new distance of 7E06 returns false, so a zoom out that far
   * leaves the reference point where it is.
   */
  private boolean isWithinLimits(double aScaleFactor, double aNewDist) {
    // Zooming in is always anchored; zooming out only below the maximum distance
    return aScaleFactor < 1.0 || aNewDist < maxDistance;
  }

  /**
   * Blends linearly from aGeo1 at 0 to aGeo2 at 1. aRes may be the same object as aGeo2 because
   * every input is read before the result is written.
   */
  private static void interpolateGeo(GeodeticPoint aGeo1, GeodeticPoint aGeo2, double aPercentage, GeodeticPoint aRes) {
    double lon1 = aGeo1.getX();
    double lat1 = aGeo1.getY();
    double alt1 = aGeo1.getZ();
    double lon2 = aGeo2.getX();
    double lat2 = aGeo2.getY();
    double alt2 = aGeo2.getZ();

    // Adjust lon1 to the normalized lon2 value
    if (Math.abs(lon1 - 360 - lon2) < Math.abs(lon1 - lon2)) {
      // Example: lon1 350 and lon2 -10 give a difference of 0 after subtracting 360, against 360
      // before, so lon1 becomes -10 and the blend takes the short way.
      lon1 = lon1 - 360;
    } else if (Math.abs(lon1 + 360 - lon2) < Math.abs(lon1 - lon2)) {
      lon1 = lon1 + 360;
    }
    aRes.move3D((1 - aPercentage) * lon1 + aPercentage * lon2,
                (1 - aPercentage) * lat1 + aPercentage * lat2,
                (1 - aPercentage) * alt1 + aPercentage * alt2);
  }

  /**
   * Returns the center's distance from the geocentre divided by that of the point at the same
   * longitude and latitude at height 0. A center 1 percent farther out than that surface point
   * gives about 1.01. A NaN coordinate gives 1.
   */
  private double computeScaleRatio(ILcdEllipsoid aGeodeticDatum) {

    double scale = 1.0;
    if (!Double.isNaN(centerX) && !Double.isNaN(centerY) && !Double.isNaN(centerZ)) {
      double x = centerX;
      double y = centerY;
      double z = centerZ;
      scratch.move3D(x, y, z);
      aGeodeticDatum.toGeodetic(scratch, scratchGeo);
      scratchGeo.move3D(scratchGeo.getLon(), scratchGeo.getLat(), 0);
      aGeodeticDatum.toGeocentric(scratchGeo, scratch);
      double scaledX = scratch.getX();
      double scaledY = scratch.getY();
      double scaledZ = scratch.getZ();
      double scaledR = Math.sqrt(scaledX * scaledX + scaledY * scaledY + scaledZ * scaledZ);
      double originalR = Math.sqrt(x * x + y * y + z * z);
      scale = originalR / scaledR;
    }

    return scale;
  }
}
