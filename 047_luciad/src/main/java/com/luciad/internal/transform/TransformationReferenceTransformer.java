package com.luciad.internal.transform;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ShapedReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.EllipsoidalTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Transforms points and bounds from a <code>GeographicModelReference</code> to a <code>ShapedReference</code>,
 * using the ellipsoidal transformation created for the destination reference.
 */
public class TransformationReferenceTransformer implements PointTransform {

  private GeographicModelReference sourceReference = null;
  private ShapedReference destinationReference = null;
  private GeodeticDatum sourceGeodesy;
  private GeodeticDatum destinationGeodesy;
  /**
   * Built from the destination reference by its setter, and replaced whenever a new destination is
   * set.
   */
  private EllipsoidalTransformation transformation;
  private boolean sameGeodesy;
  private int precision = 4;
  private BoundsTransformer helper = new BoundsTransformer();

  /**
   * Constructs a TransformationReferenceTransformer object, without source or destination reference.
   * To be able to use this object these both needs to be set.
   */
  public TransformationReferenceTransformer() {
    this(null, null);
  }

  /**
   * Constructs a TransformationReferenceTransformer for the given source and destination references.
   * @param source a source geographic model reference.
   * @param destination a destination shaped reference.
   */
  public TransformationReferenceTransformer(GeographicModelReference source, ShapedReference destination) {
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Returns the source reference.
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
   * @param source the new source reference
   */
  public void setSourceReference(GeographicModelReference source) {
    sourceReference = source;
    if (source != null) {
      sourceGeodesy = sourceReference.getGeodeticDatum();
      // sameGeodesy is computed only once both references are present; until then it stays false.
      if (destinationReference != null) {
        sameGeodesy = destinationGeodesy != null &&
                      destinationGeodesy.isCompatibleWith(sourceGeodesy);
      }
    }
  }

  /**
   * Returns the destination reference.
   * @return the destination reference.
   */
  public ShapedReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference.
   * A <code>ShapedReference</code> contains information about the <code>GeodeticDatum</code>
   * used by the given shaped CRS, and the applied transformation for this CRS
   * The information contained in the <code>GeodeticDatum</code> will be used
   * as the destination geodetic information for the transformation, and the transformation
   * parameters will be used for the coordinate conversion.
   * @param destination the new destination reference
   */
  public void setDestinationReference(ShapedReference destination) {
    destinationReference = destination;
    if (destination != null) {
      destinationGeodesy = destinationReference.getGeodeticDatum();
      // The transformation follows the destination, so a copy gets its own when its setter runs on
      // the cloned reference.
      transformation = TransformFactory.createEllipsoidTransformation(destinationReference);
      // Recomputing here keeps the flag correct regardless of setter order.
      if (sourceReference != null) {
        sameGeodesy = sourceGeodesy != null &&
                      sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

  /**
   * Sets the precision for <code>transformBounds()</code>. The default precision is 4.
   * @param value the precision
   * @see #getPrecision()
   */
  public void setPrecision(int value) {
    precision = value;
  }

  /**
   * Returns the precision value for <code>transformBounds()</code>.
   * @see #setPrecision(int)
   */
  public int getPrecision() {
    return precision;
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
  public void transformPoint(ILcdPoint source, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();
    // go to geocentric coordinates, shift the datum if needed, then apply the destination transformation
    Point3D geodetic = new Point3D();
    // The source point becomes geocentric in the source datum, which is the form the
    // transformation below takes as input.
    sourceGeodesy.toGeocentric(source, geodetic);
    if (!sameGeodesy) {
      // result holds the WGS84 point only temporarily; the transformation call below writes the
      // final output into it.
      sourceGeodesy.toWgs84(geodetic, result);
      destinationGeodesy.fromWgs84(result, geodetic);
    }
    transformation.fromEllipsoidPoint(geodetic, result);
  }

  @Override
  public void convertToModel(ILcdPoint destination, ILcd3DEditablePoint result) throws TLcdOutOfBoundsException {
    checkReferences();
    Point3D geodetic = new Point3D();
    // Reverse order: the transformation gives back a geocentric point in the destination datum,
    // which is then shifted, then converted to geographic in the source datum.
    transformation.toEllipsoidPoint(destination, geodetic);
    if (!sameGeodesy) {
      Point3D wgs84 = new Point3D();
      destinationGeodesy.toWgs84(geodetic, wgs84);
      sourceGeodesy.fromWgs84(wgs84, geodetic);
    }
    sourceGeodesy.fromGeocentric(geodetic, result);
  }

  /**
   * Transform the given source bounds to the destination reference.
   */
  @Override
  public void transformBounds(ILcdBounds source, EditableBounds result) throws TLcdNoBoundsException {
    // Bounds are delegated with the current flag and precision; this method does not check the
    // references itself.
    helper.transformBoundsByReference(this, sourceReference, destinationReference, sameGeodesy, precision, source, result);
  }

  /**
   * Transform the given destination bounds back to the source reference.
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
   * Cloned references go through the setters, so the copy recomputes the datums, flag and
   * transformation. Both references must be set.
   */
  public TransformationReferenceTransformer copy() {
    try {
      TransformationReferenceTransformer result = (TransformationReferenceTransformer) super.clone();
      result.helper = new BoundsTransformer();
      result.setSourceReference((GeographicModelReference) getSourceReference().clone());
      result.setDestinationReference((ShapedReference) getDestinationReference().clone());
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
