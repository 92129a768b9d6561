/*
 * Converts points between a source reference with a vertical datum and a geographic model
 * reference, in both directions. The setters cache the source datum, vertical datum and ellipsoid
 * plus the destination datum, and set sameDatum from isEquivalent once both references are
 * present. With equivalent datums only the height changes, by the source vertical datum height
 * minus the destination datum's height offset at the same lon/lat. Otherwise the point travels
 * through geocentric coordinates, is shifted via reference geocentric coordinates, and uses the
 * destination datum's own geodetic and geocentric conversions. Bounds go to a BoundsTransformer
 * owned by this instance, with a precision of 1.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.VerticalDatum;
import com.luciad.reference.BoundsReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

public class VerticalDatumTransformation implements PointTransform {
  private BoundsReference sourceReference = null;
  private GeographicModelReference destinationReference = null;
  private VerticalDatum sourceGeoid;
  private GeodeticDatum sourceGeodeticSystem;
  private Ellipsoid sourceEllipsoidConverter;
  private GeodeticDatum destinationGeodeticSystem;
  /**
   * Selects between the height-only correction and the full geocentric datum shift in both point
   * methods.
   */
  private boolean sameDatum;

  private BoundsTransformer helper = new BoundsTransformer();

  public VerticalDatumTransformation() {
    this(null, null);
  }

  public VerticalDatumTransformation(BoundsReference aSource,
                                     GeographicModelReference aDestination) {
    setSourceReference(aSource);
    setDestinationReference(aDestination);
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
        // Runs only when a destination was set earlier, so its datum is already cached.
        sameDatum = destinationGeodeticSystem.isEquivalent(sourceGeodeticSystem);
      }
    }
  }

  public GeographicModelReference getDestinationReference() {
    return destinationReference;
  }

  public void setDestinationReference(GeographicModelReference aDestinationReference) {
    destinationReference = aDestinationReference;
    if (destinationReference != null) {
      destinationGeodeticSystem = destinationReference.getGeodeticDatum();
      if (sourceReference != null) {
        // Recomputed here too, so sameDatum is right whichever setter runs last.
        sameDatum = sourceGeodeticSystem.isEquivalent(destinationGeodeticSystem);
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
    // Lon/lat are copied and only the height shifts; e.g. z 100, a source vertical datum height of
    // 30 and a destination offset of 5 give 125.
    if (sameDatum) {
      out.move3D(in);
      double x = in.getX();
      double y = in.getY();
      out.translate3D(0., 0.,
                        sourceGeoid.getHeight(in.getX(), in.getY()) -
                                destinationGeodeticSystem.getHeightOffset(x, y));
    } else {
      // The source height becomes ellipsoidal before the geocentric conversion. The final geodetic
      // conversion is done by the destination datum, and no destination height is subtracted
      // afterwards.
      double zSource = in.getZ() + sourceGeoid.getHeight(in.getX(), in.getY());
      LonLatHeightPoint input = new LonLatHeightPoint(in.getX(), in.getY(), zSource);
      Point3D pp = new Point3D();
      Point3D c = new Point3D();
      sourceEllipsoidConverter.geodeticToGeocentric(input, pp);
      sourceGeodeticSystem.toReferenceGeocentric(pp, c);
      destinationGeodeticSystem.fromReferenceGeocentric(c, pp);
      destinationGeodeticSystem.geocentricToGeodetic(pp, out);
    }
  }

  @Override
  public void convertToModel(ILcdPoint in, ILcd3DEditablePoint out) throws TLcdOutOfBoundsException {
    checkReferencesSet();
    if (sameDatum) {
      out.move3D(in);
      double x = in.getX();
      double y = in.getY();
      // Read at out's lon/lat, which equal the input's right after move3D.
      double zSource = sourceGeoid.getHeight(out.getX(), out.getY());
      // This reverses the transformPoint shortcut; e.g. z 125, an offset of 5 and a source height
      // of 30 give 100.
      out.translate3D(0., 0.,
                        destinationGeodeticSystem.getHeightOffset(x, y) -
                                zSource);
    } else {
      Point3D pp = new Point3D();
      Point3D pd = new Point3D();
      // The input height goes straight into the destination datum's geodetic-to-geocentric
      // conversion, matching the forward path, which writes that datum's output without
      // adjustment.
      destinationGeodeticSystem.geodeticToGeocentric(in, pp);
      destinationGeodeticSystem.toReferenceGeocentric(pp, pd);
      sourceGeodeticSystem.fromReferenceGeocentric(pd, pp);
      sourceEllipsoidConverter.geocentricToGeodetic(pp, out);
      // Removing the source vertical datum height at the final lon/lat gives a height above that
      // surface on the source side.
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
    return false;
  }

  /**
   * Returns a copy of the transformation
   * @return  a copy of the transformation
   */
  public VerticalDatumTransformation copyTransformation() {
    try {
      final VerticalDatumTransformation t = (VerticalDatumTransformation) super.clone();
      // Each copy gets its own BoundsTransformer rather than sharing the original's.
      t.helper = new BoundsTransformer();
      // The setters recompute the cached datum fields and sameDatum from the cloned references.
      // Both references must be non-null for the clone calls.
      t.setSourceReference((BoundsReference) getSourceReference().clone());
      t.setDestinationReference((GeographicModelReference) getDestinationReference().clone());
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
