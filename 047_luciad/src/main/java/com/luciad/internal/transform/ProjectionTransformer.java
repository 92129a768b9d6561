package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Cartesian3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Transforms points and bounds from a <code>UnitReference</code> to a <code>ProjectedModelReference</code>.
 *
 * @see ProjectedDatumTransformer
 */
public class ProjectionTransformer implements PointTransformer, PointTransform {

  private UnitReference sourceReference;
  private ProjectedModelReference destinationReference;
  /**
   * Datum, ellipsoid, projection and the numeric parameters below are cached by the setters. A
   * setter given null clears only its reference field; these cached values keep their previous
   * contents.
   */
  private GeodeticDatum sourceGeodesy;
  private GeodeticDatum destinationGeodesy;
  private Ellipsoid ellipsoid;
  private ProjectionModel projection;
  private double offsetX;
  private double offsetY;
  private double scale;
  private double unitFactor;
  private double inverseUnitFactor;
  private double rotationSin;
  private double rotationCos;
  private boolean flipX;
  private boolean flipY;
  /**
   * True when the two datums are compatible, in which case the point methods skip the WGS84 round
   * trip. Each setter recomputes it, so the references can be set in either order.
   */
  private boolean sameGeodesy;
  private int precision = 4;
  /**
   * Each instance owns its own bounds helper; copy() gives the copy a new one instead of sharing
   * it.
   */
  private BoundsTransformer helper = new BoundsTransformer();

  /**
   * Constructs a ProjectionTransformer object, without source or destination reference.
   * To be able to use this object these both needs to be set.
   */
  public ProjectionTransformer() {
    // Both references start null, so every point conversion throws NullPointerException until both
    // setters have received non-null values.
    this(null, null);
  }

