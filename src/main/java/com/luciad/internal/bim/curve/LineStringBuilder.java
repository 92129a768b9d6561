/*
 * Collects an ordered list of points and builds a PolylineSegmentFactory from it. Without input
 * the list is a closed unit square. validate merges runs of collinear points so only direction
 * changes remain, and computeBounds derives the bounding box and its center as the anchor.
 * createShape reads the bounds, anchor and merged list, so it depends on both steps having run.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.Point3dList;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import com.luciad.internal.shape.TLinBoundsUtil;

public class LineStringBuilder extends ContourBuilder<LineStringBuilder, PolylineSegmentFactory> {
    private List<Point3d> points;
    private boolean pointsSet = false;

    public LineStringBuilder() {
        this.points = new ArrayList<>();
        this.points.add(new Point3d(0, 0, 0));
        this.points.add(new Point3d(1, 0, 0));
        this.points.add(new Point3d(1, 1, 0));
        this.points.add(new Point3d(0, 1, 0));
        // The first point is repeated at the end, closing the square.
        this.points.add(new Point3d(0, 0, 0));
    }

    public LineStringBuilder setPoints(List<Point3d> points) {
        this.points = points;
        return this;
    }

    public LineStringBuilder setPoints(Point3dList points) {
        this.points = points;
        return this;
    }

    public LineStringBuilder addPoint(double x, double y, double z) {
        // The first addPoint starts a fresh list, dropping whatever points are held at that time,
        // whether the default square or a list given to setPoints. Later calls append.
        if (!pointsSet) {
            this.points = new ArrayList<>();
        }
        this.points.add(new Point3d(x, y, z));
        pointsSet = true;
        return this;
    }

    public LineStringBuilder addPoint(Point3d point) {
        if (!pointsSet) {
            this.points = new ArrayList<>();
        }
        this.points.add(point);
        pointsSet = true;
        return this;
    }


    @Override
    protected void validate() throws ContourBuildException {
        // Builds a new list, so a list passed to setPoints is left unchanged.
        List<Point3d> newPoints = new ArrayList<>();

        // always add the first 2 points
        newPoints.add(points.get(0));
        // Reading indexes 0 and 1 needs at least two points, which checkInputs requires.
        newPoints.add(points.get(1));

        // a point collinear with the previous two replaces the last one, otherwise it is appended
        int i = 2;
        for (int j = 2; j < points.size(); j++) {
            Point3d export = points.get(j);
            if (GeometryMath.isCollinear(newPoints.get(i - 2), newPoints.get(i - 1), export, 1e-10)) {
                newPoints.set(i - 1, export);
            } else {
                newPoints.add(export);
                i++;
            }
        }
        points = newPoints;
    }


    protected PolylineSegmentFactory createShape() {
        return new PolylineSegmentFactory(fBounds, fAnchorPoint, points);
    }


    @Override
    protected void checkInputs() throws ContourBuildException {
        if (points == null || points.size() < 2) {
            throw new ContourBuildException("At least two points have to be provided.");
        }
    }


    @Override
    protected void computeBounds() throws ContourBuildException {
        TLcdXYZBounds bounds = new TLcdXYZBounds();
        bounds.move3D(points.get(0).x, points.get(0).y, points.get(0).z);
        // The loop includes the first point again; that does not change the box. The default
        // square gives an anchor of (0.5,0.5,0).
        for (Point3d point : points) {
            bounds.setToIncludePoint3D(point.x, point.y, point.z);
        }
        this.fBounds = bounds;
        com.luciad.shape.ILcdPoint boundsCenter = TLinBoundsUtil.center(bounds);
        fAnchorPoint = new TLcdXYZPoint(boundsCenter.getX(), boundsCenter.getY(), boundsCenter.getZ());
    }

    @Override
    protected PolylineSegmentFactory createObject() {
        return createShape();
    }


}
