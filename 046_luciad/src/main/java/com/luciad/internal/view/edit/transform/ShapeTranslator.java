package com.luciad.internal.view.edit.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.earth.math.Point3D;
import com.luciad.internal.shape.ShapeSupport;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.FocusPointShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditableShape2D;
import com.luciad.shape.shape2D.PointShape2D;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.shape.shape3D.Movable3D;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

public class ShapeTranslator
{
  /**
   * Geocentric distance between origin and source point. Below it, rotation is skipped in favour
   * of a plain translation.
   */
  private static final double MIN_ANGLE_DISTANCE = 100;

  private ShapeTranslator() {
  }

  /**
   * Translates a shape over the given translation. If the distance between the origin and the
   * source point is large enough, the translated shape will rotate to follow along the
   * reference ellipsoid.
   *
   * @param aShadow          if true, the rotation is disabled.
   * @param aTransformOrigin the reference for this transformation, also called reference point
   * @param aSrcGroundPoint  the source position in world coordinates
   * @param aDstGroundPoint  the translation to apply
   * @param aEllipsoid       the reference ellipsoid
   * @param aShape           the shape to transform
   */
  public static void translateShape( boolean aShadow,
                                     ILcdPoint aTransformOrigin,
                                     ILcdPoint aSrcGroundPoint,
                                     ILcdPoint aDstGroundPoint,
                                     Ellipsoid aEllipsoid, EditableShape2D aShape ) {
    // nothing to translate
    if ( aDstGroundPoint.getX() == 0 && aDstGroundPoint.getY() == 0 && aDstGroundPoint.getZ() == 0 ) {
      // A zero translation on all three axes leaves the shape untouched.
      return;
    }

    // do simple translation if no ellipsoid is provided or the delta Y is zero.
    if ( aShadow ||
         aEllipsoid == null ||
         aTransformOrigin == null || aSrcGroundPoint == null ||
         aDstGroundPoint.getY() == 0 || ShapeSupport.requiresPlainTranslation( aShape ) ) {
      // A plain translation uses only X and Y. The Z of the translation is ignored.
      aShape.translate2D( aDstGroundPoint.getX(), aDstGroundPoint.getY() );
      return;
    }

    PointShape2D src = aSrcGroundPoint.cloneAs2DEditablePoint();
    ILcdPoint origin = aTransformOrigin;
    // use the focus point as origin if the shape has one
    if ( aShape instanceof FocusPointShape ) {
      // For focus-point shapes, the focus point replaces aTransformOrigin. src becomes the focus
      // point shifted by the translation.
      origin = ( (FocusPointShape) aShape ).getFocusPoint();
      // the source point is the translated focus point
      src.move2D( origin );
      src.translate2D( aDstGroundPoint.getX(), aDstGroundPoint.getY() );
    }

    // The Y part is realised by a rotation about the ellipsoid centre. The X part is added
    // afterwards as a plain shift.
    PointShape2D dst = aDstGroundPoint.cloneAs2DEditablePoint();

    // only the Y component of the translation is handled by the rotation
    dst.move2D( 0, dst.getY() );

    // take the origin X in order to reference the delta Y from the same reference
    src.move2D( origin.getX(), src.getY() );

    // Translate and rotate
    rotatePoints( origin, src, dst, aEllipsoid, aShape );

    // the X component is applied as a plain translation
    aShape.translate2D( aDstGroundPoint.getX(), 0 );
  }

