/*
 * Builds and applies an affine 4x4 matrix that places a local Cartesian frame into the coordinates
 * of a model reference. The frame is anchored at a geodetic origin, turned to a heading and
 * shifted by an optional offset. createWithOffset maps the origin, a point 1000 above it and a
 * point 1000 along the heading through a ReferenceTransformer, which gives the anchor, the up
 * direction and the heading direction. It then multiplies translations and rotations into one
 * matrix. Only the local-to-model direction is supported: the point, in-place and bounds helpers
 * all go through inverseTransformPoint3D, and the opposite direction throws
 * UnsupportedOperationException.
 */
package com.luciad.internal.util.reference;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

public class MatrixReferenceTransformation implements ModelXYTransformation {

  /**
   * Model reference whose makeModelPoint supplies the point and bounds types returned by
   * transformPoint and transformBounds.
   */
  private final ILcdModelReference reference;
  /**
   * Local-to-model matrix; it is applied to column points, so the rightmost factor of a product
   * acts first.
   */
  private final Matrix4d transformationMatrix;

  public static MatrixReferenceTransformation create(ILcdModelReference aReference, ILcdPoint aReferenceOrigin, double aReferenceHeading) {
    return createWithOffset(aReference, aReferenceOrigin, aReferenceHeading, new Point3D(0, 0, 0));
  }

