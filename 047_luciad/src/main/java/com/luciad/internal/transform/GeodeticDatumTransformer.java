package com.luciad.internal.transform;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transforms points and bounds from a <code>GeographicModelReference</code> to a <code>GeographicModelReference</code>.
 * When both references use an equal geodetic datum, points and bounds are copied unchanged.
 */
public class GeodeticDatumTransformer implements PointTransform {
  private GeographicModelReference sourceReference = null;
  private GeographicModelReference destinationReference = null;
  private GeodeticDatum sourceGeodesy;
  private GeodeticDatum destinationGeodesy;
  /**
   * identical means equal datums, which is stricter than sameGeodesy (compatible datums). When it
   * holds, points and bounds are copied unchanged.
   */
  private boolean identical;
  private boolean sameGeodesy;
  private BoundsTransformer helper = new BoundsTransformer();
  

  /**
   * Constructs a GeodeticDatumTransformer object, without source or destination reference.
   * To be able to use this object these both needs to be set.
   */
  public GeodeticDatumTransformer() {
    this(null, null);
  }

  /**
   * Constructs a GeodeticDatumTransformer for the given source and destination references.
   *
   * @param source      a source geographic model reference.
   * @param destination a destination geographic model reference.
   */
  public GeodeticDatumTransformer(GeographicModelReference source, GeographicModelReference destination) {
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Gets the source reference.
   *
   * @return the source reference.
   */
  public GeographicModelReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Set the source reference.
   * The <code>GeodeticDatum</code> information is contained in the given geographic model space CRS.
   * This information will be used as the source geodetic information for the transformation.
   *
   * @param source the new source reference.
   */
  public void setSourceReference(GeographicModelReference source) {
    sourceReference = source;
    if (source != null) {
      sourceGeodesy = sourceReference.getGeodeticDatum();
      if (destinationReference != null) {
        // Both flags are set only once both references are present; a lone reference leaves them
        // as they were.
        identical = destinationGeodesy.equals(sourceGeodesy);
        sameGeodesy = destinationGeodesy.isCompatibleWith(sourceGeodesy);
      }
    }
  }

  /**
   * Gets the destination reference.
   *
   * @return the Destination reference.
   */
  public GeographicModelReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference.
   * The <code>GeodeticDatum</code> information is contained in the given geographic model space CRS.
   * This information will be used as the destination geodetic information for the transformation.
   *
   * @param destination the new destination reference.
   */
  public void setDestinationReference(GeographicModelReference destination) {
    destinationReference = destination;
    if (destination != null) {
      destinationGeodesy = destinationReference.getGeodeticDatum();

      // Recomputing here keeps the flags correct regardless of setter order.
      if (sourceReference != null) {
        identical = sourceGeodesy.equals(destinationGeodesy);
        sameGeodesy = sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

  /**
   * Ensures the source and destination reference are no null. Throw a NPE otherwise.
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
  public void transformPoint(ILcdPoint source, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();
    // Both directions share convertPoint; only the order of the datum arguments differs.
    convertPoint(source, result, sourceGeodesy, destinationGeodesy);
  }

  @Override
  public void convertToModel(ILcdPoint destination, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();
    convertPoint(destination, result, destinationGeodesy, sourceGeodesy);
  }

  /**
   * geodesy1 is the datum of the input point and geodesy2 the datum of the output.
   */
  private void convertPoint(ILcdPoint source, ILcd3DEditablePoint result, GeodeticDatum geodesy1, GeodeticDatum geodesy2) throws TLcdOutOfBoundsException {
    // Equal datums: the point is copied as is, including its height.
    if (identical) {
      result.move3D(source);
    }
    else if (sameGeodesy) {
      result.move3D(source);
      double x = source.getX();
      double y = source.getY();
      result.translate3D(0, 0, geodesy1.getGeoidHeight(x, y) - geodesy2.getGeoidHeight(x, y));
    }
    else {
      // Otherwise the point makes a full round trip: geocentric in geodesy1, WGS84, then
      // geocentric in geodesy2, and finally geographic.
      Point3D tmp1 = new Point3D();
      Point3D tmp2 = new Point3D();
      geodesy1.toGeocentric(source, tmp1);
      geodesy1.toWgs84(tmp1, tmp2);
      geodesy2.fromWgs84(tmp2, tmp1);
      geodesy2.fromGeocentric(tmp1, result);
    }
  }

  /**
   * Transform the given source bounds to the destination reference.
   */
  @Override
  public void transformBounds(ILcdBounds source, EditableBounds result) throws TLcdNoBoundsException {
    // Equal datums copy the bounds directly; undefined bounds are rejected instead of copied.
    if (identical) {
      if (!source.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      result.move3D(source.getLocation());
      result.setWidth(source.getWidth());
      result.setHeight(source.getHeight());
      result.setRadius(source.getDepth());
    }
    else {
      // The precision passed to the helper is fixed at 1; this class has no precision setter.
      helper.transformBoundsByReference(this, sourceReference, destinationReference, sameGeodesy, 1, source, result);
    }
  }

  /**
   * Transform the given destination bounds back to the source reference.
   */
  @Override
  public void convertBoundsToModel(ILcdBounds destination, EditableBounds result) throws TLcdNoBoundsException {
    if (identical) {
      if (!destination.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      result.move3D(destination.getLocation());
      result.setWidth(destination.getWidth());
      result.setHeight(destination.getHeight());
      result.setRadius(destination.getDepth());
    }
    else {
      // The same fixed precision of 1 applies in the reverse direction.
      helper.transformBoundsFallback(this, sourceReference, destinationReference, sameGeodesy, 1, destination, result);
    }
  }

  @Override
  public boolean isFlipped() {
    return identical;
  }

  /**
   * Cloned references go through the setters so the copy recomputes identical and sameGeodesy.
   * Both references must be set.
   */
  public GeodeticDatumTransformer copy() {
    try {
      GeodeticDatumTransformer result = (GeodeticDatumTransformer) super.clone();
      result.helper = new BoundsTransformer();
      result.setSourceReference((GeographicModelReference) getSourceReference().clone());
      result.setDestinationReference((GeographicModelReference) getDestinationReference().clone());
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
