/*
 * Moves points in XYZ world coordinates so that elevation looks exaggerated. The constructor
 * chooses a mode from the world reference type. For a geocentric world it precomputes per-axis
 * normal factors from the ellipsoid and a fixed offset. Otherwise only the factor is kept.
 * transform then applies the chosen mode to each point and writes the result into the caller's
 * vector.
 */
package com.luciad.internal.view.lightspeed.layer.raster;

import com.luciad.internal.earth.util.TLinOBBUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Utility class to apply elevation exaggeration directly to XYZ world coordinates.
 */
public class GeocentricExaggerationTransform {

  private final double exaggerationFactor;
  private final double elevationOffset;
  private final double normalFactorX;
  private final double normalFactorY;
  private final double normalFactorZ;
  private boolean isGeocentric;

  public GeocentricExaggerationTransform(ILcdXYZWorldReference aWorldReference, double aElevation, double aExaggerationFactor) {
    isGeocentric = aWorldReference instanceof ILcdGeocentricReference;
    exaggerationFactor = aExaggerationFactor;
    if (isGeocentric) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) aWorldReference;
      // per-axis factors derived from the ellipsoid, used to compute the surface normal of a geocentric point
      TLinVector3d geocentricNormalFactor = TLinOBBUtil.getGeocentricNormalFactor(geocentricReference.getGeodeticDatum().getEllipsoid());
      normalFactorX = geocentricNormalFactor.getX();
      normalFactorY = geocentricNormalFactor.getY();
      normalFactorZ = geocentricNormalFactor.getZ();
    } else {
      // Only the geocentric branch of transform reads these factors.
      normalFactorX = normalFactorY = normalFactorZ = 0;
    }
    // This is the extra height an exaggerated reference elevation gets: a factor of 3 and an
    // elevation of 100 give an offset of 200.
    elevationOffset = (aExaggerationFactor - 1.0) * aElevation;
  }

  public void transformPoint(ILcdPoint aPoint, TLinVector3d aResultSFCT) {
    transform(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aResultSFCT);
  }

  public void transform(double aX, double aY, double aZ, TLinVector3d aResultSFCT) {
    if (isGeocentric) {
      // Scaling each coordinate by its axis factor gives a vector along the surface normal at that
      // point.
      aResultSFCT.set(aX * normalFactorX, aY * normalFactorY, aZ * normalFactorZ);
      // Rescaling that vector to length elevationOffset and then adding the point moves the point
      // outward by exactly that distance.
      aResultSFCT.scale(elevationOffset / aResultSFCT.length());
      aResultSFCT.add(aX, aY, aZ);
    } else {
      // Outside a geocentric world, z is taken as height, so only z is multiplied by the factor.
      aResultSFCT.set(aX, aY, aZ * exaggerationFactor);
    }
  }

}
