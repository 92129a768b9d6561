/*
 * Converts lon/lat/height points between two references, each carrying a geodetic datum and a
 * vertical datum, in both directions. Once both sides are set, the setters cache each side's
 * datum, vertical datum and ellipsoid and derive two flags. sameDatum is true when the datums are
 * equivalent; identicalReferences is also true when the vertical datums are equal as well. From
 * those flags the point methods pick one of three paths: a plain copy, a height-only correction,
 * or a full round trip through geocentric coordinates. Bounds go to a BoundsTransformer owned by
 * this instance, with a fixed precision of 1.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.VerticalDatum;
import com.luciad.reference.BoundsReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

public class DualDatumTransformation implements PointTransform {
  private BoundsReference sourceReference = null;
  private BoundsReference destinationReference = null;
  private VerticalDatum sourceGeoid;
  private GeodeticDatum sourceGeodeticSystem;
  private Ellipsoid sourceEllipsoidConverter;
  private VerticalDatum destinationGeoid;
  private GeodeticDatum destinationGeodeticSystem;
  private Ellipsoid destinationEllipsoidConverter;
  /**
   * Implies sameDatum and additionally needs equal vertical datums; when true, points pass through
   * unchanged.
   */
  private boolean identicalReferences;
  private boolean sameDatum;

  private BoundsTransformer helper = new BoundsTransformer();

  public DualDatumTransformation() {
    this(null, null);
  }

  public DualDatumTransformation(BoundsReference aSource,
                                 BoundsReference aDestinationReference) {
    setSourceReference(aSource);
    setDestinationReference(aDestinationReference);
  }

  public BoundsReference getSourceReference() {
    return sourceReference;
  }

  public void setSourceReference(BoundsReference aSourceReference) {
    sourceReference = aSourceReference;
    if (sourceReference != null) {
      sourceGeodeticSystem = sourceReference.getGeodeticDatum();
      sourceGeoid = sourceReference.getBounds();
      sourceEllipsoidConverter = sourceGeodeticSystem.getEllipsoid();
      if (destinationReference != null) {
        // Runs only after setDestinationReference has stored a non-null destination and cached the
        // datum and vertical datum that these lines read.
        sameDatum = destinationGeodeticSystem.isEquivalent(sourceGeodeticSystem);
        identicalReferences = sameDatum && destinationGeoid.equals(sourceGeoid);
      }
    }
  }

  public BoundsReference getDestinationReference() {
    return destinationReference;
  }

  public void setDestinationReference(BoundsReference aDestinationReference) {
    destinationReference = aDestinationReference;
    if (destinationReference != null) {
      destinationGeodeticSystem = destinationReference.getGeodeticDatum();
      destinationGeoid = destinationReference.getBounds();
      destinationEllipsoidConverter = destinationGeodeticSystem.getEllipsoid();
      if (sourceReference != null) {
        sameDatum = sourceGeodeticSystem.isEquivalent(destinationGeodeticSystem);
        // Recomputed here as well, so the flags are right whichever setter runs last.
        identicalReferences = sameDatum && sourceGeoid.equals(destinationGeoid);
      }
    }
  }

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
    // Equal datums and equal vertical datums mean the coordinates already match on both sides.
    if (identicalReferences) {
      out.move3D(in);
    } else if (sameDatum) {
      out.move3D(in);
      double x = in.getX();
      double y = in.getY();
      out.translate3D(0., 0.,
                        sourceGeoid.getHeight(x, y) - destinationGeoid.getHeight(x, y));
    } else {
      // Different datums: raise to an ellipsoidal height, go geocentric, shift through reference
      // geocentric coordinates, and return to geodetic on the destination ellipsoid.
      double zSource = in.getZ() + sourceGeoid.getHeight(in.getX(), in.getY());
      LonLatHeightPoint input = new LonLatHeightPoint(in.getX(), in.getY(), zSource);
      Point3D pp = new Point3D();
      Point3D c = new Point3D();
      sourceEllipsoidConverter.geodeticToGeocentric(input, pp);
      sourceGeodeticSystem.toReferenceGeocentric(pp, c);
      destinationGeodeticSystem.fromReferenceGeocentric(c, pp);
      destinationEllipsoidConverter.geocentricToGeodetic(pp, out);
      // The destination vertical datum height is read at the new lon/lat, because the datum shift
      // moved the point.
      out.translate3D(0., 0., -destinationGeoid.getHeight(out.getX(), out.getY()));
    }
  }

  @Override
  public void convertToModel(ILcdPoint in, ILcd3DEditablePoint out) throws TLcdOutOfBoundsException {

    checkReferencesSet();
    if (identicalReferences) {
      out.move3D(in);
    } else if (sameDatum) {
      // This mirrors the transformPoint shortcut with the sign reversed; e.g. z 120, destination
      // height 10 and source height 30 give 100.
      out.move3D(in);
      double x = in.getX();
      double y = in.getY();
      double zDest = destinationGeoid.getHeight(x, y);
      double zSource = sourceGeoid.getHeight(x, y);
      out.translate3D(0., 0.,
                        zDest - zSource);
    } else {
      // The same chain as transformPoint, run from destination to source, so the two methods
      // invert each other.
      double zDestination = in.getZ() + destinationGeoid.getHeight(in.getX(), in.getY());
      LonLatHeightPoint input = new LonLatHeightPoint(in.getX(), in.getY(), zDestination);

      Point3D pdp = new Point3D();
      Point3D c = new Point3D();

      destinationEllipsoidConverter.geodeticToGeocentric(input, pdp);
      destinationGeodeticSystem.toReferenceGeocentric(pdp, c);
      sourceGeodeticSystem.fromReferenceGeocentric(c, pdp);
      sourceEllipsoidConverter.geocentricToGeodetic(pdp, out);
      out.translate3D(0., 0., -sourceGeoid.getHeight(out.getX(), out.getY()));
    }
  }

  @Override
  public void transformBounds(ILcdBounds in, EditableBounds out) throws TLcdNoBoundsException {
    // Passes a fixed precision of 1, because this class has no precision setting.
    helper.transformBoundsByReference(this, sourceReference, destinationReference, sameDatum, 1, in, out);
  }

  @Override
  public void convertBoundsToModel(ILcdBounds in, EditableBounds out) throws TLcdNoBoundsException {
    helper.transformBoundsFallback(this, sourceReference, destinationReference, sameDatum, 1, in, out);
  }

  @Override
  public boolean isFlipped() {
    return identicalReferences;
  }

  /**
   * Returns a copy of the transformation
   * @return  a copy of the transformation
   */
  public DualDatumTransformation copyTransformation() {
    try {
      final DualDatumTransformation t = (DualDatumTransformation) super.clone();
      // Each copy gets its own BoundsTransformer rather than sharing the original's.
      t.helper = new BoundsTransformer();
      // The setters recompute both flags from the cloned references. Both references must be set,
      // or calling clone on null throws a NullPointerException.
      t.setSourceReference((BoundsReference) getSourceReference().clone());
      t.setDestinationReference((BoundsReference) getDestinationReference().clone());
      return t;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyTransformation();
  }
}
