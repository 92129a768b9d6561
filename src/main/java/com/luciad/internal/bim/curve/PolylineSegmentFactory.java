/*
 * Holds an ordered point list as a sharp contour component, built by LineStringBuilder. tessellate
 * emits copies of every point in order. getInstanceKey summarizes the point count and segment
 * lengths, and matches compares two polylines point by point after applying a transform to each.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

public class PolylineSegmentFactory extends ContourComponent {
    private final List<Point3d> points;

    /**
     * Keeps the given list itself, so changes to it show up in this component.
     */
    PolylineSegmentFactory(TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, List<Point3d> points) {
        super(bounds, anchorPoint, ComponentType.SHARP);
        this.points = points;
    }

    public static LineStringBuilder newBuilder() {
        return new LineStringBuilder();
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public int filterFeatureId(int featureId, double scale) {
        return 1;
    }

    @Override
    public ContourResult tessellate(int featureId, double scale) throws ContourException {
        ContourResult r = new ContourResult();
        for (Point3d point : points) {
            r.addPoint(new Point3d(point));
        }
        return r;
    }

    @Override
    public Point3d startPoint() {
        // Copying keeps callers from moving the stored first point.
        return new Point3d(points.get(0));
    }

    @Override
    public String getInstanceKey() {
        StringBuilder pointString = new StringBuilder();
        // One length per segment, with a comma after all but the last. Example: the default unit
        // square gives "LineString(5,1.000,1.000,1.000,1.000)".
        for (int i = 0; i < points.size() - 1; i++) {
            double length = points.get(i).distance(points.get(i + 1));
            pointString.append(String.format(Locale.US, "%.3f", length));
            if (i < points.size() - 2) {
                pointString.append(",");
            }
        }
        return String.format(Locale.US, "LineString(%d,%s)", points.size(), pointString);
    }

    @Override
    public boolean matches(Object o, Matrix4d t0, Matrix4d t1, double scale) {
        if (o instanceof PolylineSegmentFactory) {
            PolylineSegmentFactory other = (PolylineSegmentFactory) o;
            // Polylines with different point counts never match, even if they trace the same path.
            if (this.points.size() != other.points.size()) return false;
            for (int i = 0; i < points.size(); i++) {
                Point3d point1 = new Point3d(this.points.get(i));
                t0.transform(point1);
                Point3d point2 = new Point3d(other.points.get(i));
                t1.transform(point2);
                // Each coordinate of the transformed points may differ by at most scale. Points
                // are paired by index, so reversed order does not match.
                if (!point1.epsilonEquals(point2, scale)) return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public String describeBounds() {
        return super.describeBounds() + "; Points=" + points.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PolylineSegmentFactory other = (PolylineSegmentFactory) o;
        if (this.points.size() != other.points.size()) return false;
        for (int i = 0; i < points.size(); i++) {
            if (!this.points.get(i).equals(other.points.get(i))) return false;
        }
        // The cheap point-by-point test runs before the base comparison.
        return super.equals(o);

    }

    @Override
    public int hashCode() {
        return Objects.hash(points);
    }
}
