package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Cartesian3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Transforms points and bounds from a <code>GeographicModelReference</code> to a <code>ProjectedModelReference</code>.
 *
 * @see ProjectionTransformer
 */
public class ProjectedDatumTransformer implements PointTransformer, PointTransform {

  private GeographicModelReference sourceReference;
  private ProjectedModelReference destinationReference;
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
   * identical (equal datums) takes precedence over sameGeodesy (compatible datums) in the point
   * methods.
   */
  private boolean identical;
  private boolean sameGeodesy;
  private int precision = 4;
  private BoundsTransformer helper = new BoundsTransformer();

  /**
   * Constructs a ProjectedDatumTransformer object, without source or destination reference.
   * To be able to use this object these both needs to be set.
   */
  public ProjectedDatumTransformer() {
    this(null, null);
  }

  /**
   * Constructs a ProjectedDatumTransformer for the given source and destination references.
   *
   * @param source      a source geographic model reference.
   * @param destination a destination projection model reference.
   */
  public ProjectedDatumTransformer(GeographicModelReference source, ProjectedModelReference destination) {
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Sets the precision used when transforming bounds. The default precision is 4.
   *
   * @param value the precision.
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
   * @return the source reference.
   */
  public GeographicModelReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference.
   * A <code>GeographicModelReference</code> contains information about the <code>GeodeticDatum</code>
   * used by the given geographic model space CRS. This information will be used
   * as the source geodetic information for the transformation.
   *
   * @param source the new source reference.
   */
  public void setSourceReference(GeographicModelReference source) {
    sourceReference = source;
    if (source != null) {
      sourceGeodesy = sourceReference.getGeodeticDatum();
      // The flags are computed only once the destination datum is known; setDestinationReference
      // recomputes them otherwise.
      if (destinationGeodesy != null) {
        identical = destinationGeodesy.equals(sourceGeodesy);
        sameGeodesy = destinationGeodesy.isCompatibleWith(sourceGeodesy);
      }
    }
  }

  /**
   * Returns the destination reference.
   *
   * @return the destination reference.
   */
  public ProjectedModelReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference.
   * A <code>ProjectedModelReference</code> contains information about the <code>GeodeticDatum</code>
   * used by the given projected model space CRS, as well as all the necessary projection information.
   * The information contained in the <code>GeodeticDatum</code> will be used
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
      // Computed once so the per-point path multiplies; a unit factor of 0 makes it infinite.
      inverseUnitFactor = 1 / unitFactor;
      rotationCos = Math.cos(destinationReference.getRotation());
      rotationSin = Math.sin(destinationReference.getRotation());
      flipX = ReferenceFormatUtil.isFlippedX(destinationReference);
      flipY = ReferenceFormatUtil.isFlippedY(destinationReference);

      // Without this, setting the destination last would leave the flags computed against the
      // previous destination.
      if (sourceGeodesy != null) {
        identical = sourceGeodesy.equals(destinationGeodesy);
        sameGeodesy = sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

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
    ILcd3DEditablePoint cartesian = new Cartesian3D();
    // For equal or compatible datums, the source x and y go straight to the projection, and z gets
    // the source geoid height added.
    if (identical) {
      cartesian.move3D(point.getX(), point.getY(), point.getZ() + sourceGeodesy.getGeoidHeight(point.getX(), point.getY()));
    } else if (sameGeodesy) {
      double x = point.getX();
      double y = point.getY();
      cartesian.move3D(x, y, point.getZ() + sourceGeodesy.getGeoidHeight(x, y));
    } else {
      // Incompatible datums: geocentric in the source datum, then WGS84, then the destination
      // datum, and finally cartesian on the destination ellipsoid.
      Point3D tmp1 = new Point3D();
      Point3D tmp2 = new Point3D();
      sourceGeodesy.toGeocentric(point, tmp1);
      sourceGeodesy.toWgs84(tmp1, tmp2);
      destinationGeodesy.fromWgs84(tmp2, tmp1);
      ellipsoid.toCartesian(tmp1, cartesian);
    }

    projection.toProjectedEllipsoid(cartesian, ellipsoid, result);

    // Worked example with rotationCos 1, rotationSin 0, scale 2, unitFactor 1 and offsets (5, 5):
    // projected (10, 20) becomes (25, 45).
    double x = result.getX();
    double y = result.getY();

    // Rotate, scale and offset the projected coordinates.
    double tx = (x * rotationCos + y * rotationSin) * scale * inverseUnitFactor + offsetX;
    double ty = (-x * rotationSin + y * rotationCos) * scale * inverseUnitFactor + offsetY;

    // Flips come last, so convertToModel removes them before subtracting the offsets.
    result.move2D(flipX ? -tx : tx, flipY ? -ty : ty);
  }


   /**
   * Transforms the given bounds to two-dimensional bounds in the destination reference.
   */
  @Override
  public void convertBounds(ILcdBounds bounds, ILcd2DEditableBounds result) throws TLcdNoBoundsException {
    helper.transformShape(this, sourceReference, destinationReference, sameGeodesy, precision, bounds, result);
  }

  @Override
  public void transformPoint(ILcdPoint source, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();
    ILcd3DEditablePoint cartesian = new Cartesian3D();
    // Equal datums: the output height is the source z in destination units, without any geoid
    // correction.
    if (identical) {
      double x = source.getX();
      double y = source.getY();
      double z = source.getZ();
      cartesian.move3D(x, y, z + sourceGeodesy.getGeoidHeight(x, y));
      result.move3D(0, 0, z * inverseUnitFactor);
    } else if (sameGeodesy) {
      double x = source.getX();
      double y = source.getY();
      cartesian.move3D(x, y, source.getZ() + sourceGeodesy.getGeoidHeight(x, y));
      // Compatible datums: the output height is z plus the source geoid height minus the
      // destination geoid height. For example, with z 100, geoid heights 30 and 25 and
      // inverseUnitFactor 1, it is 105.
      result.move3D(0, 0, (cartesian.getZ() - destinationGeodesy.getGeoidHeight(x, y)) * inverseUnitFactor);
    } else {
      Point3D tmp1 = new Point3D();
      sourceGeodesy.toGeocentric(source, tmp1);
      // result holds WGS84 coordinates here only as scratch; the height and the planar coordinates
      // below overwrite it.
      sourceGeodesy.toWgs84(tmp1, result);
      destinationGeodesy.fromWgs84(result, tmp1);
      ellipsoid.toCartesian(tmp1, cartesian);
      result.move3D(0, 0, (cartesian.getZ() - destinationGeodesy.getGeoidHeight(cartesian.getX(), cartesian.getY())) * inverseUnitFactor);
    }

    // The height has already been written to result; the projection and the final move2D supply
    // the planar coordinates.
    projection.toProjectedEllipsoid(cartesian, ellipsoid, result);

    double x = result.getX();
    double y = result.getY();


    // Rotate, scale and offset the projected coordinates.
    double tx = (x * rotationCos + y * rotationSin) * scale * inverseUnitFactor + offsetX;
    double ty = (-x * rotationSin + y * rotationCos) * scale * inverseUnitFactor + offsetY;

    result.move2D(flipX ? -tx : tx, flipY ? -ty : ty);
  }

  @Override
  public void convertToModel(ILcdPoint destination, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();
    // undo the offsets, rotation and scale
    double tx = (flipX ? -destination.getX() : destination.getX()) - offsetX;
    double ty = (flipY ? -destination.getY() : destination.getY()) - offsetY;

    // Inverse rotation, exact only when rotationCos² + rotationSin² is 1. scale must be non-zero.
    double projX = unitFactor * (tx * rotationCos - ty * rotationSin) / scale;
    double projY = unitFactor * (tx * rotationSin + ty * rotationCos) / scale;

    // The height is put into the base unit before the inverse projection writes into result.
    result.move3D(0, 0, unitFactor * destination.getZ());
    MutablePoint2D planar = new MutablePoint2D(projX, projY);
    projection.toGeodeticEllipsoid(planar, ellipsoid, result);

    // shift to the source geodesy when it differs
    if (!identical) {
      // Compatible datums keep the position and adjust only the height, by destination geoid minus
      // source geoid, which is the reverse of transformPoint.
      if (sameGeodesy) {
        double x = result.getX();
        double y = result.getY();
        result.translate3D(0, 0, destinationGeodesy.getGeoidHeight(x, y) - sourceGeodesy.getGeoidHeight(x, y));
      }
      else {
        // Incompatible datums take the full round trip through WGS84 back to geographic
        // coordinates in the source datum.
        Point3D tmp1 = new Point3D();
        Point3D tmp2 = new Point3D();
        destinationGeodesy.toGeocentric(result, tmp1);
        destinationGeodesy.toWgs84(tmp1, tmp2);
        sourceGeodesy.fromWgs84(tmp2, tmp1);
        sourceGeodesy.fromGeocentric(tmp1, result);
      }
    }
  }

  /**
   * Transforms the given source bounds to the destination reference.
   */
  @Override
  public void transformBounds(ILcdBounds source, EditableBounds result) throws TLcdNoBoundsException {
    // The casts select the helper overload that takes a PointTransform and ModelReferences.
    helper.transformBoundsByReference((PointTransform) this, (ILcdGeoReference) sourceReference, (ILcdGeoReference) destinationReference, sameGeodesy, precision, source, result);
  }

  @Override
  public void convertBoundsToModel(ILcdBounds destination, EditableBounds result) throws TLcdNoBoundsException {
    helper.transformBoundsFallback(this, sourceReference, destinationReference, sameGeodesy, precision, destination, result);
  }

  @Override
  public boolean isFlipped() {
    return false;
  }

  /**
   * The setters rebuild every cached parameter and flag from the cloned references. Both
   * references must be non-null.
   */
  public ProjectedDatumTransformer copy() {
    try {
      ProjectedDatumTransformer result = (ProjectedDatumTransformer) super.clone();
      result.helper = new BoundsTransformer();
      result.setSourceReference((GeographicModelReference) getSourceReference().clone());
      result.setDestinationReference((ProjectedModelReference) getDestinationReference().clone());
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
