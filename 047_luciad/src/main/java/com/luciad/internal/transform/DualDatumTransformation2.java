package com.luciad.internal.transform;

import com.luciad.geodesy.GeodeticDatum;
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
 * Transforms points and bounds between two shaped references. <br/>
 *
 * If the datums are compatible, points are converted through the shared ellipsoid without a datum shift.
 * Otherwise each point is transformed in two steps:
 * <ul>
 *   <li> from the shaped source reference to the WGS84 geocentric coordinate
 *   <li> from the WGS84 geocentric coordinate to the destination reference
 * </ul>
 */
public class DualDatumTransformation2 implements PointTransform {

  /* Source reference parameters. */
  private ShapedReference sourceReference = null;
  /**
   * Cached from the source reference. Setting null leaves these at their previous values.
   */
  private GeodeticDatum sourceGeodesy;
  private EllipsoidalTransformation sourceDatumTransformation;

  private ShapedReference destinationReference = null;
  private GeodeticDatum destinationGeodesy;
  /**
   * Converts destination points to and from ellipsoid points of the destination datum.
   */
  private EllipsoidalTransformation destinationDatumTransformation;

  /* Bounds transformation helper transform object */
  private boolean compatibleDatums;
  /**
   * compatibleDatums is recomputed by either setter once both references are set, and is false
   * until then.
   */
  private BoundsTransformer converter = new BoundsTransformer();

  /**
   * Both references are null until the setters are called; checkReferences throws
   * NullPointerException before that.
   */
  public DualDatumTransformation2() {
    this(null, null);
  }

  /**
   * Either setter order works; compatibleDatums is computed by whichever runs second.
   */
  public DualDatumTransformation2(ShapedReference source, ShapedReference destination) {
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Returns the transformation source reference.
   *
   */
  public ShapedReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the transformation source reference.
   *
   */
  public void setSourceReference(ShapedReference reference) {
    sourceReference = reference;
    if (reference != null) {
      /* Retrieve the geodetic primitives from the new source reference. */
      sourceGeodesy = sourceReference.getGeodeticDatum();
      // Rebuilt for every non-null source so it matches the current reference.
      sourceDatumTransformation = TransformFactory.createEllipsoidTransformation(sourceReference);

      if (destinationReference != null) {
        // A null destination datum yields false, so points take the WGS84 path.
        compatibleDatums = destinationGeodesy != null &&
                           destinationGeodesy.isCompatibleWith(sourceGeodesy);
      }
    }
  }

  /**
   * Returns the transformation destination reference.
   *
   */
  public ShapedReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the transformation destination reference.
   *
   */
  public void setDestinationReference(ShapedReference reference) {
    destinationReference = reference;
    if (reference != null) {
      /* Retrieve the geodetic primitives from the new destination reference. */
      destinationGeodesy = destinationReference.getGeodeticDatum();
      // Rebuilt for every non-null destination so it matches the current reference.
      destinationDatumTransformation = TransformFactory.createEllipsoidTransformation(destinationReference);

      if (sourceReference != null) {
        compatibleDatums = sourceGeodesy != null &&
                           sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

  /**
   * Check the source and destination references.
   *
   */
  private void checkReferences() {
    if (sourceReference == null) throw new NullPointerException("A valid source reference has not been set");
    if (destinationReference == null) throw new NullPointerException("A valid destination reference has not been set");
  }

  /* Methods implementing the transform interface */

  @Override
  public void transformPoint(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {

    /* Check source and destination reference. */
    checkReferences();

    /* The actual transformation, original source to destination. */
    //src ellipsoid to WGS84 cartesian
    Point3D tmp = new Point3D();
    // tmp holds the source ellipsoid point, dst the WGS84 value, then tmp the destination
    // ellipsoid point. dst is overwritten last with the result.
    sourceDatumTransformation.toEllipsoidPoint(src, tmp);
    // For compatible datums no datum shift is needed; the point goes through the shared ellipsoid.
    if (!compatibleDatums) {
      sourceGeodesy.toWGS84(tmp, dst);
      //WGS84 cartesian to destination ellipsoid
      destinationGeodesy.fromWGS84(dst, tmp);
    }
    destinationDatumTransformation.fromEllipsoidPoint(tmp, dst);
  }


  @Override
  public void convertToModel(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {

    /* Check source and destination reference. */
    checkReferences();

    /* The actual transformation, destination to original source. */
    //dest ellipsoid to WGS84 cartesian
    Point3D tmp = new Point3D();
    // These are the same steps as transformPoint in reverse order, with dst again used as
    // scratch for the WGS84 value.
    destinationDatumTransformation.toEllipsoidPoint(src, tmp);
    if (!compatibleDatums) {
      destinationGeodesy.toWGS84(tmp, dst);

      //WGS84 cartesian to source cartesian
      sourceGeodesy.fromWGS84(dst, tmp);
    }
    sourceDatumTransformation.fromEllipsoidPoint(tmp, dst);
  }

  @Override
  public void transformBounds(ILcdBounds sourceBnds, EditableBounds dstBnds) throws TLcdNoBoundsException {
    // Precision is fixed at 1.
    converter.transformBoundsByReference(this, sourceReference, destinationReference, compatibleDatums, 1, sourceBnds, dstBnds);
  }

  @Override
  public void convertBoundsToModel(ILcdBounds sourceBnds, EditableBounds destinationBnds) throws TLcdNoBoundsException {
    converter.transformBoundsFallback(this, sourceReference, destinationReference, compatibleDatums, 1, sourceBnds, destinationBnds);
  }

  @Override
  public boolean isFlipped() {
    return compatibleDatums;
  }

  /**
   * Both references must be non-null, since clone is called on them directly. The setters rebuild
   * both ellipsoid transformations and compatibleDatums on the copy.
   */
  public DualDatumTransformation2 copy() {
    // super.clone() gives a shallow copy; the bounds helper and the references are replaced by fresh instances.
    try {
      DualDatumTransformation2 result = (DualDatumTransformation2) super.clone();
      result.converter = new BoundsTransformer();
      result.setSourceReference((ShapedReference) getSourceReference().clone());
      result.setDestinationReference((ShapedReference) getDestinationReference().clone());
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
