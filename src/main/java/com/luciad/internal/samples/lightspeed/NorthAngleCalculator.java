/*
 * Measures how far a Lightspeed view is turned away from north at its center. It projects the view
 * center onto the ellipsoid, steps one meter north along the geodesic, and compares where both
 * points land in the view. The six point fields are scratch buffers that every call overwrites, so
 * concurrent calls on one instance would corrupt each other's values. When the world reference is
 * not geographic or the center cannot be located, the rotation or yaw of the transformation gives
 * the answer instead.
 */
package com.luciad.internal.samples.lightspeed;

import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;

/**
 * Computes the angle between the up direction of a Lightspeed view and north, at the center of
 * the view: the center and a point slightly north of it are located on the earth, and the angle
 * between their view positions is measured.
 */
public class NorthAngleCalculator {

  private final TLcdXYZPoint centerWorld = new TLcdXYZPoint();
  private final TLcdXYZPoint offsetWorld = new TLcdXYZPoint();
  private final TLcdXYZPoint centerView = new TLcdXYZPoint();
  private final TLcdXYZPoint offsetView = new TLcdXYZPoint();
  private final TLcdLonLatHeightPoint centerLonLat = new TLcdLonLatHeightPoint();
  private final TLcdLonLatHeightPoint offsetLonLat = new TLcdLonLatHeightPoint();

  /**
   * Returns the clockwise angle, in degrees, from the up direction of the view to north at the
   * center of the view (to magnetic north when a magnetic north map is given). When the center
   * cannot be located on the earth, the rotation of the transformation is used.
   *
   * @param aView                     the view, which gives the world reference
   * @param aViewXYZWorldTransformation the transformation to measure (the view's or a trial copy)
   * @param aMagneticNorthMap         the magnetic north map, or null for geographic north
   * @return the angle in degrees
   */
  public double computeNorthAngle(ILspView aView, ALspViewXYZWorldTransformation aViewXYZWorldTransformation, ILcdMagneticNorthMap aMagneticNorthMap) {
    try {
      // Throws ClassCastException for a non-geographic world reference; the catch below turns that
      // into the fallback angle.
      ILcdGeoReference worldReference = (ILcdGeoReference) aView.getXYZWorldReference();
      TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(worldReference.getGeodeticDatum());
      TLcdGeoReference2GeoReference world2LonLat = new TLcdGeoReference2GeoReference(worldReference, geodeticReference);
      ILcdEllipsoid ellipsoid = worldReference.getGeodeticDatum().getEllipsoid();

      // Integer division picks the center pixel, for example width 801 gives x 400.
      Point center = new Point(aViewXYZWorldTransformation.getWidth() / 2, aViewXYZWorldTransformation.getHeight() / 2);
      // Locates the center on the ellipsoid rather than on terrain. If this or a later conversion
      // cannot be done, the TLcdOutOfBoundsException is handled by the fallback below.
      aViewXYZWorldTransformation.viewAWTPoint2worldSFCT(center, ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, centerWorld);
      world2LonLat.sourcePoint2destinationSFCT(centerWorld, centerLonLat);
      // A point 1 meter north of the center, on the same height.
      ellipsoid.geodesicPointSFCT(centerLonLat, 1, 0, offsetLonLat);
      // The center is converted back from lon-lat as well. Both view points then come from the
      // same conversion and differ only by the one-meter step.
      world2LonLat.destinationPoint2sourceSFCT(centerLonLat, centerWorld);
      world2LonLat.destinationPoint2sourceSFCT(offsetLonLat, offsetWorld);
      aViewXYZWorldTransformation.worldPoint2ViewSFCT(centerWorld, centerView);
      aViewXYZWorldTransformation.worldPoint2ViewSFCT(offsetWorld, offsetView);

      // The view angle of the north direction, clockwise from up (view y points down).
      double viewAngle = Math.atan2(offsetView.getY() - centerView.getY(), offsetView.getX() - centerView.getX()) + Math.PI / 2.0;
      // viewAngle is the view direction of north, clockwise from up. With north straight up the
      // offset lies above the center, atan2(-k, 0) = -π/2, and adding π/2 gives 0°. With north to
      // the right, atan2(0, k) = 0 gives 90°. The result is not normalized and lies in (-90°,
      // 270°].
      double angle = Math.toDegrees(viewAngle);
      if (aMagneticNorthMap != null) {
        // The declination is looked up at centerLonLat, which holds the center location computed
        // in this call.
        angle += aMagneticNorthMap.retrieveDeclinationAt(centerLonLat);
      }
      return angle;
    } catch (TLcdOutOfBoundsException | ClassCastException e) {
      // Fallback uses the negated rotation (2D) or yaw (3D) of the transformation. Any other
      // transformation type gives 0.
      if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D) {
        return -((TLspViewXYZWorldTransformation2D) aViewXYZWorldTransformation).getRotation();
      } else if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
        return -((TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformation).getYaw();
      }
      return 0;
    }
  }
}
