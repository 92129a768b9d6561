/*
 * Exaggerates point heights in an XYZ world reference by a vertical scale. For geocentric
 * references, each point is moved by a fixed distance along a direction built from factors taken
 * from the datum's ellipsoid. For other references, only z is multiplied.
 */
package com.luciad.internal.view.terrain;

import com.luciad.internal.earth.math.EllipsoidUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.XYZWorldReference;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.ILcdXYZWorldReference;

public class HeightScaler {

  private final double verticalScale;
  private final double heightOffset;

  private final double ellipsoidX;
  private final double ellipsoidY;
  private final double ellipsoidZ;
  private boolean geodetic;

  public HeightScaler(XYZWorldReference xyzReference, double maxHeight, double verticalScale) {
    geodetic = xyzReference instanceof ILcdGeocentricReference;
    this.verticalScale = verticalScale;
    if (geodetic){
      Point3D point3D = EllipsoidUtil.getNormalFactors(((ILcdGeocentricReference) xyzReference).getGeodeticDatum().getEllipsoid());
      this.ellipsoidX = point3D.getX();
      this.ellipsoidY = point3D.getY();
      this.ellipsoidZ = point3D.getZ();
    } else{
      this.ellipsoidZ = 0.0;
      this.ellipsoidY = 0.0;
      this.ellipsoidX = 0.0;
    }
    // Example: a scale of 3 with maxHeight 100 gives an offset of 200, while a scale of 1 gives 0,
    // so geocentric points come out unchanged.
    heightOffset = (verticalScale - 1) * maxHeight;
  }

  public double getVerticalScale() {
    return verticalScale;
  }

  public void transformPoint(ILcdPoint p, Point3D destination) {
    transformPoint(p.getX(), p.getY(), p.getZ(), destination);
  }

  public void transformPoint(double x, double y, double z, Point3D destination) {
    if (geodetic) {
      // Each coordinate is multiplied by its ellipsoid factor to get a direction; that direction
      // is then rescaled to length heightOffset and added to the original point.
      destination.set(ellipsoidX * x, ellipsoidY * y, ellipsoidZ * z);
      destination.scale(heightOffset / destination.length());
      destination.add(x, y, z);
    } else {
      // Example: z 50 with scale 2 becomes 100; x and y are copied unchanged into destination.
      destination.set(x, y, z * verticalScale);
    }
  }

}