  /**
   * Constructs a ProjectionTransformer for the given source and destination references.
   *
   * @param source      a source unit reference.
   * @param destination a destination projection model reference.
   */
  public ProjectionTransformer(UnitReference source, ProjectedModelReference destination) {
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Sets the precision used when transforming bounds. The default precision is 4.
   *
   * @param value the precision
   * @see #getPrecision()
   */
  public void setPrecision(int value) {
    precision = value;
  }

  /**
   * Returns the precision used when transforming bounds.
   *
   * @see #setPrecision(int)
   */
  public int getPrecision() {
    return precision;
  }

  /**
   * Gets the source reference
   *
   * @return the source reference
   */
  public UnitReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference.
   * A <code>UnitReference</code> contains information about the <code>GeodeticDatum</code>
   * used by the given geographic/projected model space CRS. This information will be used
   * as the source geodetic information for the transformation.
   *
   * @param source the new source reference
   */
  public void setSourceReference(UnitReference source) {
    sourceReference = source;
    if (source != null) {
      sourceGeodesy = sourceReference.getGeodeticDatum();
      // Stays false until a destination datum is known; setDestinationReference recomputes it once
      // both sides exist.
      sameGeodesy = destinationGeodesy != null &&
                    destinationGeodesy.isCompatibleWith(sourceGeodesy);
    }
  }

  /**
   * Returns the destination reference.
   *
   * @return the destination reference
   */
  public ProjectedModelReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference.
   * A <code>ProjectedModelReference</code> contains information about the <code>GeodeticDatum</code>
   * used by the given projected model space CRS, as well as all the necessary projection information.
   * The information about the <code>GeodeticDatum</code> will be used
   * as the destination geodetic information for the transformation.
   *
   * @param destination the new destination reference.
   */
  public void setDestinationReference(ProjectedModelReference destination) {
    destinationReference = destination;
    if (destination != null) {
      projection = destinationReference.getProjection();
      destinationGeodesy = destinationReference.getGeodeticDatum();
      ellipsoid = destinationGeodesy.getEllipsoid();
      offsetX = destinationReference.getFalseEasting();
      offsetY = destinationReference.getFalseNorthing();
      scale = destinationReference.getScale();
      unitFactor = destinationReference.getUnitOfMeasure();
      // Computed once so the per-point path multiplies instead of dividing. A unit factor of 0
      // makes this infinite.
      inverseUnitFactor = 1 / unitFactor;
      rotationCos = Math.cos(destinationReference.getRotation());
      rotationSin = Math.sin(destinationReference.getRotation());
      flipX = ReferenceFormatUtil.isFlippedX(destinationReference);
      flipY = ReferenceFormatUtil.isFlippedY(destinationReference);
      // Without this, setting the destination after the source would leave sameGeodesy as it was
      // computed against the previous destination.
      if (sourceGeodesy != null) {
        sameGeodesy = sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

  /**
   * Called first by every point conversion, so an unset reference fails with a clear message
   * instead of deep inside the datum code.
   */
  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  @Override
  public void convertPoint(ILcdPoint point, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();

    // Convert from the source unit of measure.
    double unitOfMeasure = sourceReference.getUnitOfMeasure();
    ILcd3DEditablePoint geodetic = new Point3D();
    // Source coordinates are brought into the base unit before any datum work. For example, a unit
    // of measure of 1000 turns (2, 3, 0) into (2000, 3000, 0).
    geodetic.move3D(point.getX() * unitOfMeasure, point.getY() * unitOfMeasure, point.getZ() * unitOfMeasure);

    // Incompatible datums are shifted through WGS84: source to WGS84, then WGS84 to destination,
    // writing back into geodetic.
    if (!sameGeodesy) {
      // Shift the datum when the geodesies are not compatible.
      Point3D wgs84 = new Point3D();
      sourceGeodesy.toWgs84(geodetic, wgs84);
      destinationGeodesy.fromWgs84(wgs84, geodetic);
    }

    Cartesian3D cartesian = new Cartesian3D();
    ellipsoid.toCartesian(geodetic, cartesian);
    projection.toProjectedEllipsoid(cartesian, ellipsoid, result);

    // Worked example with rotationCos 1, rotationSin 0, scale 1, unitFactor 0.5 and offsets (10,
    // 20): projected (100, 200) becomes (210, 420). The offsets are added after the unit
    // conversion, so they are in destination units.
    double x = result.getX();
    double y = result.getY();

    // Rotate, scale and offset the projected coordinates.
    double tx = (x * rotationCos + y * rotationSin) * scale * inverseUnitFactor + offsetX;
    double ty = (-x * rotationSin + y * rotationCos) * scale * inverseUnitFactor + offsetY;

    // Flips are applied last, after the offsets, so convertToModel has to undo them before
    // subtracting the offsets.
    result.move2D(flipX ? -tx : tx, flipY ? -ty : ty);
  }

  /**
   * Transforms the given bounds to two-dimensional bounds in the destination reference.
   */
  @Override
  public void convertBounds(ILcdBounds bounds, ILcd2DEditableBounds result) throws TLcdNoBoundsException {
    // This method does not call checkReferences itself; the references and flags are passed to the
    // helper as they are.
    helper.transformShape(this, sourceReference, destinationReference, sameGeodesy, precision, bounds, result);
  }

  @Override
  public void transformPoint(ILcdPoint point, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();

    // Convert from the source unit of measure.
    double unitOfMeasure = sourceReference.getUnitOfMeasure();
    ILcd3DEditablePoint geodetic = new Point3D();
    geodetic.move3D(point.getX() * unitOfMeasure, point.getY() * unitOfMeasure, point.getZ() * unitOfMeasure);

    // Here result serves only as the WGS84 scratch point; the projection and the final move2D
    // overwrite it.
    if (!sameGeodesy) {
      // Shift the datum when the geodesies are not compatible.
      sourceGeodesy.toWgs84(geodetic, result);
      destinationGeodesy.fromWgs84(result, geodetic);
    }

    Cartesian3D cartesian = new Cartesian3D();
    ellipsoid.toCartesian(geodetic, cartesian);
    // The height is stored before the planar coordinates. It is the ellipsoidal height minus the
    // destination geoid height at the cartesian x/y, converted to destination units.
    result.move3D(0,0,(cartesian.getZ() - destinationGeodesy.getGeoidHeight(cartesian.getX(), cartesian.getY())) * inverseUnitFactor);

    projection.toProjectedEllipsoid(cartesian, ellipsoid, result);

    double x = result.getX();
    double y = result.getY();

    // Rotate, scale and offset the projected coordinates.
    double tx = (x * rotationCos + y * rotationSin) * scale * inverseUnitFactor + offsetX;
    double ty = (-x * rotationSin + y * rotationCos) * scale * inverseUnitFactor + offsetY;

    result.move2D(flipX ? -tx : tx, flipY ? -ty : ty);
  }

  @Override
  public void convertToModel(ILcdPoint point, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();
    double x = point.getX();
    double y = point.getY();

    // Undoes the forward steps in reverse order: flip first, then subtract the offsets.
    x = (flipX ? -x : x) - offsetX;
    y = (flipY ? -y : y) - offsetY;

    // Inverse of the forward rotation, which is exact only when rotationCos² + rotationSin² is 1.
    // The unit factor is multiplied back in and scale is divided out, so scale must be non-zero.
    double projX = unitFactor * (x * rotationCos - y * rotationSin) / scale;
    double projY = unitFactor * (x * rotationSin + y * rotationCos) / scale;

    ILcd2DEditablePoint planar = new MutablePoint2D();
    planar.move2D(projX, projY);
    Cartesian3D cartesian = new Cartesian3D();
    // Height goes into the base unit before the inverse projection.
    cartesian.move3D(0, 0, unitFactor * point.getZ());
    
    projection.toGeodeticEllipsoid(planar, ellipsoid, cartesian);
    destinationGeodesy.toGeocentric(cartesian, result);
    
    // Same WGS84 round trip as the forward path, but from the destination datum back to the source
    // datum.
    if (!sameGeodesy) {
      Point3D wgs84 = new Point3D();
      destinationGeodesy.toWgs84(result, wgs84);
      sourceGeodesy.fromWgs84(wgs84, result);
    }
    // Converts the result back to source units. For example, a unit of measure of 1000 turns 2000
    // into 2.
    double inverseUnitOfMeasure = 1 / sourceReference.getUnitOfMeasure();
    result.move3D(result.getX() * inverseUnitOfMeasure, result.getY() * inverseUnitOfMeasure, result.getZ() * inverseUnitOfMeasure);
  }

  /**
   * Transforms the given source bounds to the destination reference.
   */
  @Override
  public void transformBounds(ILcdBounds bounds, EditableBounds result) throws TLcdNoBoundsException {
    helper.transformBoundsByReference((PointTransform) this, (ILcdGeoReference) sourceReference, (ILcdGeoReference) destinationReference, sameGeodesy, precision, bounds, result);
  }

  /**
   * Transforms the given destination bounds back to the source reference.
   */
  @Override
  public void convertBoundsToModel(ILcdBounds bounds, EditableBounds result) throws TLcdNoBoundsException {
    helper.transformBoundsFallback(this, sourceReference, destinationReference, sameGeodesy, precision, bounds, result);
  }

  @Override
  public boolean isFlipped() {
    return false;
  }

  /**
   * Cloned references go through the setters so the copy rebuilds its own cached parameters and
   * flags. Both references must be set, because getSourceReference() and getDestinationReference()
   * are dereferenced here.
   */
  public ProjectionTransformer copy() {
    try {
      ProjectionTransformer result = (ProjectionTransformer) super.clone();
      result.helper = new BoundsTransformer();
      result.setSourceReference((UnitReference) getSourceReference().clone());
      result.setDestinationReference((ProjectedModelReference) getDestinationReference().clone());
      return result;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked so that copy() callers need not handle it.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // clone() and copy() share one implementation, so both give the copy its own helper and
    // references.
    return copy();
  }
}
