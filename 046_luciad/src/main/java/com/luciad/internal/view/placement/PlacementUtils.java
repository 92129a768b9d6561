package com.luciad.internal.view.placement;

import com.luciad.internal.earth.math.EllipsoidPoints;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.mutable.Movable3D;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class PlacementUtils {

  private PlacementUtils() {
  }

  /**
   * Views whose transformation is not a ViewProjections are assumed to be
   * TLspViewXYZWorldTransformation3D; any other type fails the cast.
   */
  public static ILcdPoint getReferenceShape(TLspContext aLayerView) {
    if (aLayerView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return ((ViewProjections)aLayerView.getViewXYZWorldTransformation()).getWorldOrigin();
    } else {
      return ((TLspViewXYZWorldTransformation3D)aLayerView.getViewXYZWorldTransformation()).getEyePoint();
    }
  }

  /**
   * Returns a unit up vector: the ellipsoid normal at the location for geocentric worlds,
   * otherwise the world Z axis.
   */
  public static Point3D computeUpVector(ILcdPoint aLocation, ILcdXYZWorldReference aWorldReference) {
    Point3D result;

    if (aWorldReference instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference ref = (ILcdGeocentricReference)aWorldReference;
      Point3D up = EllipsoidPoints.getNormalFactors(ref.getDatum().getEllipsoid());

      // Scaling each coordinate by the ellipsoid normal factors gives the surface normal
      // direction, which is only a direction until normalized on the next line.
      result = new Point3D(up.x * aLocation.getX(), up.y * aLocation.getY(), up.z * aLocation.getZ());
      result.normalize();
    } else {
      result = new Point3D(0, 0, 1);
    }
    return result;
  }

  /**
   * Builds a local frame whose columns are east-like X, north-like Y and up, with the up vector
   * from computeUpVector.
   */
  public static Matrix4d computeOrientationMatrix(ILcdPoint aLocation, ILcdXYZWorldReference aWorldReference) {
    Vector3d up = computeUpVector(aLocation, aWorldReference);

    // Perpendicular to up within the XY plane. When up is along the Z axis, as in non-geocentric worlds
    // or at the poles, that vector would be zero, so the world X axis is used instead.
    Vector3d xAxis = (up.x == 0 && up.y == 0) ? new Vector3d(1, 0, 0) : new Vector3d(-up.y, up.x, 0);
    xAxis.normalize();
    Vector3d yAxis = new Vector3d();
    // up x xAxis completes a right-handed frame, so yAxis is already unit length when both inputs
    // are unit and orthogonal.
    yAxis.cross(up, xAxis);

    double[] mat = new double[]{
            xAxis.x, yAxis.x, up.x, 0,
            xAxis.y, yAxis.y, up.y, 0,
            xAxis.z, yAxis.z, up.z, 0,
            0, 0, 0, 1};

    return new Matrix4d(mat);
  }

  /**
   * Moves <code>aPoint</code> along <code>anUpVector</code> by <code>(aViewScale - 1) * aScale</code>.
   *
   * @param aViewScale the view scale, no offset is applied if it equals 1
   * @param aPoint     the point to move
   * @param aScale     the scale of the offset
   * @param anUpVector the direction to move in
   * @param aResult    where to put the resulting point
   */
  public static void applyOffset(double aViewScale, ILcdPoint aPoint, float aScale, ILcdPoint anUpVector, ILcdPoint aResult) {
    // With aViewScale 3 and aScale 2, sc is 4 and the point moves 4 units along the up vector;
    // aViewScale 1 also gives sc 0.
    double sc = (aViewScale - 1) * aScale; // aScale = 0 => sc = 0 as well
    ((ILcd3DEditablePoint)aResult).move3D(aPoint);
    ((ILcd3DEditablePoint)aResult).translate3D(sc * anUpVector.getX(), sc * anUpVector.getY(), sc * anUpVector.getZ());
  }
}
