package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodeticPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * <p>Transforms points and bounds between a projected source reference and a projected destination
 * reference.</p>
 *
 * <p> If the geodesy and projection are the same for the source and destination reference,
 * then the class performs a simple (2D affine) linear-transform of the (X,Y) coordinates.
 * Otherwise each point is converted to geodetic coordinates with the source projection, shifted
 * between the datums when these are not compatible, and projected with the destination projection.
 * Both directions are supported:</p>
 *
 * <ul>
 *   <li>
 *     forward -- from the source (X,Y) to destination (X,Y)
 *   </li>
 *   <li>
 *     backward -- from the destination (X,Y) to the source (X,Y)
 *   </li>
 * </ul>
 *
 * <p> A valid <STRONG>source</STRONG> and <STRONG>destination</STRONG> reference has to be set (eg.
 * using constructors or set methods) before any of the transform methods are called. </p>
 *
 */
public class ProjectedReferenceTransformation implements PointTransformer, PointTransform {

  /* Source reference parameters. */
  private ProjectedModelReference sourceReference;
  /**
   * Cached from the source reference by setSourceReference so the per-point methods read fields
   * instead of calling the reference. Setting null leaves these at the previous reference's
   * values.
   */
  private GeodeticDatum sourceGeodesy;
  private Ellipsoid sourceEllipsoid;
  private ProjectionModel sourceProjection;
  private double sourceFalseEasting;
  private double sourceFalseNorthing;
  private double sourceScale;
  private double sourceUnitScale;
  /**
   * Reciprocal of sourceUnitScale, so the post step multiplies instead of divides. A unit of
   * measure of 0 makes this Infinity.
   */
  private double sourceInverseUnitScale;
  private double sourceRotation;
  /**
   * sourceCos and sourceSin are the rotation coefficients in every pre- and post-geographic step
   * of this class.
   */
  private double sourceCos;
  private double sourceSin;
  private double sourceUnused;
  private boolean sourceFlipX;
  private boolean sourceFlipY;

  /* Destination reference parameters. */
  private ProjectedModelReference destinationReference;
  private GeodeticDatum destinationGeodesy;
  private Ellipsoid destinationEllipsoid;
  private ProjectionModel destinationProjection;
  private double destinationFalseEasting;
  private double destinationFalseNorthing;
  private double destinationScale;
  private double destinationUnitScale;
  private double destinationInverseUnitScale;
  private double destinationRotation;
  private double destinationUnused;
  private double destinationCos;
  private double destinationSin;
  private boolean destinationFlipX;
  private boolean destinationFlipY;

  /* Performance values */
  private boolean sameGeodesy;
  /**
   * The derived flags are meaningful only after both references have been set.
   * refreshDerivedValues recomputes all four whenever a setter receives a non-null reference while
   * the other reference is also set.
   */
  private boolean compatibleDatums;
  private boolean sameProjection;
  /**
   * When true, every point method copies its input unchanged and skips all arithmetic.
   */
  private boolean identical;

  /* Bounds transformation precision and helper transform object */
  private int precision = 4;
  /**
   * The same helper serves all bounds methods of this instance; copy gives the clone its own.
   */
  private BoundsTransformer converter = new BoundsTransformer();

  /**
   * Leaves both references null. Until both setters are called, every point transform throws
   * NullPointerException from checkReferences.
   */
  public ProjectedReferenceTransformation() {
    this(null, null);
  }

  /**
   * Constructs a new transformation object to transform between the given source and destination reference.
   *
   */
  public ProjectedReferenceTransformation(ProjectedModelReference source,
                                          ProjectedModelReference destination) {
    // The setter order does not matter: whichever runs second sees the other reference and
    // computes the derived flags.
    setSourceReference(source);
    setDestinationReference(destination);
  }

