package com.luciad.lucy.addons.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;

class GridReferenceFactory {
  public static boolean TRACEON = false;

  private static GridReferenceFactory instance;

  /**
   * Lazily created single shared instance.
   */
  static GridReferenceFactory getInstance() {
    if (instance == null) {
      instance = new GridReferenceFactory();
    }
    return instance;
  }

  /**
   * from is the current rotation centre and to is the new one. angle is the offset added to the
   * existing rotation.
   */
  ILcdModelReference createReference(ILcdGridReference modelReference,
                                     ILcdPoint from,
                                     ILcdPoint to,
                                     double angle) {

    return computeGridReference(modelReference, from, to, angle);
  }

  /**
   * Computes a model reference for the given model reference, after applying
   * the given rotation offset around the rotation center.
   *
   * @param r0              the reference to be transformed.
   * @param ptCurRotCenter  the current value of the rotation center.
   * @param ptNewRotCenter  the new value of the rotation center.
   * @param rotationOffset  the offset to be applied on the existing rotation.
   * @return the transformed model reference.
   */
  TLcdGridReference computeGridReference(ILcdGridReference r0,
                                         ILcdPoint ptCurRotCenter,
                                         ILcdPoint ptNewRotCenter,
                                         double rotationOffset) {
    /*
    We'll use the following nomenclature :
     - r0 is the source (i.e. current) model reference
     - s0 is the projection of the source model reference
     - s1 is the geodetic datum of the source model reference
   */
    ILcdProjection s0 = r0.getProjection();

    ILcdGeodeticDatum s1 = r0.getGeodeticDatum();

    double commonRotation = r0.getRotation();
    double originOfFalseEastingInSourcePixels = r0.getFalseEasting();
    double originOfFalseNorthingInSourcePixels = r0.getFalseNorthing();

    // rotationOffset goes through Math.cos and Math.sin, so it is in radians. It is added directly
    // to the reference's existing rotation.
    double rotation1 = commonRotation + rotationOffset;
    double originOfFalseEantingInTargetPixels;
    double originOfFalseNorthingInTargetPixels;

    double cos = Math.cos(rotationOffset);
    double sin = Math.sin(rotationOffset);

    // Example: false easting/northing 100/50, both centres (300, 200). An offset of 0 keeps the
    // origin at 100/50. An offset of π/2 gives 300 − (200 − 50) = 150 and 200 + (300 − 100) = 400.
    originOfFalseEantingInTargetPixels = ptNewRotCenter.getX()
            - cos * (ptCurRotCenter.getX() - originOfFalseEastingInSourcePixels)
            - sin * (ptCurRotCenter.getY() - originOfFalseNorthingInSourcePixels);

    originOfFalseNorthingInTargetPixels = ptNewRotCenter.getY()
            + sin * (ptCurRotCenter.getX() - originOfFalseEastingInSourcePixels)
            - cos * (ptCurRotCenter.getY() - originOfFalseNorthingInSourcePixels);

    // Datum, projection, scale and unit of measure carry over unchanged. Only the false origin and
    // the rotation change.
    return new TLcdGridReference(
            s1,
            s0,
            originOfFalseEantingInTargetPixels,
            originOfFalseNorthingInTargetPixels,
            r0.getScale(),
            r0.getUOM(),
            rotation1
    );
  }
}
