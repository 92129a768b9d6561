package com.luciad.internal.view.path;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.CartesianPoint3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ViewMarker;

/**
 * Transformation that computes the elevation w.r.t. an elevation Ellipsoid
 */
public class ElevatedTransformationWrapper implements ModelXYZWorldTransformation {
  /**
   * Set only by the constructors; every method delegates to this transformation.
   */
  private ModelXYZWorldTransformation wrapped;
  private Ellipsoid ellipsoid;
  /**
   * Null, as left by the two-argument constructor, keeps the elevation computed on the ellipsoid.
   */
  private Double altitude = null;

  /**
   * Constructor which will wrap the given transformation and will use the given ellipsoid to compute the elevation.
   *
   * @param rawTransformation The transformation to use to compute a Cartesian point in a world reference.
   * @param ellipsoid         The ellipsoid to use to compute the elevation.
   */
  public ElevatedTransformationWrapper(ModelXYZWorldTransformation rawTransformation, Ellipsoid ellipsoid) {
    this.wrapped = rawTransformation;
    this.ellipsoid = ellipsoid;
  }

  /**
   * Constructor which will wrap the given transformation and will use the given ellipsoid and
   * optionally a fixed altitude to compute the elevation.
   *
   * @param rawTransformation The transformation to use to compute a Cartesian point in a world reference.
   * @param ellipsoid         The ellipsoid to use to compute the elevation.
   * @param altitude          optional value which will be used to override the computed elevation in case of a
   *                          {@link #transformPoint3D(com.luciad.shape.Point2, com.luciad.shape.geodesic.EditablePoint3D)} call.
   */
  public ElevatedTransformationWrapper(ModelXYZWorldTransformation rawTransformation, Ellipsoid ellipsoid, Double altitude) {
    this(rawTransformation, ellipsoid);
    this.altitude = altitude;
  }

  /**
   * Returns the model reference of the transformation.
   *
   * @return the model reference of the transformation.
   */
  @Override
  public synchronized ILcdModelReference getModelReference() {
    // All methods lock on this wrapper, so calls made through it reach the wrapped transformation
    // one at a time. Calls made on the wrapped object directly are not covered by this lock.
    return this.wrapped.getModelReference();
  }

  /**
   * Sets the model reference of this transformation.
   *
   * @param modelRef the model reference
   */
  @Override
  public synchronized void setModelReference(ILcdModelReference modelRef) {
    this.wrapped.setModelReference(modelRef);
  }

  /**
   * Returns the XYZ world reference of the transformation.
   *
   * @return the XYZ world reference of the transformation.
   */
  @Override
  public synchronized ViewMarker getXYZWorldReference() {
    return wrapped.getXYZWorldReference();
  }

  /**
   * Sets the world reference of this transformation.
   *
   * @param worldRef the new world reference
   */
  @Override
  public synchronized void setXYZWorldReference(ViewMarker worldRef) {
    this.wrapped.setXYZWorldReference(worldRef);
  }

  /**
   * Transforms a model point with the wrapped transformation and converts the result with the ellipsoid.
   * If a fixed altitude is set, it replaces the elevation of the result.
   *
   * @param src a location in the model reference
   * @param dst the transformed <code>src</code> point
   * @throws com.luciad.util.ConversionException
   *          if the wrapped transformation fails.
   */
  @Override
  public synchronized void transformPoint3D(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {
    // The wrapped result is taken as a Cartesian point and converted to geodetic coordinates on
    // the ellipsoid. dst receives only the converted values.
    CartesianPoint3D mutable = new CartesianPoint3D();
    wrapped.transformPoint3D(src, mutable);
    ellipsoid.toGeodetic(mutable, dst);
    if (altitude != null) {
      // Only z is replaced; x and y still come from the ellipsoid conversion.
      dst.move3D(dst.getX(), dst.getY(), altitude.doubleValue());
    }
  }

  /**
   * Transforms a 3D world point to a 3D point in the model reference, using the wrapped transformation.
   *
   * @param src a 3D world point
   * @param dst the transformed <code>src</code> point
   * @throws com.luciad.util.ConversionException
   *          if the transformation operation fails
   */
  @Override
  public synchronized void inverseTransformPoint3D(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {
    // The inverse and bounds methods pass straight through, and neither the ellipsoid nor the
    // fixed altitude is applied to them.
    wrapped.inverseTransformPoint3D(src, dst);
  }

  /**
   * Transforms the <code>src</code> bounds from model coordinates to XYZ world coordinates.
   *
   * @param src the bounds in the model reference
   * @param dst the bounds in the world reference
   * @throws com.luciad.util.GXYException
   *          if the wrapped transformation fails.
   */
  @Override
  public synchronized void transformBounds3D(ILcdBounds src, EditableBounds dst) throws TLcdNoBoundsException {
    wrapped.transformBounds3D(src, dst);
  }

  /**
   * Transforms the <code>src</code> bounds from XYZ world coordinates to model coordinates.
   *
   * @param src the bounds in the world reference
   * @param dst the bounds in the model reference
   * @throws com.luciad.util.ConversionException
   *          if the wrapped transformation fails.
   */
  @Override
  public synchronized void inverseTransformBounds3D(ILcdBounds src, EditableBounds dst) throws TLcdOutOfBoundsException {
    wrapped.inverseTransformBounds3D(src, dst);
  }
}
