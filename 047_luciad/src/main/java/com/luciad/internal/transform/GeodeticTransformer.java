package com.luciad.internal.transform;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Transforms points and bounds from a <code>GeographicModelReference</code> to a <code>UnitReference</code>.
 */
public class GeodeticTransformer implements PointTransform {
  private GeographicModelReference sourceReference = null;
  private UnitReference destinationReference = null;
  private GeodeticDatum sourceGeodesy;
  private GeodeticDatum destinationGeodesy;
  /**
   * Computed only when both references are set; until then it stays false.
   */
  private boolean sameGeodesy;
  private int precision = 4;
  private BoundsTransformer helper = new BoundsTransformer();

  /**
   * Constructs a GeodeticTransformer object, without source or destination reference.
   * To be able to use this object these both needs to be set.
   */
  public GeodeticTransformer() {
    this(null, null);
  }

  /**
   * Constructs a GeodeticTransformer for the given source and destination references.
   *
   * @param source      a source geographic model reference.
   * @param destination a destination unit reference.
   */
  public GeodeticTransformer(GeographicModelReference source, UnitReference destination) {
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Returns the source reference.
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
      // The compatibility check is skipped while no destination is set, leaving sameGeodesy
      // unchanged.
      if (destinationReference != null) {
        sameGeodesy = destinationGeodesy != null &&
                      destinationGeodesy.isCompatibleWith(sourceGeodesy);
      }
    }
  }

  /**
   * Returns the destination reference.
   *
   * @return the destination reference.
   */
  public UnitReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference.
   * A <code>UnitReference</code> contains information about the <code>GeodeticDatum</code>
   * used by the given model space CRS. The information about the
   * <code>GeodeticDatum</code> will be used
   * as the destination geodetic information for the transformation.
   *
   * @param destination the new destination reference.
   */
  public void setDestinationReference(UnitReference destination) {
    destinationReference = destination;
    if (destination != null) {
      destinationGeodesy = destinationReference.getGeodeticDatum();
      // Recomputing here keeps the flag correct whichever setter is called last.
      if (sourceReference != null) {
        sameGeodesy = sourceGeodesy != null &&
                      sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

  /**
   * Sets the precision for <code>transformBounds()</code> and <code>convertBoundsToModel()</code>.
   * The default precision is 4.
   *
   * @param value the precision.
   * @see #getPrecision()
   */
  public void setPrecision(int value) {
    precision = value;
  }

  /**
   * Returns the precision value for <code>transformBounds()</code> and <code>convertBoundsToModel()</code>.
   *
   * @see #setPrecision(int)
   */
  public int getPrecision() {
    return precision;
  }

  /**
   * Ensures the source and destination reference are not null. Throw a NPE otherwise.
   */
  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  /**
   * @see PointTransform#transformPoint(Point2, EditablePoint3D)
   */
  @Override
  public void transformPoint(ILcdPoint source, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    // Fails with NullPointerException if either reference is unset.
    checkReferences();

    // The geographic source point is turned into geocentric coordinates in the source datum before
    // any shift.
    sourceGeodesy.toGeocentric(source, result);
    // Incompatible datums go through WGS84; result is both the input and the output of the shift.
    if (!sameGeodesy) {
      Point3D wgs84 = new Point3D();
      sourceGeodesy.toWgs84(result, wgs84);
      destinationGeodesy.fromWgs84(wgs84, result);
    }
    // The output is in destination units. For example, a unit of measure of 1000 turns 6378137
    // into 6378.137.
    double inverseUnitOfMeasure = 1 / destinationReference.getUnitOfMeasure();
    result.move3D(result.getX() * inverseUnitOfMeasure, result.getY() * inverseUnitOfMeasure, result.getZ() * inverseUnitOfMeasure);
  }

  /**
   * @see PointTransform#convertToModel(Point2, EditablePoint3D)
   */
  @Override
  public void convertToModel(ILcdPoint destination, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();

    // convert from the destination unit of measure
    double unitOfMeasure = destinationReference.getUnitOfMeasure();
    ILcd3DEditablePoint geodetic = new Point3D();
    // Mirrors transformPoint in reverse: scale into the base unit, shift datums, then convert to
    // geographic.
    geodetic.move3D(destination.getX() * unitOfMeasure, destination.getY() * unitOfMeasure, destination.getZ() * unitOfMeasure);

    if (!sameGeodesy) {
      Point3D wgs84 = new Point3D();
      destinationGeodesy.toWgs84(geodetic, wgs84);
      sourceGeodesy.fromWgs84(wgs84, geodetic);
    }
    // The final conversion always uses the source datum, because the point has already been
    // shifted into it.
    sourceGeodesy.fromGeocentric(geodetic, result);
  }

  /**
   * @see PointTransform#transformBounds(Bounds, EditableBounds)
   */
  @Override
  public void transformBounds(ILcdBounds source, EditableBounds result) throws TLcdNoBoundsException {
    // Bounds are delegated with the current flag and precision; this method does not check the
    // references itself.
    helper.transformBoundsByReference(this, sourceReference, destinationReference, sameGeodesy, precision, source, result);
  }

  /**
   * @see PointTransform#convertBoundsToModel(Bounds, EditableBounds)
   */
  @Override
  public void convertBoundsToModel(ILcdBounds destination, EditableBounds result) throws TLcdNoBoundsException {
    helper.transformBoundsFallback(this, sourceReference, destinationReference, sameGeodesy, precision, destination, result);
  }

  @Override
  public boolean isFlipped() {
    return false;
  }

  /**
   * Setters rebuild sourceGeodesy, destinationGeodesy and sameGeodesy from the cloned references.
   * Both references must be non-null here.
   */
  public GeodeticTransformer copy() {
    try {
      GeodeticTransformer result = (GeodeticTransformer) super.clone();
      result.helper = new BoundsTransformer();
      result.setSourceReference((GeographicModelReference) getSourceReference().clone());
      result.setDestinationReference((UnitReference) getDestinationReference().clone());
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
