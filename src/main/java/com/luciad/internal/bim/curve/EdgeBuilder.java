package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Locale;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

public class EdgeBuilder extends ContourComponent {
    private final Point3d startPoint;
    private final Point3d endPoint;

    EdgeBuilder(TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, Point3d startPoint, Point3d endPoint) {
        // Edges are always created with the SHARP component type.
        super(bounds, anchorPoint, ComponentType.SHARP);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    /**
     * Returns a builder whose build result is an EdgeBuilder.
     */
    public static LineSegmentBuilder newBuilder() {
        return new LineSegmentBuilder();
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
        // Copies are added so the result shares no points with this edge.
        r.addPoint(new Point3d(startPoint));
        r.addPoint(new Point3d(endPoint));
        return r;
    }

    @Override
    public Point3d startPoint() {
        return new Point3d(startPoint);
    }

    @Override
    public String getInstanceKey() {
        // Example: the default segment from (0,0,0.5) to (1,1,0.5) gives "Line(1.414)". Locale.US
        // forces a '.' decimal separator. Any two edges of equal length share a key, whatever
        // their position or direction.
        double length = startPoint.distance(endPoint);
        return String.format(Locale.US, "Line(%.3f)", length);
    }

    @Override
    public boolean matches(Object o, Matrix4d t0, Matrix4d t1, double scale) {
        if (o instanceof EdgeBuilder) {
            EdgeBuilder other = (EdgeBuilder) o;
            Point3d startPoint = new Point3d(this.startPoint);
            // Each side is moved by its own transform before comparing, and the copies keep the
            // stored points unchanged.
            t0.transform(startPoint);
            Point3d otherStartPoint = new Point3d(other.startPoint);
            t1.transform(otherStartPoint);
            // epsilonEquals allows each coordinate to differ by at most scale. The start is
            // compared only with the other start, so a reversed edge does not match.
            if (!startPoint.epsilonEquals(otherStartPoint, scale)) return false;

            Point3d endPoint = new Point3d(this.endPoint);
            t0.transform(endPoint);
            Point3d otherEndPoint = new Point3d(other.endPoint);
            t1.transform(otherEndPoint);
            if (!endPoint.epsilonEquals(otherEndPoint, scale)) return false;
            return true;
        }
        return false;
    }

    @Override
    public String describeBounds() {
        return super.describeBounds() + "; StartPoint:(" + startPoint.x + "," + startPoint.y + "," + startPoint.z + ")"
            + "; EndPoint:(" + endPoint.x + "," + endPoint.y + "," + endPoint.z + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EdgeBuilder other = (EdgeBuilder) o;
        return super.equals(o)
                && startPoint.equals(other.startPoint)
                && endPoint.equals(other.endPoint);
    }

    @Override
    public int hashCode() {
        // Uses only the endpoints; equal edges always have equal endpoints, so this stays
        // consistent with equals.
        return Objects.hash(startPoint, endPoint);
    }
}
