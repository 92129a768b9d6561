/*
 * Builds an elliptical or circular arc in 3D and hands it to an ArcBuilder as a contour component.
 * The setters only record the center, normal, major axis or direction, radii, ratio and angles.
 * The other methods then turn those into derived state: checkInputs rejects unusable values,
 * validate fixes the angle range and builds a local frame and transformation matrix, and
 * computeBounds samples the arc through that matrix. computeBounds and createEllipse read
 * transformation and minorRadius, so validate must run before them on each build.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class CircleArcBuilder extends ContourBuilder<CircleArcBuilder, ArcBuilder> {
    /**
     * Default center, used when setCenter is never called; the default major radius below is 0.3,
     * so the default shape is a full circle in the XY plane.
     */
    private Point3d center = new Point3d(0.5, 0.5, 0.0);
    private Vector3d normal = new Vector3d(0, 0, 1);
    private double ratio = 1.0;
    private double startAngle = 0;
    private double endAngle = Math.PI * 2;
    /**
     * Only assigned by setMajorAxis; checkInputs inspects it only when majorAxisSet is true.
     */
    private Vector3d majorAxis;
    private Vector3d majorDirection = new Vector3d(1, 0, 0);
    private double majorRadius = 0.3;
    private double minorRadius;
    private Vector3d unitNormal;
    private Vector3d minorDirection;
    private boolean majorAxisSet;
    private boolean majorDirectionSet;
    private boolean majorRadiusSet;
    private Matrix4d transformation;

    public CircleArcBuilder setCenter(double x, double y, double z) {
        this.center = new Point3d(x, y, z);
        return this;
    }

    public CircleArcBuilder setCenter(Point3d center) {
        this.center = center;
        return this;
    }

    public CircleArcBuilder setNormal(double x, double y, double z) {
        this.normal = new Vector3d(x, y, z);
        return this;
    }

    public CircleArcBuilder setNormal(Vector3d normal) {
        this.normal = normal;
        return this;
    }

    /**
     * Splits the axis into a length, which becomes majorRadius, and a unit direction. A later
     * setMajorRadius overrides that length, and this call overrides an earlier one.
     */
    public CircleArcBuilder setMajorAxis(double x, double y, double z) {
        this.majorAxis = new Vector3d(x, y, z);
        this.majorRadius = majorAxis.length();
        this.majorDirection = new Vector3d(majorAxis);
        this.majorDirection.normalize();
        this.majorAxisSet = true;
        return this;
    }

    public CircleArcBuilder setMajorAxis(Vector3d majorAxis) {
        this.majorAxis = majorAxis;
        this.majorRadius = this.majorAxis.length();
        this.majorDirection = new Vector3d(this.majorAxis);
        this.majorDirection.normalize();
        this.majorAxisSet = true;
        return this;
    }

    public CircleArcBuilder setMajorDirection(double x, double y, double z) {
        this.majorDirection = new Vector3d(x, y, z);
        this.majorDirection.normalize();
        this.majorDirectionSet = true;
        return this;
    }

    /**
     * Normalizes the passed vector itself and keeps that instance, so the caller's vector is
     * changed.
     */
    public CircleArcBuilder setMajorDirection(Vector3d majorDirection) {
        this.majorDirection = majorDirection;
        this.majorDirection.normalize();
        this.majorDirectionSet = true;
        return this;
    }

    public CircleArcBuilder setMajorRadius(double majorRadius) {
        this.majorRadius = majorRadius;
        this.majorRadiusSet = true;
        return this;
    }

    public CircleArcBuilder setMinorRadius(double minorRadius) {
        this.minorRadius = minorRadius;
        return this;
    }

    public CircleArcBuilder setRatio(double ratio) {
        this.ratio = ratio;
        return this;
    }

    public CircleArcBuilder setStartAngle(double startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public CircleArcBuilder setEndAngle(double endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    @Override
    protected void validate() throws ContourBuildException {
        // keep the end angle within one full turn after the start angle
        if (endAngle < startAngle) {
            // Example: start 3π/2 and end π/2 give end 5π/2, a sweep of π going through 2π.
            endAngle += Math.PI * 2;
        } else if (endAngle > startAngle + Math.PI * 2) {
            // Sweeps larger than a full turn are cut back to exactly 2π; an end equal to the start
            // is kept, giving a zero sweep.
            endAngle = startAngle + Math.PI * 2;
        }
        this.unitNormal = new Vector3d(normal);
        this.unitNormal.normalize();
        // Any default majorDirection is replaced here whenever neither setter was used, even if
        // setMajorRadius was called.
        if (!majorAxisSet && !majorDirectionSet) {
            // derive a major direction from the reference axis least aligned with the normal
            Vector3d z = new Vector3d(0, 0, 1);
            Vector3d x = new Vector3d(1, 0, 0);
            double zDotNorm = unitNormal.dot(z);
            double xDotNorm = unitNormal.dot(x);
            // Example: normal (0,0,1) gives |n·z| = 1 and |n·x| = 0, so x is chosen and x × n =
            // (0,-1,0) becomes the major direction.
            Vector3d axis = Math.abs(zDotNorm) < Math.abs(xDotNorm) ? z : x;
            majorDirection = new Vector3d();
            majorDirection.cross(axis, unitNormal);
            majorDirection.normalize();
        }
        // Zero means unset, so an explicit minor radius of 0 also falls back to majorRadius ×
        // ratio. With the defaults, 0.3 × 1 = 0.3 gives a circle. Once derived, the value stays
        // non-zero, so a second build ignores a later setRatio.
        if (minorRadius == 0) {
            minorRadius = majorRadius * ratio;
        }
        // Normal × major gives a direction perpendicular to both. For the example above, (0,0,1) ×
        // (0,-1,0) = (1,0,0).
        this.minorDirection = new Vector3d();
        this.minorDirection.cross(unitNormal, majorDirection);
        this.minorDirection.normalize();
        // The values are written as rows and then transposed. The resulting columns are major,
        // minor, unit normal and center, so a local point (x,y,z) maps to center + x·major +
        // y·minor + z·normal.
        this.transformation = new Matrix4d(
                majorDirection.x, majorDirection.y, majorDirection.z, 0,
                minorDirection.x, minorDirection.y, minorDirection.z, 0,
                unitNormal.x, unitNormal.y, unitNormal.z, 0,
                center.x, center.y, center.z, 1
        );
        this.transformation.transpose();
    }

    protected ArcBuilder createEllipse() {
        return new ArcBuilder(fBounds, fAnchorPoint, transformation, majorRadius, minorRadius, startAngle, endAngle);
    }

    @Override
    protected void checkInputs() throws ContourBuildException {
        if (center == null) {
            throw new ContourBuildException("TLinParametricEllipse.Builder: a center point has to be provided, got null.");
        } else if (majorAxisSet && Math.abs(majorAxis.length()) < 1.e-10) {
            throw new ContourBuildException("TLinParametricEllipse.Builder: a valid major direction has to be provided, got " + majorAxis);
        } else if (normal == null || Double.isNaN(normal.length()) || Math.abs(normal.length()) < 1.e-10) {
            throw new ContourBuildException("TLinParametricEllipse.Builder: a valid normal direction has to be provided, got " + normal);
        } else if (Double.isInfinite(ratio)) {
            throw new ContourBuildException("TLinParametricEllipse.Builder: no ratio (defaults to 1) or a valid ratio has to be provided, got " + ratio);
        } else if (Double.isNaN(startAngle) || Double.isNaN(endAngle)) {
            throw new ContourBuildException("TLinParametricEllipse.Builder: a valid start and end angle have to be provided (got s=" + startAngle + ", e=" + endAngle + ")");
        }
    }

    @Override
    protected void computeBounds() throws ContourBuildException {
        // The anchor is the arc's center, not the center of its bounds as in the line builders.
        TLcdXYZPoint anchorPoint = new TLcdXYZPoint(center.x, center.y, center.z);
        this.fAnchorPoint = anchorPoint;
        // The bounds rest only on the sampled points, not on the exact curve.
        this.fBounds = ContourComponent.createPolyline(sampleCurvePoints());
    }

    private List<Point3d> sampleCurvePoints() {
        // Eight intervals yield nine points, both ends included. For a full turn the step is π/4,
        // and the first and last points coincide.
        int numSamplePoints = 8;
        double diff = this.endAngle - this.startAngle;
        List<Point3d> points = new ArrayList<>();
        for (int i = 0; i <= numSamplePoints; i++) {
            double angle = this.startAngle + diff * ((double) i) / (double) numSamplePoints;
            Point3d p = ArcBuilder.pointAt(angle, this.transformation, this.majorRadius, this.minorRadius);
            points.add(p);
        }
        return points;
    }

    @Override
    protected ArcBuilder createObject() {
        return createEllipse();
    }
}