  /**
   * Sets the transformation source reference.
   *
   */
  public void setSourceReference(ProjectedModelReference reference) {
    // Stored before the null check, so passing null makes checkReferences reject later transforms.
    // The cached fields below keep their old values.
    sourceReference = reference;

    if (reference != null) {
      /* Retrieve the geodetic primitives from the new source reference. */
      sourceGeodesy = sourceReference.getGeodeticDatum();
      // The reference must return a non-null datum, since getEllipsoid is called on it directly.
      sourceEllipsoid = sourceGeodesy.getEllipsoid();

      /* Retrieve the projection primitives from the new source reference. */
      sourceProjection = sourceReference.getProjection();
      sourceFalseEasting = sourceReference.getFalseEasting();
      sourceFalseNorthing = sourceReference.getFalseNorthing();
      sourceScale = sourceReference.getScale();
      sourceUnitScale = sourceReference.getUnitOfMeasure();
      // Example: a unit of 0.3048 gives an inverse of about 3.2808.
      sourceInverseUnitScale = 1.0 / sourceUnitScale;
      sourceRotation = sourceReference.getRotation();
      sourceCos = Math.cos(sourceRotation);
      sourceSin = Math.sin(sourceRotation);
      sourceFlipX = ReferenceFormatUtil.isFlippedX(sourceReference);
      sourceFlipY = ReferenceFormatUtil.isFlippedY(sourceReference);

      /* Refresh the set of on-the-fly derived values based on the new source reference. */
      if (destinationReference != null) {
        // The flags compare source and destination, so they are computed only when both exist.
        // Otherwise they keep their previous values, which are false on a fresh instance.
        refreshDerivedValues();
      }
    }
  }

  public ProjectedModelReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the transformation destination reference.
   *
   */
  public void setDestinationReference(ProjectedModelReference reference) {
    destinationReference = reference;

    if (reference != null) {
      /* Retrieve the geodetic primitives from the new destination reference. */
      destinationGeodesy = destinationReference.getGeodeticDatum();
      destinationEllipsoid = destinationGeodesy.getEllipsoid();

      /* Retrieve the projection primitives from the new destination reference. */
      destinationProjection = destinationReference.getProjection();
      destinationFalseEasting = destinationReference.getFalseEasting();
      destinationFalseNorthing = destinationReference.getFalseNorthing();
      destinationScale = destinationReference.getScale();
      destinationUnitScale = destinationReference.getUnitOfMeasure();
      destinationInverseUnitScale = 1.0 / destinationUnitScale;
      destinationRotation = destinationReference.getRotation();
      destinationCos = Math.cos(destinationRotation);
      destinationSin = Math.sin(destinationRotation);
      destinationFlipX = ReferenceFormatUtil.isFlippedX(destinationReference);
      destinationFlipY = ReferenceFormatUtil.isFlippedY(destinationReference);

      /* Refresh the set of on-the-fly derived values based on the new destination reference. */
      if (sourceReference != null) {
        refreshDerivedValues();
      }
    }
  }

  public ProjectedModelReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Recalculation of the derived values needed for the transformation.
   */
  private void refreshDerivedValues() {
    // compatibleDatums decides whether a WGS84 datum shift is needed. sameGeodesy and
    // sameProjection decide whether the projection round trip can be skipped.
    compatibleDatums = sourceGeodesy.isCompatibleWith(destinationGeodesy);
    sameGeodesy = sourceGeodesy.equals(destinationGeodesy);
    sameProjection = sourceProjection.equals(destinationProjection);
    // Comparison uses exact equality (==), so any difference in a compared parameter, however
    // small, sends points through the full path.
    identical = sameGeodesy && sameProjection &&
                sourceFalseEasting == destinationFalseEasting &&
                sourceFalseNorthing == destinationFalseNorthing &&
                sourceScale == destinationScale &&
                sourceUnitScale == destinationUnitScale &&
                sourceSin == destinationSin &&
                sourceCos == destinationCos &&
                sourceFlipX == destinationFlipX &&
                sourceFlipY == destinationFlipY;
  }

