package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.ShapedReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodeticPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.EllipsoidalTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * <p>Transforms points and bounds between a source reference and a projected destination
 * reference.</p>
 *
 * <p>Each point is converted to geodetic coordinates of the source ellipsoid, shifted to the
 * destination datum through WGS84 when the datums are not compatible, and projected with the
 * destination projection. Both directions are supported:</p>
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
 * <p>Valid source and destination references have to be set (using the constructor or the
 * set methods) before any of the transform methods are called.</p>
 *
 */
public class ReferenceProjectionTransformation implements PointTransformer, PointTransform {

  /* Source reference parameters. */
  private ShapedReference sourceReference;
  /**
   * Cached from the source reference by setSourceReference. Setting null leaves these at their
   * previous values.
   */
  private GeodeticDatum sourceGeodesy;
  private Ellipsoid sourceEllipsoid;

  /**
   * Converts source points to and from geodetic points of the source ellipsoid.
   */
  private EllipsoidalTransformation sourceDatumTransformation;

  /* Destination reference parameters. */
  private ProjectedModelReference destinationReference;
  private GeodeticDatum destinationGeodesy;
  private Ellipsoid destinationEllipsoid;
  private ProjectionModel destinationProjection;
  private double destinationFalseEasting;
  private double destinationFalseNorthing;
  private double destinationScale;
  private double destinationUnitScale;
  /**
   * Reciprocal of destinationUnitScale, so per-point code multiplies. A unit of 0 makes this
   * Infinity.
   */
  private double destinationInverseUnitScale;
  private double destinationSin;
  /**
   * destinationSin and destinationCos are the rotation coefficients of the post-projected step.
   */
  private double destinationCos;
  private boolean destinationFlipX;
  private boolean destinationFlipY;

  /* Additional performance variables. */
  private boolean compatibleDatums;

  /* Bounds transformation precision and helper transform object */
  private int precision = 4;
  /**
   * Each copy gets its own helper.
   */
  private BoundsTransformer converter = new BoundsTransformer();

  /**
   * Both references are null until the setters are called; checkReferences throws
   * NullPointerException before that.
   */
  public ReferenceProjectionTransformation() {
    this(null, null);
  }

