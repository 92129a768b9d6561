/*
 * Collects the two endpoints of a straight segment and builds an EdgeBuilder from them.
 * checkInputs rejects null endpoints, and computeBounds derives the box and anchor point that
 * createShape passes on, so computeBounds must run first.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Point3d;
import com.luciad.internal.shape.TLinBoundsUtil;

public class LineSegmentBuilder extends ContourBuilder<LineSegmentBuilder, EdgeBuilder> {
    /**
     * Default segment, used when neither endpoint is set.
     */
    private Point3d startPoint = new Point3d(0, 0, 0.5);
    private Point3d endPoint = new Point3d(1, 1, 0.5);

    public LineSegmentBuilder setStartPoint(double x, double y, double z) {
        this.startPoint = new Point3d(x, y, z);
        return this;
    }

    public LineSegmentBuilder setStartPoint(Point3d startPoint) {
        // Keeps the caller's instance, not a copy.
        this.startPoint = startPoint;
        return this;
    }

    public LineSegmentBuilder setEndPoint(double x, double y, double z) {
        this.endPoint = new Point3d(x, y, z);
        return this;
    }

    public LineSegmentBuilder setEndPoint(Point3d endPoint) {
        this.endPoint = endPoint;
        return this;
    }


    protected EdgeBuilder createShape() {
        return new EdgeBuilder(fBounds, fAnchorPoint, startPoint, endPoint);
    }


    @Override
    protected void checkInputs() throws ContourBuildException {
        if (startPoint == null) {
            throw new ContourBuildException("A valid start point has to be provided.");
        }
        if (endPoint == null) {
            throw new ContourBuildException("A valid end point has to be provided.");
        }
    }


    @Override
    protected void computeBounds() throws ContourBuildException {
        TLcdXYZBounds bounds = new TLcdXYZBounds();
        // Starting the box at the start point and then including the end point gives exactly the
        // box spanned by both points. The default points give x and y from 0 to 1 at z 0.5, and an
        // anchor at (0.5,0.5,0.5).
        bounds.move3D(startPoint.x, startPoint.y, startPoint.z);
        bounds.setToIncludePoint3D(endPoint.x, endPoint.y, endPoint.z);
        this.fBounds = bounds;
        com.luciad.shape.ILcdPoint boundsCenter = TLinBoundsUtil.center(bounds);
        fAnchorPoint = new TLcdXYZPoint(boundsCenter.getX(), boundsCenter.getY(), boundsCenter.getZ());
    }

    @Override
    protected EdgeBuilder createObject() {
        return createShape();
    }
}