  /**
   * Applies a rotation on a shape as if it moved from the origin to the source point. If both
   * points are too close, the shape is translated instead.
   *
   * @param aTransformOrigin the reference for this transformation, also called reference point
   * @param aSrcGroundPoint  the source position in world coordinates
   * @param aDstGroundPoint  the translation to apply if no rotation is done
   * @param aEllipsoid       the reference ellipsoid
   * @param aShape           the shape to rotate
   */
  private static void rotatePoints( ILcdPoint aTransformOrigin, ILcdPoint aSrcGroundPoint, ILcdPoint aDstGroundPoint, Ellipsoid aEllipsoid, EditableShape2D aShape ) {
    // geocentric vectors of the origin and of the source point
    Point3D v1 = new Point3D();
    Point3D v2 = new Point3D();

    Movable3D transformOrigin = aTransformOrigin.cloneAs3DEditablePoint();

    Movable3D srcP = aSrcGroundPoint.cloneAs3DEditablePoint();

    // same points at zero height
    transformOrigin.move3D( transformOrigin.getX(), transformOrigin.getY(), 0 );
    srcP.move3D( srcP.getX(), srcP.getY(), 0 );

    // With both points at zero height, the distance test and the axis depend only on X and Y.
    aEllipsoid.toGeocentric( transformOrigin, v1 );
    aEllipsoid.toGeocentric( srcP, v2 );

    // For close points, v1 x v2 is nearly zero and cannot be normalised reliably. The fallback
    // translates by dst, whose X the caller set to 0, so it shifts in Y only.
    if ( GeoMath.distance( v1, v2 ) < MIN_ANGLE_DISTANCE ) {
      aShape.translate2D( aDstGroundPoint.getX(), aDstGroundPoint.getY() );
      return;
    }

    // Unit vectors make the dot product the cosine. For example, orthogonal vectors give 0, so
    // theta is pi/2.
    v1.normalize();
    v2.normalize();

    // normal vector for the plane defined by focus and src point
    Vector3d axis = new Vector3d();
    axis.cross( v1, v2 );
    axis.normalize();

    // angle between axes
    double theta = Math.acos( v1.dot( v2 ) );
    //rotation matrix around the axis and angle theta
    Matrix4d matrix4d = new Matrix4d();
    matrix4d.setIdentity();
    // Rotating by theta about v1 x v2 turns the v1 direction onto v2. Every shape point gets the
    // same rotation.
    matrix4d.setRotation( new AxisAngle4d( axis, theta ) );

    // out parameters
    EditablePoint3D out = new EditablePoint3D();

    Vector4d v = new Vector4d();

    // An empty shape is left unchanged. The guard also keeps getPoint( 0 ) below in range.
    if ( aShape.getPointCount() > 0 ) {
      // copy of the input points, since the shape is modified while iterating
      double[] trPts = new double[ aShape.getPointCount() * 3 ];
      // Three doubles per point: X, Y and Z at 3*i, 3*i+1 and 3*i+2.
      for ( int i = 0; i < aShape.getPointCount(); i++ ) {
        ILcdPoint srcPoint = aShape.getPoint( i );
        trPts[ 3 * i ] = srcPoint.getX();
        trPts[ 3 * i + 1 ] = srcPoint.getY();
        trPts[ 3 * i + 2 ] = srcPoint.getZ();
      }

      // reused for every point
      Movable3D srcP2 = aShape.getPoint( 0 ).cloneAs3DEditablePoint();
      for ( int i = 0; i < aShape.getPointCount(); i++ ) {
        // geocentric coordinates of the point
        srcP2.move3D( trPts[ 3 * i ], trPts[ 3 * i + 1 ], trPts[ 3 * i + 2 ] );
        // v1 is reused as scratch here, because the angle has already been computed.
        aEllipsoid.toGeocentric( srcP2, v1 );

        // homogeneous coordinates with w = 1
        v.set( v1.getX(), v1.getY(), v1.getZ(), 1 );

        // apply the rotation matrix
        matrix4d.transform( v );

        // Only the geodetic X and Y are written back. The height from toGeodetic is dropped.
        v1.move3D( v.x, v.y, v.z );
        // get projected point
        aEllipsoid.toGeodetic( v1, out );
        // assign the new point to the shape
        aShape.move2DPoint( i, out.getX(), out.getY() );
      }
    }
  }
}
