/*
 * Converts a model point, an azimuth and a distance in meters into a predicted world point. It
 * first offsets the point in model coordinates, either along an ellipsoid geodesic for geodetic
 * references or by a planar step scaled to the reference's unit. It then runs the offset point
 * through the given model-to-world transformation. The intermediate model point is held in a
 * reused field.
 */
package com.luciad.internal.samples.gxy.common;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Predicts where a point ends up after moving a distance in a direction, in world coordinates: for
 * example the point that gives the direction in which an oriented icon is drawn.
 * <p>
 * The scratch point is kept in a field, so one instance must not be used by several threads at
 * once.
 */
public class WorldOffsetCalculator {

  /**
   * Scratch model point, overwritten on every call.
   */
  private final TLcdXYZPoint predictedModelPoint = new TLcdXYZPoint();

  /**
   * Computes the world point that lies the given distance from a model point in the given
   * direction. On a geodetic model reference the point moves along the geodesic; on other
   * references it moves in a straight line of the reference's plane (the distance is converted to
   * the unit of the reference).
   *
   * @param aModelPoint     the point, in the model reference of the transformation
   * @param aWorldPoint     the world point of the model point: the result when the distance is 0
   * @param aAzimuth        the direction, in degrees clockwise from the north (the y axis)
   * @param aDistance       the distance in meters
   * @param aTransformation the model to world transformation
   * @param aWorldPointSFCT receives the predicted world point; it may be the same object as aWorldPoint
   * @throws TLcdOutOfBoundsException when the predicted point has no world point
   */
  public synchronized void predictWorldPoint(ILcdPoint aModelPoint, ILcdPoint aWorldPoint, double aAzimuth, double aDistance,
                                             ILcdModelXYZWorldTransformation aTransformation, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    // A zero distance copies the given world point and skips the transformation, so it never
    // throws; this works even when the result object and the input are the same.
    if (aDistance == 0) {
      aWorldPointSFCT.move3D(aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ());
      return;
    }
    ILcdModelReference modelReference = aTransformation.getModelReference();
    if (modelReference instanceof ILcdGeodeticReference) {
      ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid()
          .geodesicPointSFCT(aModelPoint, aDistance, aAzimuth, predictedModelPoint);
      // The geodesic step only moves horizontally; the model point's height is put back on the
      // result.
      predictedModelPoint.move3D(predictedModelPoint.getX(), predictedModelPoint.getY(), aModelPoint.getZ());
    } else {
      // Meters are divided by the reference's unit size; for example, with a unit of 1000 m, a
      // distance of 500 m gives 0.5 units.
      double distance = aDistance / TLinGeodeticGridReferenceUtil.getUom(modelReference);
      double azimuth = Math.toRadians(aAzimuth);
      // The x offset is sin(azimuth) and the y offset is cos(azimuth). An azimuth of 0 moves along
      // +y and 90 moves along +x, so a distance of 10 at 90 degrees adds 10 to x.
      predictedModelPoint.move3D(aModelPoint.getX() + distance * Math.sin(azimuth),
                                 aModelPoint.getY() + distance * Math.cos(azimuth),
                                 aModelPoint.getZ());
    }
    // Throws TLcdOutOfBoundsException when the offset point falls outside the world reference; the
    // result object may then be partly written.
    aTransformation.modelPoint2worldSFCT(predictedModelPoint, aWorldPointSFCT);
  }
}
