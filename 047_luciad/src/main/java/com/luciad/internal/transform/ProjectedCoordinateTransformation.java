/*
 * Projects lon/lat/height points of a source reference into the grid coordinates of a projected
 * reference, and inverts that mapping. Going forward, a point first gets an ellipsoidal height
 * from the source vertical datum. Unless the datums are equal, it is then moved onto the
 * projection datum through geocentric coordinates. It is projected on the projection ellipsoid,
 * then rotated and scaled, divided by the unit of measure, offset by the false easting and
 * northing, and optionally mirrored. convertToModel undoes these steps in reverse order.
 * setProjectionReference caches every grid parameter, so the point methods only read fields. The
 * 2D and 3D entry points share the same arithmetic.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.VerticalDatum;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.BoundsReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.internal.reference.format.ReferenceFormatUtil;

public class ProjectedCoordinateTransformation implements PointTransformer, PointTransform {

    private BoundsReference sourceReference;
    private ProjectedModelReference projectionReference;
    private VerticalDatum sourceGeoid;
    private GeodeticDatum sourceGeodeticSystem;
    private Ellipsoid sourceEllipsoidConverter;
    private GeodeticDatum projectionGeodeticSystem;
    private Ellipsoid projectionEllipsoidConverter;
    private ProjectionModel projection;
    private double falseEasting;
    private double falseNorthing;
    private double scale;
    private double unitScale;
    /**
     * Sine and cosine of the reference rotation, computed once in setProjectionReference; Math.cos
     * and Math.sin take the angle in radians.
     */
    private double sinRotation;
    private double cosRotation;
    /**
     * When set, the final grid coordinate on that axis is negated, as decided by
     * ReferenceFormatUtil for the projection reference.
     */
    private boolean flipX;
    private boolean flipY;
    /**
     * Set from equals on the two datums; when true, every point method skips the geocentric datum
     * shift.
     */
    private boolean identicalReferences;
    private int precision = 4;

    private BoundsTransformer helper = new BoundsTransformer();

    public ProjectedCoordinateTransformation() {
        this(null, null);
    }

    public ProjectedCoordinateTransformation(
            BoundsReference aSource,
            ProjectedModelReference aProjectionReference) {
        setSourceReference(aSource);
        setProjectionReference(aProjectionReference);
    }

    public void setSourceReference(BoundsReference aSourceReference) {
        sourceReference = aSourceReference;
        if (sourceReference != null) {
            sourceGeodeticSystem = sourceReference.getGeodeticDatum();
            sourceGeoid = sourceReference.getBounds();
            sourceEllipsoidConverter = sourceGeodeticSystem.getEllipsoid();
            if (projectionReference != null) {
                // In the constructor the projection reference is still null at this point, so the
                // flag is first computed by setProjectionReference.
                identicalReferences = sourceGeodeticSystem.equals(
                        projectionGeodeticSystem);
            }
        }
    }

    public BoundsReference getSourceReference() {
        return sourceReference;
    }

    public void setProjectionReference(ProjectedModelReference aProjectionReference) {
        projectionReference = aProjectionReference;
        if (projectionReference != null) {
            projection = projectionReference.getProjection();
            projectionGeodeticSystem = projectionReference.getGeodeticDatum();
            projectionEllipsoidConverter = projectionGeodeticSystem.getEllipsoid();
            falseEasting = projectionReference.getFalseEasting();
            falseNorthing = projectionReference.getFalseNorthing();
            scale = projectionReference.getScale();
            // The unit of measure divides the scaled grid values going forward and multiplies them
            // coming back.
            unitScale = projectionReference.getUnitOfMeasure();
            cosRotation = Math.cos(projectionReference.getRotation());
            sinRotation = Math.sin(projectionReference.getRotation());
            flipX = ReferenceFormatUtil.isXFlipped(projectionReference);
            flipY = ReferenceFormatUtil.isYFlipped(projectionReference);

            if (sourceReference != null) {
                identicalReferences = sourceGeodeticSystem.equals(projectionGeodeticSystem);
            }
        }
    }

    public ProjectedModelReference getProjectionReference() {
        return projectionReference;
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
        if (projectionReference == null) {
            throw new NullPointerException(
                    "A valid destination reference has not been set");
        }
    }

    @Override
    public void convertPoint(ILcdPoint in, ILcd2DEditablePoint out) throws TLcdOutOfBoundsException {
        checkReferencesSet();
        // The height above the source vertical datum becomes an ellipsoidal height; in this 2D
        // method the height only matters for the datum shift.
        double zSource = in.getZ() + sourceGeoid.getHeight(in.getX(), in.getY());
        LonLatHeightPoint input = new LonLatHeightPoint(in.getX(), in.getY(), zSource);
        Point3D point3D;
        Point3D point3D2;
        // Different datums: input is overwritten with its lon/lat/height on the projection datum,
        // so toWorld below works on the projection ellipsoid in both cases.
        if (!identicalReferences) {
            point3D = new Point3D();
            point3D2 = new Point3D();
            sourceEllipsoidConverter.geodeticToGeocentric(input, point3D);
            sourceGeodeticSystem.toReferenceGeocentric(point3D, point3D2);
            projectionGeodeticSystem.fromReferenceGeocentric(point3D2, point3D);
            projectionEllipsoidConverter.geocentricToGeodetic(point3D, input);
        }
        // The projection writes raw projected x/y into out, which the following lines read back
        // and replace.
        projection.toWorld(input, projectionEllipsoidConverter, out);
        double x = out.getX();
        double y = out.getY();
        // Rotate, scale and apply the false offsets
        double newX = (x * cosRotation + y * sinRotation) * scale / unitScale +
                falseEasting;
        double newY = (-x * sinRotation + y * cosRotation) * scale / unitScale +
                falseNorthing;
        // Flipping comes after the false offsets, so negating an axis also negates its offset.
        out.move2D(flipX ? -newX : newX, flipY ? -newY : newY);
    }

    @Override
    public void convertBounds(ILcdBounds in, ILcd2DEditableBounds out) throws TLcdNoBoundsException {
        // 2D bounds go through the helper's transformShape, with identicalReferences passed where
        // the other transformations pass sameDatum.
        helper.transformShape(this, sourceReference, projectionReference, identicalReferences, precision, in, out);
    }

    @Override
    public void transformPoint(ILcdPoint in, ILcd3DEditablePoint out) throws TLcdOutOfBoundsException {
        checkReferencesSet();
        double zSource = in.getZ() + sourceGeoid.getHeight(in.getX(), in.getY());
        ILcd3DEditablePoint input = new LonLatHeightPoint(in.getX(), in.getY(), zSource);
        Point3D point3D;
        Point3D point3D2;
        if (!identicalReferences) {
            point3D = new Point3D();
            point3D2 = new Point3D();
            sourceEllipsoidConverter.geodeticToGeocentric(input, point3D);
            sourceGeodeticSystem.toReferenceGeocentric(point3D, point3D2);
            projectionGeodeticSystem.fromReferenceGeocentric(point3D2, point3D);
            projectionEllipsoidConverter.geocentricToGeodetic(point3D, input);
        }
        // Same projection and grid arithmetic as convertPoint, with the height kept as a third
        // coordinate.
        projection.toWorld(input, projectionEllipsoidConverter, out);
        double x = out.getX();
        double y = out.getY();
        double newX = (x * cosRotation + y * sinRotation) * scale / unitScale +
                falseEasting;
        double newY = (-x * sinRotation + y * cosRotation) * scale / unitScale +
                falseNorthing;
        // The height is the ellipsoidal height on the projection datum, or on the source datum
        // when the shift was skipped, divided by the unit of measure.
        out.move3D(flipX ? -newX : newX, flipY ? -newY : newY,
                     input.getZ() / unitScale);
    }

    @Override
    public void convertToModel(ILcdPoint in, ILcd3DEditablePoint out) throws TLcdOutOfBoundsException {

        // Flips are undone first because the forward path applied them last.
        double x = flipX ? -in.getX() : in.getX();
        double y = flipY ? -in.getY() : in.getY();

        // Correct for false offsets
        x -= falseEasting;
        y -= falseNorthing;

        double z = unitScale * in.getZ();
        // Multiplying by the unit and dividing by scale reverses the forward scaling, and the
        // rotation uses the transposed matrix; e.g. x 501000 with false easting 500000, rotation
        // 0, unit 1 and scale 1 gives 1000.
        double newX = unitScale * (x * cosRotation - y * sinRotation) / scale;
        double newY = unitScale * (x * sinRotation + y * cosRotation) / scale;

        MutablePoint2D mutablePoint2D = new MutablePoint2D(newX, newY);
        // Lon/lat start at zero and are filled in by toGeodetic; the height carried along is the
        // grid height multiplied by the unit.
        ILcd3DEditablePoint mutablePoint3D = new LonLatHeightPoint(0.0, 0.0, z);
        projection.toGeodetic(mutablePoint2D, projectionEllipsoidConverter, mutablePoint3D);

        Point3D point3D;
        Point3D point3D2;
        // Different datums: the geodetic point moves from the projection datum to the source datum
        // through reference geocentric coordinates.
        if (!identicalReferences) {
            point3D = new Point3D();
            point3D2 = new Point3D();
            projectionEllipsoidConverter.geodeticToGeocentric(mutablePoint3D, point3D);
            projectionGeodeticSystem.toReferenceGeocentric(point3D, point3D2);
            sourceGeodeticSystem.fromReferenceGeocentric(point3D2, point3D);
            sourceEllipsoidConverter.geocentricToGeodetic(point3D, mutablePoint3D);
        }
        // Subtracting the source vertical datum height at the final lon/lat inverts the addition
        // in transformPoint and yields a height above that surface.
        double zz = mutablePoint3D.getZ() - sourceGeoid.getHeight(mutablePoint3D.getX(), mutablePoint3D.getY());
        out.move3D(mutablePoint3D.getX(), mutablePoint3D.getY(), zz);
    }

    @Override
    public void transformBounds(ILcdBounds in, EditableBounds out) throws TLcdNoBoundsException {
        helper.transformBoundsByReference(this, sourceReference, projectionReference, identicalReferences, precision, in, out);
    }

    @Override
    public void convertBoundsToModel(ILcdBounds in, EditableBounds out) throws TLcdNoBoundsException {
        helper.transformBoundsFallback(this, sourceReference, projectionReference, identicalReferences, precision, in, out);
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
    public ProjectedCoordinateTransformation copyTransformation() {
        try {
            ProjectedCoordinateTransformation t = (ProjectedCoordinateTransformation) super.clone();
            // Each copy gets its own BoundsTransformer rather than sharing the original's.
            t.helper = new BoundsTransformer();
            // The setters recompute the grid parameters, the sine and cosine, the flips and
            // identicalReferences from the cloned references. Both references must be non-null for
            // the clone calls.
            t.setSourceReference((BoundsReference) getSourceReference().clone());
            t.setProjectionReference((ProjectedModelReference) getProjectionReference().clone());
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