  /**
   * Check the source and destination references.
   *
   */
  private void checkReferences() {
    // These are unchecked exceptions, not ConversionException, so callers see them even though the
    // transform methods declare only ConversionException.
    if (sourceReference == null) throw new NullPointerException("A valid source reference has not been set");
    if (destinationReference == null) throw new NullPointerException("A valid destination reference has not been set");
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public int getPrecision() {
    return precision;
  }

  /* Methods implementing interface PointTransformer. */

  @Override
  public void convertPoint(ILcdPoint src, ILcd2DEditablePoint dst) throws TLcdOutOfBoundsException {
    /* Check source and destination reference. */
    checkReferences();

    /* Test for trivial cases where the transform should reduce to an assignment. */
    if (identical) {
      dst.move2D(src);
      return;
    }

    /* Pre-geographic transformation. */
    double preX = ((sourceFlipX) ? -src.getX() : src.getX()) - sourceFalseEasting;
    double preY = ((sourceFlipY) ? -src.getY() : src.getY()) - sourceFalseNorthing;
    // The height is only multiplied by the unit. It is not rotated or divided by the scale.
    double Z = sourceUnitScale * src.getZ();
    double X = sourceUnitScale * (preX * sourceCos - preY * sourceSin) / sourceScale;
    double Y = sourceUnitScale * (preX * sourceSin + preY * sourceCos) / sourceScale;

    /*****************************************
     * Next few steps (until post-projected) *
     *****************************************/

    if (!sameGeodesy || !sameProjection) {

      /* The actual transformation, original source to destination. */
      Point3D inPnt = new Point3D(X, Y, 0.0);
      // The height travels as the Z of the geodetic point. toGeodeticEllipsoid fills in longitude
      // and latitude.
      ILcd3DEditablePoint outPnt = new GeodeticPoint3D(0.0, 0.0, Z);
      sourceProjection.toGeodeticEllipsoid(inPnt, sourceEllipsoid, outPnt);
      // The source geoid height is looked up at the longitude and latitude just computed, so this
      // must follow toGeodeticEllipsoid.
      outPnt.translate3D(0.0, 0.0, sourceGeodesy.getGeoidHeight(outPnt.getX(), outPnt.getY()));
      // Compatible datums reuse the geodetic position as-is. Only incompatible, different datums
      // are shifted through WGS84.
      if (!sameGeodesy && !compatibleDatums) {
        Point3D tmpGeo80 = new Point3D();
        //src ellipsoid to src cartesian
        sourceEllipsoid.toCartesian(outPnt, inPnt);
        //src cartesian through WGS84 to destination cartesian
        sourceGeodesy.toWGS84(inPnt, tmpGeo80);
        // toCartesian has already replaced inPnt's projected X/Y, so inPnt can take the
        // destination cartesian here.
        destinationGeodesy.fromWGS84(tmpGeo80, inPnt);
        //destination cartesian to destination geodetic
        destinationEllipsoid.toGeodetic(inPnt, outPnt);
      }
      // dst holds the intermediate projected coordinates here; the post step below overwrites
      // them.
      destinationProjection.toProjectedEllipsoid(outPnt, destinationEllipsoid, dst);
      X = dst.getX();
      Y = dst.getY();
    }

    /******************************************
     * Remaining few steps (starting postproj *
     * ***************************************/

    /* Post-geographic transformation. */
    double resultX = (X * destinationCos + Y * destinationSin) * destinationScale * destinationInverseUnitScale + destinationFalseEasting;
    double resultY = (-X * destinationSin + Y * destinationCos) * destinationScale * destinationInverseUnitScale + destinationFalseNorthing;
    dst.move2D((destinationFlipX) ? -resultX : resultX, (destinationFlipY) ? -resultY : resultY);
  }

  /* Methods implementing the BoundsConverter interface. */

  /**
   * Transforms given bounds in source to destination coordinates.
   *
   */
  @Override
  public void convertBounds(ILcdBounds sourceBnds, ILcd2DEditableBounds destinationBnds) throws TLcdNoBoundsException {
    // The bounds are computed by BoundsTransformer using this instance as the point transformer,
    // with precision as set by setPrecision (default 4).
    converter.transformShape(this, sourceReference, destinationReference, compatibleDatums, precision, sourceBnds, destinationBnds);
  }

  // -- TRANSFORM INTERFACE IMPLEMENTATION ---------------------------------------------------------------------------

  @Override
  public void transformPoint(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {
    /* Check source and destination reference. */
    checkReferences();

    /* Test for trivial cases where the transform should reduce to an assignment. */
    if (identical) {
      dst.move3D(src);
      return;
    }

    /* Pre-geographic transformation. */
    double preX = ((sourceFlipX) ? -src.getX() : src.getX()) - sourceFalseEasting;
    double preY = ((sourceFlipY) ? -src.getY() : src.getY()) - sourceFalseNorthing;
    double Z = sourceUnitScale * src.getZ();
    double X = sourceUnitScale * (preX * sourceCos - preY * sourceSin) / sourceScale;
    double Y = sourceUnitScale * (preX * sourceSin + preY * sourceCos) / sourceScale;

    /*****************************************
     * Next few steps (until post-projected) *
     *****************************************/

    if (sameGeodesy && sameProjection) {
      // With geodesy and projection the same, only the height needs converting into destination
      // units. X and Y continue to the post step.
      dst.move3D(0.0, 0.0, Z * destinationInverseUnitScale);
    } else {
      /* The actual transformation, original source to destination. */
      Point3D inPnt = new Point3D(X, Y, 0.0);
      ILcd3DEditablePoint outPnt = new GeodeticPoint3D(0.0, 0.0, Z);
      sourceProjection.toGeodeticEllipsoid(inPnt, sourceEllipsoid, outPnt);
      outPnt.translate3D(0.0, 0.0, sourceGeodesy.getGeoidHeight(outPnt.getX(), outPnt.getY()));

      // For the same datum, the height keeps its source value in destination units, and the geoid
      // height added above is not used. For compatible datums, the destination geoid height is
      // subtracted from the ellipsoidal height.
      if (sameGeodesy) {
        Z = Z * destinationInverseUnitScale;
      } else if (compatibleDatums) {
        Z = (outPnt.getZ() - destinationGeodesy.getGeoidHeight(outPnt.getX(), outPnt.getY())) * destinationInverseUnitScale;
      } else { // !compatibleDatums && !sameGeodesy
        //src ellipsoid to WGS84 cartesian
        sourceEllipsoid.toCartesian(outPnt, inPnt);
        // dst serves as scratch for the WGS84 cartesian. move3D below overwrites it.
        sourceGeodesy.toWGS84(inPnt, dst);
        //WGS84 cartesian to destination cartesian
        destinationGeodesy.fromWGS84(dst, inPnt);
        //destination cartesian to destination geodedic
        destinationEllipsoid.toGeodetic(inPnt, outPnt);
        Z = (outPnt.getZ() - destinationGeodesy.getGeoidHeight(outPnt.getX(), outPnt.getY())) * destinationInverseUnitScale;
      }
      // The height is written before projecting; toProjectedEllipsoid then fills X and Y of dst.
      dst.move3D(0.0, 0.0, Z);

      destinationProjection.toProjectedEllipsoid(outPnt, destinationEllipsoid, dst);
      X = dst.getX();
      Y = dst.getY();
    }

    /******************************************
     * Remaining few steps (starting postproj *
     * ***************************************/

    /* Post-geographic transformation. */
    double resultX = (X * destinationCos + Y * destinationSin) * destinationScale * destinationInverseUnitScale + destinationFalseEasting;
    double resultY = (-X * destinationSin + Y * destinationCos) * destinationScale * destinationInverseUnitScale + destinationFalseNorthing;
    dst.move2D((destinationFlipX) ? -resultX : resultX, (destinationFlipY) ? -resultY : resultY);
  }

  @Override
  public void convertToModel(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {
    /* Check source and destination reference. */
    checkReferences();

    /* Test for trivial cases where the transform should reduce to an assignment. */
    if (identical) {
      dst.move3D(src);
      return;
    }

    /* Pre-geographic transformation. */
    double preX = ((destinationFlipX) ? -src.getX() : src.getX()) - destinationFalseEasting;
    double preY = ((destinationFlipY) ? -src.getY() : src.getY()) - destinationFalseNorthing;
    double Z = destinationUnitScale * src.getZ();
    double X = destinationUnitScale * (preX * destinationCos - preY * destinationSin) / destinationScale;
    double Y = destinationUnitScale * (preX * destinationSin + preY * destinationCos) / destinationScale;

    /*****************************************
     * Next few steps (until post-projected) *
     *****************************************/

    if (sameGeodesy && sameProjection) {
      // The height is converted from destination units (already applied to Z) into source units.
      dst.move3D(0.0, 0.0, Z * sourceInverseUnitScale);
    } else {
      /* The actual transformation, destination back to original source. */
      ILcd3DEditablePoint inPnt = new Point3D(X, Y, 0.0);
      ILcd3DEditablePoint outPnt = new GeodeticPoint3D(0.0, 0.0, Z);
      destinationProjection.toGeodeticEllipsoid(inPnt, destinationEllipsoid, outPnt);
      outPnt.translate3D(0.0, 0.0, destinationGeodesy.getGeoidHeight(outPnt.getX(), outPnt.getY()));

      if (sameGeodesy) {
        Z = Z * sourceInverseUnitScale;
      } else if (compatibleDatums) {
        Z = (outPnt.getZ() - sourceGeodesy.getGeoidHeight(outPnt.getX(), outPnt.getY())) * sourceInverseUnitScale;
      } else { // !compatibleDatums && !sameGeodesy
        //destination ellipsoid to WGS84 cartesian
        destinationEllipsoid.toCartesian(outPnt, inPnt);
        destinationGeodesy.toWGS84(inPnt, dst);
        //WGS84 cartesian to src cartesian
        sourceGeodesy.fromWGS84(dst, inPnt);
        //src cartesian to src geodedic
        sourceEllipsoid.toGeodetic(inPnt, outPnt);
        Z = (outPnt.getZ() - sourceGeodesy.getGeoidHeight(outPnt.getX(), outPnt.getY())) * sourceInverseUnitScale;
      }
      dst.move3D(0.0, 0.0, Z);

      // inPnt receives the projected result so that dst keeps the height written just above.
      sourceProjection.toProjectedEllipsoid(outPnt, sourceEllipsoid, inPnt);
      X = inPnt.getX();
      Y = inPnt.getY();
    }

    /******************************************
     * Remaining few steps (starting postproj *
     * ***************************************/

    /* Post-geographic transformation. */
    double resultX = (X * sourceCos + Y * sourceSin) * sourceScale * sourceInverseUnitScale + sourceFalseEasting;
    double resultY = (-X * sourceSin + Y * sourceCos) * sourceScale * sourceInverseUnitScale + sourceFalseNorthing;
    dst.move2D((sourceFlipX) ? -resultX : resultX, (sourceFlipY) ? -resultY : resultY);
  }

  @Override
  public void transformBounds(ILcdBounds sourceBnds, EditableBounds dstBnds) throws TLcdNoBoundsException {
    // precision is passed through as set by setPrecision.
    converter.transformBoundsByReference(this, sourceReference, destinationReference, compatibleDatums, precision, sourceBnds, dstBnds);
  }

  @Override
  public void convertBoundsToModel(ILcdBounds sourceBnds, EditableBounds destinationBnds) throws TLcdNoBoundsException {
    converter.transformBoundsFallback(this, sourceReference, destinationReference, compatibleDatums, precision, sourceBnds, destinationBnds);
  }

  @Override
  public boolean isFlipped() {
    return identical;
  }

  /**
   * Both references must be non-null, since getSourceReference().clone() is called directly. The
   * setters then rebuild every cached and derived field on the copy.
   */
  public ProjectedReferenceTransformation copy() {
    // super.clone() gives a shallow copy; the bounds helper and the references are replaced by fresh instances.
    try {
      ProjectedReferenceTransformation result = (ProjectedReferenceTransformation) super.clone();
      result.converter = new BoundsTransformer();
      result.setSourceReference((ProjectedModelReference) getSourceReference().clone());
      result.setDestinationReference((ProjectedModelReference) getDestinationReference().clone());
      return result;
    }
    catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked, so copy declares no exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, so this method itself never throws CloneNotSupportedException.
    return copy();
  }

}
