/*
 * Converts lon/lat/height points from a source reference into the coordinates of a
 * ShapedReference, and back. The source side adds the vertical datum height and converts to
 * geocentric on the source ellipsoid; when the datums differ, it also shifts through reference
 * geocentric coordinates. The destination side is delegated to an EllipsoidalTransformation that
 * setDestinationReference builds through TransformFactory. Its fromGeocentric and toGeocentric
 * produce and consume the destination coordinates. The setters cache the datum objects and
 * recompute sameDatum once both references are present, and bounds go to a BoundsTransformer owned
 * by this instance.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.VerticalDatum;
import com.luciad.reference.BoundsReference;
import com.luciad.reference.ShapedReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.EllipsoidalTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

public class EllipsoidalDatumTransformation implements PointTransform {

    private BoundsReference sourceReference = null;
    private ShapedReference destinationReference = null;
    private VerticalDatum sourceGeoid;
    private GeodeticDatum sourceGeodeticSystem;
    private Ellipsoid sourceEllipsoidConverter;
    private GeodeticDatum destinationGeodeticSystem;
    /**
     * Built from the destination reference whenever one is set; it maps between geocentric
     * coordinates and destination coordinates in both directions.
     */
    private EllipsoidalTransformation transformation;

    private boolean sameDatum;
    /**
     * Precision handed to the bounds helper, 4 unless setPrecision changes it.
     */
    private int precision = 4;

    private BoundsTransformer helper = new BoundsTransformer();

    public EllipsoidalDatumTransformation() {
        this(null, null);
    }

    public EllipsoidalDatumTransformation(BoundsReference aSource,
                                          ShapedReference aDestination) {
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
                // The null check on the destination datum leaves sameDatum false, instead of
                // throwing, when the destination gives no datum.
                sameDatum = destinationGeodeticSystem != null &&
                        destinationGeodeticSystem.isEquivalent(sourceGeodeticSystem);
            }
        }
    }

    public ShapedReference getDestinationReference() {
        return destinationReference;
    }

    public void setDestinationReference(ShapedReference aDestinationReference) {
        destinationReference = aDestinationReference;
        if (destinationReference != null) {
            destinationGeodeticSystem = destinationReference.getGeodeticDatum();
            // Rebuilt on every non-null destination, so the conversion always matches the current
            // destination reference.
            transformation = TransformFactory.createEllipsoidTransformation(destinationReference);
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
        // The height above the source vertical datum becomes an ellipsoidal height before the
        // geocentric conversion.
        double zSource = in.getZ() + sourceGeoid.getHeight(in.getX(), in.getY());
        LonLatHeightPoint input = new LonLatHeightPoint(in.getX(), in.getY(), zSource);
        Point3D pp = new Point3D();
        sourceEllipsoidConverter.geodeticToGeocentric(input, pp);
        // Skipped for equivalent datums, where the source geocentric point is already valid for
        // the destination.
        if (!sameDatum) {
            Point3D c = new Point3D();
            sourceGeodeticSystem.toReferenceGeocentric(pp, c);
            destinationGeodeticSystem.fromReferenceGeocentric(c, pp);
        }
        // The destination transformation turns the geocentric point into destination coordinates
        // and writes them into out.
        transformation.fromGeocentric(pp, out);
    }

    @Override
    public void convertToModel(ILcdPoint in, ILcd3DEditablePoint out) throws TLcdOutOfBoundsException {
        checkReferencesSet();
        Point3D pd = new Point3D();
        // Starts from destination coordinates. The destination transformation yields the
        // geocentric point, and the transformPoint steps then run backwards.
        transformation.toGeocentric(in, pd);
        if (!sameDatum) {
            Point3D pp = new Point3D();
            destinationGeodeticSystem.toReferenceGeocentric(pd, pp);
            sourceGeodeticSystem.fromReferenceGeocentric(pp, pd);
        }
        sourceEllipsoidConverter.geocentricToGeodetic(pd, out);
        // Subtracting the vertical datum height at the final lon/lat restores a height above that
        // surface; e.g. an ellipsoidal height of 140 with a height of 40 gives 100.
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
     *
     * @return a copy of the transformation
     */
    public EllipsoidalDatumTransformation copyTransformation() {
        try {
            EllipsoidalDatumTransformation t = (EllipsoidalDatumTransformation) super.clone();
            // Each copy gets its own BoundsTransformer rather than sharing the original's.
            t.helper = new BoundsTransformer();
            // The setters rebuild the cached datum fields, the destination transformation and
            // sameDatum from the cloned references. Both references must be non-null for the clone
            // calls.
            t.setSourceReference((BoundsReference) getSourceReference().clone());
            t.setDestinationReference((ShapedReference) getDestinationReference().clone());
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
