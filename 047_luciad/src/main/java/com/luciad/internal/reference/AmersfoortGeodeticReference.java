/*
 * Converts between ETRS89 geocentric coordinates and geocentric coordinates on this datum's own
 * ellipsoid, combining a seven-parameter similarity transformation with a correction grid. The
 * grid and matrices are built once in the static block and shared read-only by all instances.
 * toGeocentric goes from ETRS89 geodetic coordinates through the forward matrix, then applies the
 * grid's inverse shift on this ellipsoid. fromGeocentric runs the same steps backwards, with the
 * grid's forward shift and the inverse matrix. Both methods carry the input's ellipsoidal height
 * through to the output instead of the height the matrix produces.
 */
package com.luciad.internal.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidRegistry;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * The Amersfoort geodetic reference used in the Netherlands.
 * <p>
 * It combines a default geocentric transformation with a grid file correction.
 * </p>
 */
public class AmersfoortGeodeticReference extends TLcdGeodeticDatum {

  private static final GeodeticDatum etrs89Reference;
  private static final ShiftGrid rdGridCorrection;
  private static final Matrix4d toRdMatrix;
  private static final Matrix4d fromRdMatrix;

  static {
    var ellipsoidRegistry = new EllipsoidRegistry();
    Ellipsoid grs80 = ellipsoidRegistry.getEllipsoid( 7019 );
    etrs89Reference = new TLcdGeodeticDatum( grs80, "European Terrestrial Reference System 1989" );
    try {
      // If loading fails, the IOException is rethrown unchecked, so class initialisation fails and
      // every later use of this class throws as well.
      rdGridCorrection = ShiftGrid.loadGridFile( "com/luciad/geodesy/rdcorr2018.gsb" );
    } catch ( IOException e ) {
      throw new RuntimeException( e );
    }
    // parameters of the default geocentric transformation
    double tx = -565.7346, ty = -50.4058, tz = -465.2895;
    double rx = -1.91513e-6, ry = +1.60365e-6, rz = -9.09546e-6;
    double ds = -4.07242e-6;
    Matrix3d rot = new Matrix3d();
    // The rotation is the product Rz(-rz)·Ry(-ry)·Rx(-rx). rot is reused for each axis and rtot
    // accumulates the product by right-multiplication, so the order of these calls fixes the
    // result.
    rot.rotZ( -rz );
    Matrix3d rtot = new Matrix3d( rot );
    rot.rotY( -ry );
    rtot.mul( rot );
    rot.rotX( -rx );
    rtot.mul( rot );
    // The matrix maps p to (1 + ds)·R·p + t, with the rotation scaled by 1 + ds and the
    // translation added. fromRdMatrix is its inverse and is used by fromGeocentric.
    toRdMatrix = new Matrix4d( rtot, new Vector3d( tx, ty, tz ), 1. + ds );
    fromRdMatrix = new Matrix4d();
    fromRdMatrix.invert( toRdMatrix );
  }

  public AmersfoortGeodeticReference() {
    // The overridden conversions below use only the ellipsoid from these settings. They take the
    // shift itself from the static matrices and grid.
    initialize(
        /*tx*/ +565.4171,
        /*ty*/ +50.3319,
        /*tz*/ +465.5524,
        /*rx*/ -1.934200000000002e-06,
        /*ry*/ +1.6677000000000016e-06,
        /*rz*/ -9.10190000000001e-06,
        /*ds*/ 1.0000040725,
        /*ep*/ 0.,
        /*ellipsoid*/ new EllipsoidRegistry().getEllipsoid( 7004 ),
        /*geocentric*/ new CustomGeodeticDatum(),
        /*name*/ "Amersfoort"
    );
  }

  @Override
  public void toGeocentric( ILcdPoint aPoint, ILcd3DEditablePoint aResult ) {
    LonLatHeightPoint point = new LonLatHeightPoint();
    etrs89Reference.geocentricToGeodetic( aPoint, point );
    double orig_z = point.getZ();
    // apply the default transformation with the height set to 43
    point.move3D( point.getX(), point.getY(), 43. );
    Point3D geocentric = new Point3D();
    etrs89Reference.geodeticToGeocentric( point, geocentric );
    transformPoint( toRdMatrix, geocentric, aResult );
    // apply the grid correction
    point = new LonLatHeightPoint();
    // From here the matrix output is read on this datum's ellipsoid, not the ETRS89 one.
    getEllipsoid().geocentricToGeodetic( aResult, point );
    try {
      // The grid takes latitude first and longitude second and returns them in that order, so
      // offset[1] becomes X and offset[0] becomes Y. A point outside the grid throws, and its
      // uncorrected position is kept.
      double[] offset = rdGridCorrection.applyInverseShift(
          point.getY(), point.getX()
      );
      point.move3D( offset[ 1 ], offset[ 0 ], point.getZ() );
    } catch ( TLcdOutOfBoundsException e ) {
      // outside the grid: no correction
    }
    point.move3D( point.getX(), point.getY(), orig_z );
    getEllipsoid().geodeticToGeocentric(
        point, aResult
    );
  }

  @Override
  public void fromGeocentric( ILcdPoint aPoint, ILcd3DEditablePoint aResult ) {
    // apply the grid correction
    LonLatHeightPoint point = new LonLatHeightPoint();
    getEllipsoid().geocentricToGeodetic( aPoint, point );
    try {
      double[] offset = rdGridCorrection.applyShift(
          point.getY(), point.getX()
      );
      point.move3D( offset[ 1 ], offset[ 0 ], point.getZ() );
    } catch ( TLcdOutOfBoundsException e ) {
      // outside the grid: no correction
    }
    double orig_z = point.getZ();
    // set the height to 0
    point.move3D( point.getX(), point.getY(), 0. );
    getEllipsoid().geodeticToGeocentric( point, aResult );
    // apply the default transformation (with height subsequently set to the original height)
    transformPoint( fromRdMatrix, aResult, aResult );
    LonLatHeightPoint result = new LonLatHeightPoint();
    etrs89Reference.geocentricToGeodetic( aResult, result );
    result.move3D( result.getX(), result.getY(), orig_z );
    etrs89Reference.geodeticToGeocentric( result, aResult );
  }

  /**
   * A vecmath Point3d gets the translation part of the matrix applied, unlike a vector.
   */
  private static void transformPoint( Matrix4d aMatrix4d, ILcdPoint aPoint, ILcd3DEditablePoint aResult ) {
    Point3d point3d = new Point3d( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
    aMatrix4d.transform( point3d );
    aResult.move3D( point3d.x, point3d.y, point3d.z );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    // Exact class equality keeps a plain TLcdGeodeticDatum with the same parameters from comparing
    // equal to this subclass.
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    return super.equals( o );
  }

  @Override
  public int hashCode() {
    // Objects.hash of one value gives 31 + super.hashCode(), which stays consistent with equals.
    return Objects.hash( super.hashCode() );
  }
}
