/*
 * Applies elevation exaggeration to points. In a geocentric world each point is shifted by a fixed
 * offset, computed once from the elevation given to the constructor, along its coordinates
 * weighted per axis by ellipsoid factors. In any other world z is multiplied by the factor. The
 * constructor fixes the mode, weights and offset, and exaggerate writes into the caller's vector.
 */
package com.luciad.internal.view.lightspeed.layer.raster;

import com.luciad.internal.earth.util.TLinOBBUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * <p>Provides methods to apply elevation exaggeration to a point
 * represented by its x, y and z coordinates.
 */
public class ElevationExaggerator {

  private final double exaggerationFactor;
  private final double normalX;
  private final double normalY;
  private final double normalZ;
  private final double elevationOffset;
  private boolean geocentric;

  public ElevationExaggerator(ILcdXYZWorldReference aWRS, double aElevation, double aExaggerationFactor) {
    geocentric = aWRS instanceof ILcdGeocentricReference;
    exaggerationFactor = aExaggerationFactor;

    if (geocentric) {
      ILcdGeocentricReference xyzWorldReference = (ILcdGeocentricReference) aWRS;
      TLinVector3d vector3d = TLinOBBUtil.getGeocentricNormalFactor(xyzWorldReference.getGeodeticDatum().getEllipsoid());
      normalX = vector3d.getX();
      normalY = vector3d.getY();
      normalZ = vector3d.getZ();
    }
    else {
      normalX = 0.0;
      normalY = 0.0;
      normalZ = 0.0;
    }

    // For factor 3 and elevation 100 the offset is 200. Factor 1 gives 0, so geocentric points
    // come back unchanged.
    elevationOffset = (aExaggerationFactor - 1.0) * aElevation;
  }

  public double getExaggerationFactor(){
    return exaggerationFactor;
  }

  public void exaggerate(ILcdPoint aPoint, TLinVector3d aResultSFCT) {
    exaggerate(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aResultSFCT);
  }

  public void exaggerate(double aX, double aY, double aZ, TLinVector3d aResultSFCT) {
    if (geocentric) {
      // The weighted vector is rescaled to length elevationOffset and added to the point. The
      // shift therefore depends on the stored elevation, not on aZ.
      aResultSFCT.set(normalX * aX, normalY * aY, normalZ * aZ);
      aResultSFCT.scale(elevationOffset / aResultSFCT.length());
      aResultSFCT.add(aX, aY, aZ);
    }
    else {
      aResultSFCT.set(aX, aY, aZ * exaggerationFactor);
    }
  }
}