  /**
   * Constructs a new transformation object to transform between the given source and destination
   * reference.
   */
  public ReferenceProjectionTransformation(ShapedReference source, ProjectedModelReference destination) {
    // The setter order does not matter: each one recomputes compatibleDatums when the other side's
    // datum is already cached.
    setSourceReference(source);
    setDestinationReference(destination);
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public int getPrecision() {
    return precision;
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
    // Stored before the null check, so passing null makes checkReferences reject later transforms.
    sourceReference = reference;
    if (reference != null) {

      /* Retrieve the geodetic primitives from the new source reference. */
      sourceGeodesy = sourceReference.getGeodeticDatum();
      // The reference must return a non-null datum.
      sourceEllipsoid = sourceGeodesy.getEllipsoid();

      // Unlike the destination setter, the compatibility check below runs even when no destination
      // reference is set. It is false only while no destination datum has been cached.
      sourceDatumTransformation = TransformFactory.createEllipsoidTransformation(sourceReference);

      /* Refresh the set of on-the-fly derived values based on the new source reference. */
      compatibleDatums = destinationGeodesy != null &&
                         destinationGeodesy.isCompatibleWith(sourceGeodesy);
    }
  }

  /**
   * Returns the transformation destination reference.
   *
   */
  public ProjectedModelReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the transformation destination reference.
   *
   */
  public void setDestinationReference(ProjectedModelReference reference) {
    // Stored before the null check, so passing null makes checkReferences reject later transforms.
    destinationReference = reference;

    if (reference != null) {
      /* Retrieve the projection primitives from the new destination reference. */
      destinationProjection = destinationReference.getProjection();

      /* Retrieve the geodetic primitives from the new destination reference. */
      destinationGeodesy = destinationReference.getGeodeticDatum();
      // The reference must return a non-null datum.
      destinationEllipsoid = destinationGeodesy.getEllipsoid();

      destinationFalseEasting = destinationReference.getFalseEasting();
      destinationFalseNorthing = destinationReference.getFalseNorthing();
      destinationScale = destinationReference.getScale();
      destinationUnitScale = destinationReference.getUnitOfMeasure();
      // Example: a unit of 1000 gives 0.001.
      destinationInverseUnitScale = 1.0 / destinationUnitScale;
      destinationCos = Math.cos(destinationReference.getRotation());
      destinationSin = Math.sin(destinationReference.getRotation());
      destinationFlipX = ReferenceFormatUtil.isFlippedX(destinationReference);
      destinationFlipY = ReferenceFormatUtil.isFlippedY(destinationReference);

      /* Refresh the set of on-the-fly derived values based on the new destination reference. */
      if (sourceGeodesy != null) {
        // With no source datum cached yet, compatibleDatums keeps its previous value, which is
        // false on a fresh instance.
        compatibleDatums = sourceGeodesy.isCompatibleWith(destinationGeodesy);
      }
    }
  }

  /**
   * Check the source and destination references.
   *
   */
  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  /* Methods implementing interface PointTransformer. */

  @Override
  public void convertPoint(ILcdPoint src, ILcd2DEditablePoint dst) throws TLcdOutOfBoundsException {
    /* check source and destination reference. */
    checkReferences();

    GeodeticPoint3D tmpGeodetic = new GeodeticPoint3D();
    // tmpGeodetic receives the source point as geodetic coordinates of the source ellipsoid.
    sourceDatumTransformation.fromEllipsoidBounds(src, tmpGeodetic);

    /* The actual transformation, original source to destination. */
    if (!compatibleDatums) {
      //src ellipsoid to src cartesian
      Point3D tmpGdS = new Point3D();
      Point3D tmpGeo80 = new Point3D();
      // tmpGdS is the cartesian buffer for the source side and is reused for the destination side
      // after the WGS84 step.
      sourceEllipsoid.toCartesian(tmpGeodetic, tmpGdS);
      //src cartesian through WGS84 to destination cartesian
      sourceGeodesy.toWGS84(tmpGdS, tmpGeo80);
      destinationGeodesy.fromWGS84(tmpGeo80, tmpGdS);
      //destination cartesian to destination geodedic
      destinationEllipsoid.toGeodetic(tmpGdS, tmpGeodetic);
    }
    // dst holds the raw projected coordinates only until they are read back; the next move2D
    // replaces them.
    destinationProjection.toProjectedEllipsoid(tmpGeodetic, destinationEllipsoid, dst);
    double X = dst.getX();
    double Y = dst.getY();
    // The flip negates the whole value after the false origin is added, so a flipped X is
    // -(rotated value + false easting).
    dst.move2D((destinationFlipX ? -((X * destinationCos + Y * destinationSin) * destinationScale * destinationInverseUnitScale + destinationFalseEasting) :
                (X * destinationCos + Y * destinationSin) * destinationScale * destinationInverseUnitScale + destinationFalseEasting),
               (destinationFlipY ? -((-X * destinationSin + Y * destinationCos) * destinationScale * destinationInverseUnitScale + destinationFalseNorthing) :
                (-X * destinationSin + Y * destinationCos) * destinationScale * destinationInverseUnitScale + destinationFalseNorthing));
  }

  /* Methods implementing the BoundsConverter interface. */

  /**
   * Transforms given bounds in source to destination coordinates.
   *
   */
  @Override
  public void convertBounds(ILcdBounds sourceBnds, ILcd2DEditableBounds destinationBnds) throws TLcdNoBoundsException {
    converter.transformShape(this, sourceReference, destinationReference, compatibleDatums, precision, sourceBnds, destinationBnds);
  }

  // -- TRANSFORM INTERFACE IMPLEMENTATION ---------------------------------------------------------------------------

  @Override
  public void transformPoint(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {

    /* Check source and destination reference. */
    checkReferences();

    ILcd3DEditablePoint tmpGeodetic = new GeodeticPoint3D();
    // tmpGeodetic holds the source point as geodetic coordinates of the source ellipsoid.
    sourceDatumTransformation.fromEllipsoidBounds(src, tmpGeodetic);

    /* The actual transformation, original source to destination. */
    if (!compatibleDatums) {
      Point3D tmpGeocentric = new Point3D();
      sourceEllipsoid.toCartesian(tmpGeodetic, tmpGeocentric);
      // dst is scratch for the WGS84 cartesian; move3D below overwrites it.
      sourceGeodesy.toWGS84(tmpGeocentric, dst);
      destinationGeodesy.fromWGS84(dst, tmpGeocentric);
      destinationEllipsoid.toGeodetic(tmpGeocentric, tmpGeodetic);
    }

    // The height is the ellipsoidal height minus the destination geoid height, in destination
    // units. It is written before projecting, which fills X and Y.
    dst.move3D(0.0, 0.0,
               (tmpGeodetic.getZ() - destinationGeodesy.getGeoidHeight(tmpGeodetic.getX(), tmpGeodetic.getY())) * destinationInverseUnitScale);
    destinationProjection.toProjectedEllipsoid(tmpGeodetic, destinationEllipsoid, dst);

    /* Post-projected transformation. */
    double X = dst.getX();
    double Y = dst.getY();
    // Example: X=500, Y=0, cos 1, sin 0, scale 2, unit 1, false easting 100 gives resultX=1100.
    double resultX = destinationFalseEasting + destinationScale * (X * destinationCos + Y * destinationSin) * destinationInverseUnitScale;
    double resultY = destinationFalseNorthing + destinationScale * (-X * destinationSin + Y * destinationCos) * destinationInverseUnitScale;
    dst.move2D((destinationFlipX ? -resultX : resultX), (destinationFlipY ? -resultY : resultY));
  }

  @Override
  public void convertToModel(ILcdPoint src, ILcd3DEditablePoint dst) throws TLcdOutOfBoundsException {
    checkReferences();

    // Undo the flip, then the false origin; this inverts the post step of transformPoint. With the
    // numbers above, 1100 gives X=500.
    double preX = ((destinationFlipX) ? -src.getX() : src.getX()) - destinationFalseEasting;
    double preY = ((destinationFlipY) ? -src.getY() : src.getY()) - destinationFalseNorthing;
    // The height is brought back to metres by the unit only.
    double Z = destinationUnitScale * src.getZ();
    double X = destinationUnitScale * (preX * destinationCos - preY * destinationSin) / destinationScale;
    double Y = destinationUnitScale * (preX * destinationSin + preY * destinationCos) / destinationScale;

    Point3D tmpGeocentric = new Point3D(X, Y, 0.0);
    ILcd3DEditablePoint tmpGeodetic = new GeodeticPoint3D(0.0, 0.0, Z);
    // tmpGeocentric holds the projected X/Y here and is reused below as the cartesian buffer.
    destinationProjection.toGeodeticEllipsoid(tmpGeocentric, destinationEllipsoid, tmpGeodetic);
    // The destination geoid height is added to get the ellipsoidal height. This follows
    // toGeodeticEllipsoid because the lookup needs the computed position.
    tmpGeodetic.translate3D(0.0, 0.0, destinationGeodesy.getGeoidHeight(tmpGeodetic.getX(), tmpGeodetic.getY()));

    // Compatible datums keep the geodetic position; otherwise it is shifted through WGS84, with
    // dst as scratch until the final step overwrites it.
    if (!compatibleDatums) {
      //destination ellipsoid to destination cartesian
      destinationEllipsoid.toCartesian(tmpGeodetic, tmpGeocentric);
      //destination cartesian to WGS84 cartesian
      destinationGeodesy.toWGS84(tmpGeocentric, dst);
      //WGS84 cartesian to source cartesian
      sourceGeodesy.fromWGS84(dst, tmpGeocentric);
      //source cartesian to source geodetic
      sourceEllipsoid.toGeodetic(tmpGeocentric, tmpGeodetic);
    }

    /* Post ellipsoid transformation. */
    sourceDatumTransformation.toEllipsoidBounds(tmpGeodetic, dst);
  }

  @Override
  public void transformBounds(ILcdBounds sourceBnds, EditableBounds dstBnds) throws TLcdNoBoundsException {
    // precision is passed through as set by setPrecision (default 4).
    converter.transformBoundsByReference(this, sourceReference, destinationReference, compatibleDatums, precision, sourceBnds, dstBnds);
  }

  @Override
  public void convertBoundsToModel(ILcdBounds sourceBnds, EditableBounds destinationBnds) throws TLcdNoBoundsException {
    converter.transformBoundsFallback(this, sourceReference, destinationReference, compatibleDatums, precision, sourceBnds, destinationBnds);
  }

  @Override
  public boolean isFlipped() {
    return false;
  }

  /**
   * Both references must be non-null, since clone is called on them directly. The setters rebuild
   * all cached fields on the copy.
   */
  public ReferenceProjectionTransformation copy() {
    // super.clone() gives a shallow copy; the bounds helper and the references are replaced by fresh instances.
    try {
      ReferenceProjectionTransformation result = (ReferenceProjectionTransformation) super.clone();
      result.converter = new BoundsTransformer();
      result.setSourceReference((ShapedReference) getSourceReference().clone());
      result.setDestinationReference((ProjectedModelReference) getDestinationReference().clone());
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
