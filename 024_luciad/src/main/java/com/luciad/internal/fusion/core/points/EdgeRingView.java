/*
 * Presents one edge of a LinFaceRing, selected through an OffsetRing, as both a point list and a
 * polyline shape. Reads of points, anchor links and linked sets go to the OffsetRing. Geometric
 * queries and point edits (move, remove, insert) go to a polyline built over that same OffsetRing.
 * Edge numbering comes from the EdgeLink. Equality and hashing depend only on the OffsetRing, and
 * copying or cloning a view always throws.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MutablePoint;
import java.util.Set;

public class EdgeRingView
    implements SegmentIndex {
    private final OffsetRing edgeView;
    /**
     * Polyline built by AbstractShapeBuilder on top of edgeView, so its shape queries see the
     * edge's points; the immutable flag is passed straight through to it.
     */
    private final PolylineShape shapeOps;

    public EdgeRingView(LinFaceRing ring, EdgeLink edge, com.luciad.reference.ILcdGeoReference reference, String layerName) {
        // Defaults the immutable flag to true.
        this(ring, edge, reference, layerName, true);
    }

    public EdgeRingView(LinFaceRing ring, EdgeLink edge, com.luciad.reference.ILcdGeoReference reference, String layerName, boolean immutable) {
        this.edgeView = new OffsetRing(ring, edge);
        this.shapeOps = AbstractShapeBuilder.createPolyline(reference, layerName, immutable, edgeView);
    }

    public EdgeRingView copy() {
        // Always throws, and clone() delegates here, so a view can't be copied through either
        // method.
        throw new UnsupportedOperationException();
    }

    public LinFaceRing getRing() {
        return edgeView.getRing();
    }

    public EdgeLink getEdge() {
        return edgeView.getLink();
    }

    // PointMap implementation

    @Override
    public int getPointCount() {
        return edgeView.getPointCount();
    }

    @Override
    public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
        return edgeView.getPoint(index);
    }

    @Override
    public double getX(int index) {
        return edgeView.getX(index);
    }

    @Override
    public double getY(int index) {
        return edgeView.getY(index);
    }

    @Override
    public double getZ(int index) {
        return edgeView.getZ(index);
    }

    @Override
    public void getPointSFCT(int index, MutablePoint point) {
        edgeView.getPointSFCT(index, point);
    }

    @Override
    public int getAnchorLink(int index) {
        return edgeView.getAnchorLink(index);
    }

    @Override
    public ILcdPoint getFocusPoint() {
        return shapeOps.getFocusPoint();
    }

    @Override
    public boolean contains2D(ILcdPoint ptn) {
        return shapeOps.contains2D(ptn);
    }

    @Override
    public boolean contains2D(double x, double y) {
        return shapeOps.contains2D(x, y);
    }

    @Override
    public boolean contains3D(ILcdPoint ptn) {
        return shapeOps.contains3D(ptn);
    }

    @Override
    public boolean contains3D(double x, double y, double z) {
        return shapeOps.contains3D(x, y, z);
    }

    @Override
    public com.luciad.shape.ILcdBounds getBounds() {
        return shapeOps.getBounds();
    }

    //
    // SegmentIndex implementation
    //

    @Override
    public int getFirstEdgeIndex() {
        // The edge range is read from the EdgeLink, not derived from the point list.
        return edgeView.getLink().getFirstEdgeIndex();
    }

    @Override
    public int getEdgeCount() {
        return edgeView.getLink().getEdgeCount();
    }

    @Override
    public Set<FeatureElementId> getLinkedSets(int pointIndex) {
        return edgeView.getLinkedSets(pointIndex);
    }

    @Override
    public void moveTo(int pointIndex, double x, double y, double z) {
        // Point edits (this method, removeAnchor and setExtent) go through the polyline rather
        // than calling edgeView directly.
        shapeOps.move3DPoint(pointIndex, x, y, z);
    }

    @Override
    public void removeAnchor(int pointIndex) {
        shapeOps.removePointAt(pointIndex);
    }

    @Override
    public void setExtent(int pointIndex, double x, double y, double z) {
        shapeOps.insert3DPoint(pointIndex, x, y, z);
    }

    @Override
    public int getAnchorIndex(int pointIndex, int offset) {
        // Unlike LinFaceRing.getAnchorIndex, this does not wrap around. With 5 points, index 4 and
        // offset 1 give 5, so -1 is returned; index 2 and offset -3 give -1, which is also
        // rejected.
        int newIndex = pointIndex + offset;
        if (newIndex < 0 || newIndex >= getPointCount()) {
            return -1;
        }
        return newIndex;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;
        EdgeRingView test = (EdgeRingView) obj;
        // Two views are equal when their OffsetRings are equal, which matches hashCode below.
        return ((edgeView.equals(test.edgeView)));
    }

    @Override
    public int hashCode() {
        return edgeView.hashCode();
    }

    // Shape implementation

    @Override
    public void computePointSFCT(double t, MutablePoint ptmp) {
        shapeOps.computePointSFCT(t, ptmp);
    }

    @Override
    public ILcdPoint getEndPoint() {
        return shapeOps.getEndPoint();
    }

    @Override
    public double getEndTangent2D() {
        return shapeOps.getEndTangent2D();
    }

    @Override
    public String getInterpolation() {
        return shapeOps.getInterpolation();
    }

    @Override
    public double getLength2D(double minT, double maxT) {
        return shapeOps.getLength2D(minT, maxT);
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint p0, ILcdPoint p1) {
        return shapeOps.getLineSegmentIntersectionCount(p0, p1);
    }

    @Override
    public ILcdPoint getStartPoint() {
        return shapeOps.getStartPoint();
    }

    @Override
    public double getStartTangent2D() {
        return shapeOps.getStartTangent2D();
    }

    @Override
    public double getTangent2D(double t) {
        return shapeOps.getTangent2D(t);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
