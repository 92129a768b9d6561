package com.luciad.format.s57;

import com.luciad.internal.format.s57.BitPairs;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.shape.shape2D.EditablePolygon2D;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.ObjectCache;
import com.luciad.util.PointVisitor;
import com.luciad.util.PublicCloneable;

/**
 * A polygon made of several rings. Every shape, curve and point-list call goes to an AreaShape
 * built over a CompositePointList of the rings and their packed per-ring data. The index is only
 * stored and returned.
 */
public class ShapePart implements ILcdCurve, ILcdPointList, ILcdShape, EditablePolygon2D, ILcdInvalidateable, ObjectCache, PublicCloneable {
    private int index;
    private AreaShape delegate;

    public ShapePart(int index, Vertex[] rings, int[] contourPairCount, int[] segmentCount,
                     int[] polygons) {
        this.index = index;

        // The three arrays are read at the same position, so segmentCount and polygons must be at
        // least as long as contourPairCount. A shorter one throws ArrayIndexOutOfBoundsException
        // here.
        byte[] ringData = new byte[contourPairCount.length];
        for (int i = 0; i < contourPairCount.length; i++) {
            BitPairs.writePair0(ringData, i, contourPairCount[i]);
            BitPairs.writePair2(ringData, i, segmentCount[i]);
            BitPairs.writePair4(ringData, i, polygons[i]);
        }

        this.delegate = new AreaShape(new CompositePointList(rings, ringData));
    }

    /**
     * Takes ring data that is already packed and passes it on unchanged, without encoding.
     */
    ShapePart(int index, Vertex[] rings, byte[] ringData) {
        this.index = index;

        this.delegate = new AreaShape(new CompositePointList(rings, ringData));
    }

    public int getIndex() {
        return index;
    }

    public int getRingCount() {
        return getCompositePointList().getPartCount();
    }

    public Vertex getRing(int i) {
        return getCompositePointList().getPart(i);
    }

    /**
     * Reads back the value that the public constructor took from contourPairCount for ring i.
     */
    public int getPointOffset(int i) {
        return BitPairs.readPair0(getRingData(), i);
    }

    /**
     * Reads back the value that the public constructor took from segmentCount for ring i.
     */
    public int getPointLength(int i) {
        return BitPairs.readPair2(getRingData(), i);
    }

    /**
     * Reads back the value that the public constructor took from polygons for ring i.
     */
    public int getFlags(int i) {
        return BitPairs.readPair4(getRingData(), i);
    }

    /**
     * Drops the bounds first and then every cache, including each ring's own cache, so nothing
     * derived from the old coordinates is reused.
     */
    public void invalidateObject() {
        delegate.invalidateBounds();
        clearCache();
    }

    @Override
    public Object getCachedObject(Object key) {
        return delegate.getCachedObject(key);
    }

    @Override
    public void insertIntoCache(Object key, Object object) {
        delegate.insertIntoCache(key, object);
    }

    public Object removeCachedObject(Object key) {
        return delegate.removeCachedObject(key);
    }

    /**
     * Rings keep their own caches, so clearing only the delegate would leave ring-level entries
     * behind.
     */
    public void clearCache() {
        delegate.clearCache();
        for (int i = 0; i < getRingCount(); i++) {
            getRing(i).clearCache();
        }
    }

    public String getInterpolation() {
        return delegate.getInterpolation();
    }

    public void computePointSFCT(double zValueToLookFor, EditablePoint result) {
        delegate.computePointSFCT(zValueToLookFor, result);
    }

    public double getEndTangent2D() {
        return delegate.getEndTangent2D();
    }

    public double getLength2D(double startSFCT, double endSFCT) {
        return delegate.getLength2D(startSFCT, endSFCT);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint zStartPoint, ILcdPoint zEndPoint) {
        return delegate.getLineSegmentIntersectionCount(zStartPoint, zEndPoint);
    }

    public double getStartTangent2D() {
        return delegate.getStartTangent2D();
    }

    public ILcdPoint getStartPoint() {
        return delegate.getStartPoint();
    }

    public ILcdPoint getEndPoint() {
        return delegate.getEndPoint();
    }

    public double getTangent2D(double pSFCT) {
        return delegate.getTangent2D(pSFCT);
    }

    public void setOrientation(int zOrientation) {
        delegate.setOrientation(zOrientation);
    }

    public void move2DPoint(int pointId, double zX, double zY) {
        delegate.move2DPoint(pointId, zX, zY);
    }

    public void removePointAt(int pointId) {
        delegate.removePointAt(pointId);
    }

    public void insert2DPoint(int pointId, double zX, double zY) {
        delegate.insert2DPoint(pointId, zX, zY);
    }

    public void move2D(double newX, double newY) {
        delegate.move2D(newX, newY);
    }

    public void translate2D(double newDeltaX, double newDeltaY) {
        delegate.translate2D(newDeltaX, newDeltaY);
    }

    public void move2D(ILcdPoint zPoint) {
        delegate.move2D(zPoint);
    }

    public void translate2DPoint(int pointId, double zDeltaX, double zDeltaY) {
        delegate.translate2DPoint(pointId, zDeltaX, zDeltaY);
    }

    public int getOrientation() {
        return delegate.getOrientation();
    }

    @Override
    public final void getPointSFCT(int zIndex, EditablePoint result) {
        delegate.getPointSFCT(zIndex, result);
    }

    @Override
    public double getX(int pointId) {
        return delegate.getX(pointId);
    }

    @Override
    public double getY(int pointId) {
        return delegate.getY(pointId);
    }

    @Override
    public double getZ(int pointId) {
        return delegate.getZ(pointId);
    }

    @Override
    public ILcdPoint getPoint(int pointId) throws IndexOutOfBoundsException {
        return delegate.getPoint(pointId);
    }

    @Override
    public int getPointCount() {
        return delegate.getPointCount();
    }

    public boolean contains2D(ILcdPoint aPoint) {
        return delegate.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
        return delegate.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
        return delegate.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
        return delegate.contains3D(aX, aY, aZ);
    }

    public ILcdPoint getFocusPoint() {
        return delegate.getFocusPoint();
    }

    public ILcdBounds getBounds() {
        return delegate.getBounds();
    }

    @Override
    public Object clone() {
        try {
            // The index is copied by Object.clone. The delegate is cloned separately so the copy
            // gets its own AreaShape instead of sharing this one.
            ShapePart result = (ShapePart)super.clone();
            result.delegate = (AreaShape)delegate.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies the given visitor to the points of all rings.
     */
    void visit(PointVisitor pointsVisitor) {
        getCompositePointList().applyToPoints(pointsVisitor);
    }

    /**
     * Both constructors build the delegate over a CompositePointList; this cast depends on that.
     */
    private CompositePointList getCompositePointList() {
        return (CompositePointList)delegate.get2DEditablePointList();
    }

    private byte[] getRingData() {
        return getCompositePointList().getRingData();
    }

}
