/*
 * Converts points from a source reference, whose heights are measured above a vertical datum, into
 * geocentric coordinates in the destination datum, scaled by the destination unit of measure, and
 * converts them back. The setters cache each reference's datum, vertical datum and ellipsoid, and
 * set sameDatum once both references are present. The point methods only read those cached fields.
 * transformPoint and convertToModel undo each other, and both skip the shift through reference
 * geocentric coordinates when the datums are equivalent. Bounds are handed to a BoundsTransformer
 * that belongs to this instance, together with this object.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.VerticalDatum;
import com.luciad.reference.BoundsReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

public class DatumTransformation implements PointTransform {

  private BoundsReference sourceReference = null;
  private UnitReference destinationReference = null;
  private VerticalDatum sourceGeoid;
  private GeodeticDatum sourceGeodeticSystem;
  private Ellipsoid sourceEllipsoidConverter;
  private GeodeticDatum destinationGeodeticSystem;
  /**
   * True when the two datums are equivalent. Whichever setter completes the pair recomputes it, so
   * the datum shift is decided only once both references are known.
   */
  private boolean sameDatum;
  /**
   * Precision handed to the bounds helper, 4 unless setPrecision changes it.
   */
  private int precision = 4;
  private BoundsTransformer helper = new BoundsTransformer();

  public DatumTransformation() {
    this(null, null);
  }

  public DatumTransformation(BoundsReference aSource,
                             UnitReference aDestination) {
    setSourceReference(aSource);
    setDestinationReference(aDestination);
  }

  public BoundsReference getSourceReference() {
    return sourceReference;
  }

  public void setSourceReference(BoundsReference aSourceReference) {
    // Only a non-null reference refreshes the cached datum, vertical datum and ellipsoid. After a
    // null, the point methods stop in checkReferencesSet.
    sourceReference = aSourceReference;
    if (sourceReference != null) {
      sourceGeodeticSystem = sourceReference.getGeodeticDatum();
      sourceGeoid = sourceReference.getBounds();
      sourceEllipsoidConverter = sourceGeodeticSystem.getEllipsoid();
      // In the constructor the destination is still null at this point, so sameDatum is first
      // computed by setDestinationReference.
      if (destinationReference != null) {
        sameDatum = destinationGeodeticSystem != null &&
                destinationGeodeticSystem.isEquivalent(sourceGeodeticSystem);
      }
    }
  }

  public UnitReference getDestinationReference() {
    return destinationReference;
  }

  public void setDestinationReference(UnitReference aDestinationReference) {
    destinationReference = aDestinationReference;
    if (destinationReference != null) {
      destinationGeodeticSystem = destinationReference.getGeodeticDatum();
      if (sourceReference != null) {
        sameDatum = sourceGeodeticSystem != null &&
                sourceGeodeticSystem.isEquivalent(destinationGeodeticSystem);
      }
    }
  }

  public void setPrecision(int aPrecision) {
    precision = aPrecision;
  }

  public int getPrecision() {
    return precision;
  }

  /**
   * Both point methods call this first, so a missing reference shows up as a NullPointerException
   * with a message before any cached field is read.
   */
  private void checkReferencesSet() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException(
              "A valid destination reference has not been set");
    }
  }

  @Override
  public void transformPoint(ILcdPoint in, ILcd3DEditablePoint out) throws TLcdOutOfBoundsException {
    checkReferencesSet();
    // Adding the vertical datum height at this lon/lat turns a height above that surface into an
    // ellipsoidal height; e.g. z 100 with a height of 40 gives 140.
    double zSource = in.getZ() + sourceGeoid.getHeight(in.getX(), in.getY());
    LonLatHeightPoint input = new LonLatHeightPoint(in.getX(), in.getY(), zSource);
    ILcd3DEditablePoint pp = new Point3D();
    sourceEllipsoidConverter.geodeticToGeocentric(input, pp);
    // With equivalent datums the geocentric point is already valid for the destination, so the
    // round trip through reference geocentric coordinates is skipped.
    if (!sameDatum) {
      Point3D pd = new Point3D();
      sourceGeodeticSystem.toReferenceGeocentric(pp, pd);
      destinationGeodeticSystem.fromReferenceGeocentric(pd, pp);
    }
    // Each geocentric coordinate is divided by the destination unit; e.g. an X of 6378137 with a
    // factor of 1000 becomes 6378.137.
    double aConv = destinationReference.getUnitOfMeasure();
    out.move3D(pp.getX() / aConv,
                 pp.getY() / aConv,
                 pp.getZ() / aConv);
  }

  @Override
  public void convertToModel(ILcdPoint in, ILcd3DEditablePoint out) throws TLcdOutOfBoundsException {
    checkReferencesSet();
    // Multiplying by the same factor undoes the division in transformPoint, before any datum
    // shift.
    double aConv = destinationReference.getUnitOfMeasure();
    Point3D pd = new Point3D(in.getX() * aConv,
                             in.getY() * aConv,
                             in.getZ() * aConv);
    if (!sameDatum) {
      Point3D pp = new Point3D();
      destinationGeodeticSystem.toReferenceGeocentric(pd, pp);
      sourceGeodeticSystem.fromReferenceGeocentric(pp, pd);
    }
    sourceEllipsoidConverter.geocentricToGeodetic(pd, out);
    // Subtracting the vertical datum height at the resulting lon/lat gives out a height above that
    // surface again, inverting the addition in transformPoint.
    out.translate3D(0., 0., -sourceGeoid.getHeight(out.getX(), out.getY()));
   }

  @Override
  public void transformBounds(ILcdBounds in, EditableBounds out) throws TLcdNoBoundsException {
    helper.transformBoundsByReference(this, sourceReference, destinationReference, sameDatum, precision, in, out);
  }

  @Override
  public void convertBoundsToModel(ILcdBounds in, EditableBounds out) throws TLcdNoBoundsException {
    helper.transformBoundsFallback(this, sourceReference, destinationReference, sameDatum, precision, in, out);
  }

  @Override
  public boolean isFlipped() {
    return false;
  }

  /**
   * Returns a copy of the transformation
   * @return  a copy of the transformation
   */
  public DatumTransformation copyTransformation() {
    try {
      final DatumTransformation t = (DatumTransformation) super.clone();
      // The copy gets its own BoundsTransformer in place of the one super.clone copied over.
      t.helper = new BoundsTransformer();
      // Going through the setters rebuilds the cached datum fields and sameDatum from the cloned
      // references. Both references must be non-null here, or calling clone on them throws a
      // NullPointerException.
      t.setSourceReference((BoundsReference) getSourceReference().clone());
      t.setDestinationReference((UnitReference) getDestinationReference().clone());
      return t;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked, so callers of copyTransformation need not
      // catch it.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegating here means clone and copyTransformation both return a copy with its own helper
    // and cloned references.
    return copyTransformation();
  }
}