  public static MatrixReferenceTransformation createWithOffset(ILcdModelReference aReference, ILcdPoint aReferenceOrigin, double aReferenceHeading, ILcdPoint aReferenceOffset) {
    try {
      // Each inverseTransformPoint3D call below takes a geodetic point into aReference's model
      // coordinates, so aReferenceOrigin is read as geodetic.
      ReferenceTransformer transformer = new ReferenceTransformer(new TLcdGeodeticReference(), aReference);

      ILcd3DEditablePoint pointInModelCoordinates = aReference.makeModelPoint().cloneAs3DEditablePoint();
      // Model position of the origin; it becomes the final translation and the base from which the
      // up and heading vectors are measured.
      transformer.inverseTransformPoint3D(aReferenceOrigin, pointInModelCoordinates);
      Vector3d pointInLocalCoordinates = new Vector3d(pointInModelCoordinates.getX(), pointInModelCoordinates.getY(), pointInModelCoordinates.getZ());

      // translation that moves the offset to the origin
      Vector3d offsetInverted = new Vector3d(-aReferenceOffset.getX(), -aReferenceOffset.getY(), -aReferenceOffset.getZ());
      // Applied first, so a local point equal to aReferenceOffset lands exactly on the origin's
      // model position; with the zero offset from create it is the identity.
      Matrix4d toOffsetOrigin = new Matrix4d();
      toOffsetOrigin.setIdentity();
      toOffsetOrigin.setTranslation(offsetInverted);

      Matrix4d fromLocalToOffsetOrigin = new Matrix4d();
      fromLocalToOffsetOrigin.setIdentity();
      fromLocalToOffsetOrigin.setTranslation(pointInLocalCoordinates);

      // find the up-direction
      ILcd3DEditablePoint pointInModelCoordinates2 = aReferenceOrigin.cloneAs3DEditablePoint();
      // Raising the height by 1000 and subtracting the origin's model position gives the vertical
      // at the origin as a model-space direction.
      pointInModelCoordinates2.translate3D(0, 0, 1000.0);
      ILcd3DEditablePoint pointInModelCoordinates3 = aReference.makeModelPoint().cloneAs3DEditablePoint();
      transformer.inverseTransformPoint3D(pointInModelCoordinates2, pointInModelCoordinates3);
      Vector3d pointInLocalCoordinates3 = new Vector3d(pointInModelCoordinates3.getX(), pointInModelCoordinates3.getY(), pointInModelCoordinates3.getZ());
      Vector3d upDirection = pointInLocalCoordinates3;
      upDirection.sub(pointInLocalCoordinates);
      upDirection.normalize();

      // Turns local +Z onto the model up vector, tilting the flat local frame to stand on the
      // origin.
      Matrix4d fromFlatToUpDirectionCoordinates = rotationBetween(new Vector3d(0, 0, 1), upDirection);

      // find the direction of the heading
      ILcd3DEditablePoint pointInModelCoordinates4 = aReferenceOrigin.cloneAs3DEditablePoint();
      // Point 1000 along the geodesic from the origin at azimuth aReferenceHeading; its normalized
      // model offset from the origin is the heading direction held in eastDirection.
      TLcdEllipsoid.DEFAULT.geodesicPointSFCT(aReferenceOrigin, 1000.0, aReferenceHeading, pointInModelCoordinates4);
      ILcd3DEditablePoint pointInModelCoordinates5 = aReference.makeModelPoint().cloneAs3DEditablePoint();
      transformer.inverseTransformPoint3D(pointInModelCoordinates4, pointInModelCoordinates5);
      Vector3d pointInLocalCoordinates5 = new Vector3d(pointInModelCoordinates5.getX(), pointInModelCoordinates5.getY(), pointInModelCoordinates5.getZ());
      Vector3d eastDirection = pointInLocalCoordinates5;
      eastDirection.sub(pointInLocalCoordinates);
      eastDirection.normalize();

      // north direction after rotating onto the up-direction
      Vector3d flatNorthOld = new Vector3d(0, 1, 0);
      // Local +Y after the tilt stays perpendicular to upDirection, because the tilt carries +Z
      // onto up and +Y is perpendicular to +Z.
      fromFlatToUpDirectionCoordinates.transform(flatNorthOld);
      flatNorthOld.normalize();

      // signed angle around the up-direction from that north to the heading direction
      double reducedAngle = signedAngle(flatNorthOld, eastDirection, upDirection);

      Matrix4d rotateAlongUpDirection = new Matrix4d();
      rotateAlongUpDirection.setIdentity();
      // Spinning about up by reducedAngle turns the tilted +Y toward the heading, so local +Y
      // follows aReferenceHeading.
      rotateAlongUpDirection.setRotation(new AxisAngle4d(upDirection, reducedAngle));

      Matrix4d result = new Matrix4d();
      result.setIdentity();
      // Product T(origin)·R(up, angle)·R(Z→up)·T(-offset): a point loses the offset, is tilted,
      // spun to the heading, then moved to the origin; with zero offset, local (0,0,h) maps to the
      // origin plus h times the up vector.
      result.mul(fromLocalToOffsetOrigin);
      result.mul(rotateAlongUpDirection);
      result.mul(fromFlatToUpDirectionCoordinates);
      result.mul(toOffsetOrigin);

      return new MatrixReferenceTransformation(aReference, result);
    } catch (TLcdOutOfBoundsException ex) {
      // Out-of-bounds failures from the reference transformer are rethrown unchecked, so create
      // and createWithOffset declare no checked exception.
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Returns a mapping rotation between two vectors
   *
   * @param aFrom the vector to rotate from
   * @param aTo   the vector to rotate to
   * @return a rotation matrix rotating the first vector onto the second one
   */
  private static Matrix4d rotationBetween(Vector3d aFrom, Vector3d aTo) {
    // Both inputs are normalized so the quaternions below have unit length and give a pure
    // rotation.
    Vector3d v0 = new Vector3d(aFrom);
    v0.normalize();
    Vector3d v1 = new Vector3d(aTo);
    v1.normalize();

    double dot = v0.dot(v1);
    Quat4d q;
    Vector3d axis = new Vector3d();
    // Beyond about 177.4 degrees apart, s in the other branch nears zero, so a half turn about an
    // axis perpendicular to v0 is used; +X replaces +Z when v0 lies near the Z axis and the cross
    // vanishes.
    if (dot < -0.999) {
      axis.cross(new Vector3d(0, 0, 1), v0);
      if (axis.lengthSquared() < 0.01) {
        axis.cross(new Vector3d(1, 0, 0), v0);
      }
      axis.normalize();
      double angle = Math.PI;
      double s = Math.sin(0.5 * angle);
      q = new Quat4d(axis.x * s, axis.y * s, axis.z * s, Math.cos(0.5 * angle));
    } else {
      axis.cross(v0, v1);
      // Shortest-arc quaternion with s = sqrt(2(1+dot)); for v0 = +Z and v1 = +X, dot is 0, the
      // cross is +Y, s is sqrt 2 and q = (0, 0.707, 0, 0.707), a 90 degree turn about Y taking Z
      // onto X.
      double s = Math.sqrt((1 + dot) * 2.0);
      double invS = 1.0 / s;
      q = new Quat4d(axis.x * invS, axis.y * invS, axis.z * invS, s * 0.5);
    }
    return new Matrix4d(q, new Vector3d(0, 0, 0), 1.0);
  }

  public static MatrixReferenceTransformation fromMatrix(ILcdModelReference aReference, Matrix4d aMatrix) {
    // The given matrix is stored without copying, so later changes to it, or to the one
    // getTransformationMatrix returns, alter this transformation.
    return new MatrixReferenceTransformation(aReference, aMatrix);
  }

  private MatrixReferenceTransformation(ILcdModelReference aReference, Matrix4d aMatrix) {
    reference = aReference;
    transformationMatrix = aMatrix;
  }

  public ILcdModelReference getReference() {
    return reference;
  }

  public Matrix4d getTransformationMatrix() {
    return transformationMatrix;
  }

  @Override
  public void setSourceReference(ILcdModelReference aNewReference) {
    // The reference and matrix are fixed at construction, so both setters throw.
    throw new UnsupportedOperationException("Don't use " + getClass().getSimpleName() + ".setSourceReference");
  }

  @Override
  public void setTargetReference(ILcdModelReference aNewReference) {
    throw new UnsupportedOperationException("Don't use " + getClass().getSimpleName() + ".setDestinationReference");
  }

  @Override
  public void inverseTransformPoint3D(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) {
    // All three source coordinates are copied before the destination moves, so source and
    // destination may be the same point, as transformInPlace relies on.
    Point3d local = new Point3d(aSourcePoint.getX(), aSourcePoint.getY(), aSourcePoint.getZ());
    transformationMatrix.transform(local);
    aDestinationPointSFCT.move3D(local.x, local.y, local.z);
  }

  @Override
  public void transformPoint3D(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) {
    throw new UnsupportedOperationException("Don't use " + getClass().getSimpleName() + ".destinationPoint2sourceSFCT");
  }

  public void transformInPlace(ILcd3DEditablePoint aPoint3d) {
    inverseTransformPoint3D(aPoint3d, aPoint3d);
  }

  public ILcdPoint transformPoint(ILcdPoint aSourcePoint) {
    ILcd3DEditablePoint result = reference.makeModelPoint().cloneAs3DEditablePoint();
    inverseTransformPoint3D(aSourcePoint, result);
    return result;
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds, EditableBounds aDestinationBoundsSFCT) {
    // As the matrix is affine, the transformed box lies inside the axis-aligned box of its eight
    // transformed corners; the transformed center only seeds that box with zero size.
    ILcd3DEditablePoint transformedCenter = aSourceBounds.getCenter().cloneAs3DEditablePoint();
    transformInPlace(transformedCenter);
    aDestinationBoundsSFCT.move3D(transformedCenter);
    aDestinationBoundsSFCT.setWidth(0);
    aDestinationBoundsSFCT.setHeight(0);
    aDestinationBoundsSFCT.setDepth(0);

    // Cloned from the location only to get a point of the source's type; each corner then
    // overwrites its coordinates.
    ILcd3DEditablePoint helper = aSourceBounds.getLocation().cloneAs3DEditablePoint();
    helper.move3D(aSourceBounds.getMinX(), aSourceBounds.getMinY(), aSourceBounds.getMinZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);

    helper.move3D(aSourceBounds.getMinX(), aSourceBounds.getMinY(), aSourceBounds.getMaxZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);

    helper.move3D(aSourceBounds.getMinX(), aSourceBounds.getMaxY(), aSourceBounds.getMinZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);

    helper.move3D(aSourceBounds.getMinX(), aSourceBounds.getMaxY(), aSourceBounds.getMaxZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);

    helper.move3D(aSourceBounds.getMaxX(), aSourceBounds.getMinY(), aSourceBounds.getMinZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);

    helper.move3D(aSourceBounds.getMaxX(), aSourceBounds.getMinY(), aSourceBounds.getMaxZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);

    helper.move3D(aSourceBounds.getMaxX(), aSourceBounds.getMaxY(), aSourceBounds.getMinZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);

    helper.move3D(aSourceBounds.getMaxX(), aSourceBounds.getMaxY(), aSourceBounds.getMaxZ());
    transformInPlace(helper);
    aDestinationBoundsSFCT.includePoint3D(helper);
  }

  /**
   * Safe as an in-place call only because every corner is read from the source before that same
   * bounds object is written. transformBounds3D writes the center and sets the size to 0 before
   * the min/max reads, so a copy of the bounds is passed as the source.
   */
  public void transformBoundsInPlace(EditableBounds aDestinationBoundsSFCT) {
    transformBounds3D(aDestinationBoundsSFCT.cloneAs3DEditableBounds(), aDestinationBoundsSFCT);
  }

  public ILcdBounds transformBounds(ILcdBounds aSourceBounds) {
    // A model point's bounds serve as a destination of the reference's bounds type;
    // transformBounds3D overwrites its position and size.
    EditableBounds transformedCenter = reference.makeModelPoint().getBounds().cloneAs3DEditableBounds();
    transformBounds3D(aSourceBounds, transformedCenter);
    return transformedCenter;
  }

  @Override
  public void inverseTransformBounds3D(ILcdBounds aSourceBounds, EditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException("Don't use " + getClass().getSimpleName() + ".destinationBounds2sourceSFCT");
  }


  /**
   * Returns the signed angle between two vectors, according to a direction around an axis
   *
   * @param aFrom  the first vector
   * @param aTo    the second vector
   * @param aUpVec the direction
   * @return the signed angle between the two vectors
   */
  private static double signedAngle(Vector3d aFrom, Vector3d aTo, Vector3d aUpVec) {
    // Vector3d.angle is unsigned in [0, pi]; the sign comes from whether from × to points along or
    // against aUpVec, e.g. from +Y to +X about +Z gives cross (0,0,-1) and -pi/2, the angle that
    // turns +Y onto +X.
    double result = aFrom.angle(aTo);
    Vector3d cross = new Vector3d();
    cross.cross(aFrom, aTo);
    if (aUpVec.dot(cross) < 0) {
      result = -result;
    }
    return result;
  }

}
