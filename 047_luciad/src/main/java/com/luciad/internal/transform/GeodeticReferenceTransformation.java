package com.luciad.internal.transform;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.ShapedReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.EllipsoidalTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * <p>Transforms points and bounds between a source reference and a destination reference whose
 * coordinates are scaled by its unit of measure.</p>
 * <p/>
 * <p> Each point is converted to a point of the source ellipsoid and scaled to the destination
 * unit. If the datums are not compatible, the point is also shifted from the source datum to the
 * destination datum through WGS84.</p>
 */
public class GeodeticReferenceTransformation implements PointTransform {

  /* Source reference parameters. */
  private ShapedReference sourceReference;

  /**
   * Cached from the source reference. sourceDatumTransformation converts source points to and from
   * ellipsoid points.
   */
  private GeodeticDatum sourceGeodesy;
  private EllipsoidalTransformation sourceDatumTransformation;

  private UnitReference destinationReference;
  private GeodeticDatum destinationGeodesy;

  private BoundsTransformer converter = new BoundsTransformer();
  /**
   * Recomputed by either setter once both references are set. It stays false on a fresh instance
   * until then.
   */
  private boolean compatibleDatums;

  /**
   * Both references are null; the setters must be called first, or checkReferences throws
   * NullPointerException.
   */
  public GeodeticReferenceTransformation() {
    this(null, null);
  }

  /**
   * Constructs a new transformation object to transform between the given source and destination
   * reference.
   */
  public GeodeticReferenceTransformation(ShapedReference source, UnitReference destination) {
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Returns the transformation source reference.
   */
  public ShapedReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the transformation source reference.
   */
  public void setSourceReference(ShapedReference reference) {
    sourceReference = reference;
    if (reference != null) {
      /* Retrieve the geodetic primitives from the new source reference. */
      sourceGeodesy = sourceReference.getGeodeticDatum();
      // Rebuilt for every non-null source so it always matches the current reference.
      sourceDatumTransformation = TransformFactory.createEllipsoidTransformation(sourceReference);

      if (destinationReference != null) {
        // A null destination datum yields false, so points take the WGS84 shift path.
        compatibleDatums = destinationGeodesy != null &&
                           destinationGeodesy.isCompatibleWith(sourceGeodesy);
      }
    }
  }

  /**
   * Returns the transformation destination reference.
   */
  public UnitReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the transformation destination reference.
   */
  public void setDestinationReference(UnitReference reference) {
    destinationReference = reference;
    if (reference != null) {
      /* Retrieve the geodetic primitives from the new destination reference. */
      destinationGeodesy = destinationReference.getGeodeticDatum();

      if (sourceReference != null) {
        compatibleDatums = sourceGeodesy != null &&
                           sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

  /**
   * Check the source and destination references.
   */
  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  // -- TRANSFORM INTERFACE IMPLEMENTATION ---------------------------------------------------------------------------

  @Override
  public void transformPoint(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {

    /* Check source and destination reference. */
    checkReferences();

    ILcd3DEditablePoint tmpPoint = new Point3D();
    // tmpPoint holds the source point as an ellipsoid point of the source datum.
    sourceDatumTransformation.toEllipsoidPoint(src, tmpPoint);

    /* The actual transformation, original source to destination. */
    if (!compatibleDatums) {
      // dst is scratch for the WGS84 value. move3D below overwrites all three coordinates.
      sourceGeodesy.toWGS84(tmpPoint, dst);
      destinationGeodesy.fromWGS84(dst, tmpPoint);
    }

    // Example: a unit of 1000 gives ratio 0.001, so 2500 becomes 2.5. A unit of 0 gives Infinity.
    double ratio = 1.0 / destinationReference.getUnitOfMeasure();
    dst.move3D(tmpPoint.getX() * ratio,
               tmpPoint.getY() * ratio,
               tmpPoint.getZ() * ratio);
  }

  @Override
  public void convertToModel(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {

    /* Check source and destination reference. */
    checkReferences();

    // Multiplying by the unit undoes the division in transformPoint; for example, 2.5 with unit
    // 1000 becomes 2500 again.
    double ratio = destinationReference.getUnitOfMeasure();
    ILcd3DEditablePoint tmpPoint = new Point3D();
    tmpPoint.move3D(src.getX() * ratio,
                    src.getY() * ratio,
                    src.getZ() * ratio);

    /* The actual transformation, destination back to original source. */
    if (!compatibleDatums) {
      // dst is scratch for the WGS84 value; fromEllipsoidPoint below writes the final result into
      // it.
      destinationGeodesy.toWGS84(tmpPoint, dst);
      sourceGeodesy.fromWGS84(dst, tmpPoint);
    }

    sourceDatumTransformation.fromEllipsoidPoint(tmpPoint, dst);
  }

  @Override
  public void transformBounds(ILcdBounds sourceBnds, EditableBounds dstBnds) throws TLcdNoBoundsException {
    // Precision is fixed at 1 here, unlike the projected transformations, which expose it through
    // setPrecision.
    converter.transformBoundsByReference(this, sourceReference, destinationReference, compatibleDatums, 1, sourceBnds, dstBnds);
  }

  @Override
  public void convertBoundsToModel(ILcdBounds sourceBnds, EditableBounds destinationBnds) throws TLcdNoBoundsException {
    converter.transformBoundsFallback(this, sourceReference, destinationReference, compatibleDatums, 1, sourceBnds, destinationBnds);
  }

  @Override
  public boolean isFlipped() {
    return false;
  }

  /**
   * Both references must be non-null, since clone is called on them directly. The setters
   * recompute compatibleDatums on the copy.
   */
  public GeodeticReferenceTransformation copy() {
    // super.clone() gives a shallow copy; the bounds helper and the references are replaced by fresh instances.
    try {
      GeodeticReferenceTransformation result = (GeodeticReferenceTransformation) super.clone();
      result.converter = new BoundsTransformer();
      result.setSourceReference((ShapedReference) getSourceReference().clone());
      result.setDestinationReference((UnitReference) getDestinationReference().clone());
      return result;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

}
