package com.luciad.format.s57;

import com.luciad.internal.format.s57.BitPairs;
import com.luciad.shape.EditablePointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.util.ILcdFunction;
import com.luciad.util.Paintable;

import java.util.HashSet;
import java.util.Set;

/**
 * Presents several parts as one point list. Each part is read forward or reversed according to its
 * flag pair, and the arrays passed in are kept, not copied.
 */
class CompositePointList implements ILcdPointList, EditablePointList, EditablePointList2D, Paintable {

    private Vertex[] parts;
    private byte[] partFlags;
    private int pointCount;
    private int[] partOffsets;

    /**
     * partOffsets[i] is the global index of part i's first point. For example, parts with 3, 4 and
     * 2 points give offsets 0, 3, 7 and a point count of 9.
     */
    CompositePointList(Vertex[] vertices, byte[] flags) {
        parts = vertices;
        partFlags = flags;
        partOffsets = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            partOffsets[i] = pointCount;
            pointCount += getPart(i).getPointCount();
        }
    }

    public Vertex[] getParts() {
        return parts;
    }

    public byte[] getPartFlags() {
        return partFlags;
    }

    public Vertex getPart(int i) {
        return parts[i];
    }

    public int getPartCount() {
        return parts.length;
    }

    /**
     * A part counts as forward only when its flag pair reads 1. Any other value reverses it.
     */
    public boolean isForward(int partIndex) {
        return BitPairs.readPair0(partFlags, partIndex) == 1;
    }

    @Override
    public void getPointSFCT(int i, EditablePoint transferObject) {
        int partIndex = findPart(i);
        int localIndex = i - partOffsets[partIndex];
        Vertex part = getPart(partIndex);
        if (isForward(partIndex)) {
            part.getPointSFCT(localIndex, transferObject);
        } else {
            // In a reversed part, local index 0 maps to the part's last point. With 4 points,
            // local index 1 reads point 2.
            part.getPointSFCT(part.getPointCount() - localIndex - 1, transferObject);
        }
    }

    @Override
    public double getX(int i) {
        int partIndex = findPart(i);
        int localIndex = i - partOffsets[partIndex];
        Vertex part = getPart(partIndex);
        return isForward(partIndex) ? part.getX(localIndex) : part.getX(part.getPointCount() - localIndex - 1);
    }

    @Override
    public double getY(int i) {
        int partIndex = findPart(i);
        int localIndex = i - partOffsets[partIndex];
        Vertex part = getPart(partIndex);
        return isForward(partIndex) ? part.getY(localIndex) : part.getY(part.getPointCount() - localIndex - 1);
    }

    @Override
    public double getZ(int i) {
        int partIndex = findPart(i);
        int localIndex = i - partOffsets[partIndex];
        Vertex part = getPart(partIndex);
        return isForward(partIndex) ? part.getZ(localIndex) : part.getZ(part.getPointCount() - localIndex - 1);
    }

    @Override
    public int getPointCount() {
        return pointCount;
    }

    @Override
    public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
        int partIndex = findPart(index);
        int localIndex = index - partOffsets[partIndex];
        Vertex part = getPart(partIndex);
        return isForward(partIndex) ? part.getPoint(localIndex) : part.getPoint(part.getPointCount() - localIndex - 1);
    }

    /**
     * Every point of every part must be an EditablePoint2D, otherwise the cast throws
     * ClassCastException.
     */
    public void translate2D(double dx, double dy) {
        // collect the unique points first, so that each point is translated only once
        Set pointSet = new HashSet();
        for (int i = 0; i < getPartCount(); i++) {
            Vertex part = getPart(i);
            for (int j = 0; j < part.getPointCount(); j++) {
                pointSet.add((ILcd2DEditablePoint) part.getPoint(j));
            }
        }
        // now translate the unique points

        for (ILcd2DEditablePoint vertex : (Set<ILcd2DEditablePoint>) pointSet) {
            vertex.translate2D(dx, dy);
        }
    }

    @Override
    public void move2DPoint(int index, double x, double y) {
        ((ILcd2DEditablePoint) getPoint(index)).move2D(x, y);
    }

    public void translate2DPoint(int index, double dx, double dy) {
        ((ILcd2DEditablePoint) getPoint(index)).translate2D(dx, dy);
    }

    /**
     * The length is fixed by the parts, so insertion and removal are refused.
     */
    public void insert2DPoint(int index, double x, double y) {
        throw new UnsupportedOperationException();
    }

    public void removePointAt(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Visits points in the same order as the global index, reusing one view object. Functions must
     * not keep the view. Their return value is ignored, so returning false does not stop the walk.
     */
    void applyToPoints(ILcdFunction j) {
        EdgePointView view = new EdgePointView();
        for (int i = 0; i < getPartCount(); i++) {
            ILcdPointList pointList = getPart(i).getEditablePointList();
            int pointCount = pointList.getPointCount();
            view.setEdge(pointList);
            if (isForward(i)) {
                for (int k = 0; k < pointCount; k++) {
                    view.setIndex(k);
                    j.applyOn(view);
                }
            } else {
                for (int k = pointCount - 1; k >= 0; k--) {
                    view.setIndex(k);
                    j.applyOn(view);
                }
            }
        }
    }

    @Override
    public Object clone() {
        try {
            // Parts are cloned one by one, but partFlags and partOffsets stay shared with the
            // original. Nothing here writes to them after construction.
            CompositePointList clone = (CompositePointList) super.clone();
            clone.parts = new Vertex[parts.length];
            for (int i = 0; i < parts.length; i++) {
                clone.parts[i] = (Vertex) parts[i].clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("CloneNotSupportedException was thrown.");
        }
    }

    /**
     * Linear scan that returns the last part whose offset is not above the index. Empty parts
     * share an offset with the next part and are skipped. An index past the end maps to the last
     * part, and a negative index gives -1.
     */
    private int findPart(int pointIndex) {
        for (int i = 0; i < parts.length; i++) {
            if (partOffsets[i] > pointIndex) {
                return i - 1;
            }
        }
        return parts.length - 1;
    }
}
