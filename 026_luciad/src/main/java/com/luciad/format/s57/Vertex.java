package com.luciad.format.s57;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.shape.shape2D.Editable2DPolypoint;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.util.Cache;

/**
 * An S-57 edge. It delegates its geometry to a point list with linear
 * interpolation and can carry optional style properties.
 */
public class Vertex implements ShapeProperties,
                               ILcdPointList,
                               ILcdCurve,
                               ILcdShape,
                               Editable2DPolypoint,
                               Cache {

    // Integer identifier of this edge.
    private int identifier;
    /**
     * Created lazily by the setters. While it is null, the getters report NaN or false and the
     * edge is not visible.
     */
    private AttributeState style;
    // The point list that is used by the edge.
    private EdgePointList pointList;

    /**
     * Create a new, empty S-57 edge.
     *
     * @param aIdentifier an integer identifier of the edge
     */
    public Vertex(int aIdentifier) {
        pointList = new EdgePointList(new EdgeShape(0));
        identifier = aIdentifier;
    }

    /**
     * The point list must be an EditablePointList2D, because the edge wraps it for editing; other
     * point lists are rejected.
     */
    public Vertex(int aIdentifier, ILcdPointList aPointList) {
        // check type of pointList
        if (!(aPointList instanceof EditablePointList2D)) {
            throw new IllegalArgumentException("The specified point list should implement ILcd2DEditablePointList.");
        }
        pointList = new EdgePointList((EditablePointList2D) aPointList);
        identifier = aIdentifier;
    }

    /**
     * returns the edge's identifier
     *
     * @return the identifier of the edge
     */
    public int getIdentifier() {
        // ReadOnlyModel and InteractionCountingVisitor use this value as an array index, so it
        // must be non-negative and below the model's edge count.
        return identifier;
    }

    /**
     * Stroke width, dash offset and miter limit share the style's three float slots with the
     * offset getters. getOffsetX reads the stroke width slot, getOffsetY the dash offset slot and
     * getOffsetZ the miter limit slot.
     */
    public void setStrokeWidth(float aStrokeWidth) {
        ensureStyle();
        style.setValueThree(aStrokeWidth);
    }

    public void setDashOffset(float aDashOffset) {
        ensureStyle();
        style.setValueOne(aDashOffset);
    }

    public void setMiterLimit(float aMiterLimit) {
        ensureStyle();
        style.setValueTwo(aMiterLimit);
    }

    /**
     * The dashed flag and the filled flag are the style's unknown and defined flags. isVisible
     * depends on both of them.
     */
    public void setDashed(boolean aDashed) {
        ensureStyle();
        style.setUnknown(aDashed);
    }

    public void setFilled(boolean aFill) {
        ensureStyle();
        style.setDefined(aFill);
    }

    public boolean isDashed() {
        return style != null && style.isUnknown();
    }

    public boolean isFilled() {
        return style != null && style.isDefined();
    }

    @Override
    public float getOffsetX() {
        if (style == null) {
            return Float.NaN;
        }
        return style.getValueThree();
    }

    @Override
    public float getOffsetY() {
        if (style == null) {
            return Float.NaN;
        }
        return style.getValueOne();
    }

    @Override
    public float getOffsetZ() {
        if (style == null) {
            return Float.NaN;
        }
        return style.getValueTwo();
    }

    @Override
    public boolean isVisible() {
        // True only when a style exists and isDefinedNotUnknown holds for it.
        return style != null && style.isDefinedNotUnknown();
    }

    /**
     * All cache calls go to the point list, so cached values belong to the wrapped geometry.
     */
    public Object removeCachedObject(Object aKey) {
        return pointList.removeCachedObject(aKey);
    }

    public void clearCache() {
        pointList.clearCache();
    }

    @Override
    public void insertIntoCache(Object aKey, Object aValue) {
        pointList.insertIntoCache(aKey, aValue);
    }

    @Override
    public Object getCachedObject(Object aKey) {
        return pointList.getCachedObject(aKey);
    }

    public void computePointSFCT(double aZGeo2World, EditablePoint aSFCT) {
        pointList.computePointSFCT(aZGeo2World, aSFCT);
    }

    public ILcdPoint getEndPoint() {
        return pointList.getEndPoint();
    }

    public double getEndTangent2D() {
        return pointList.getEndTangent2D();
    }

    public String getInterpolation() {
        return pointList.getInterpolation();
    }

    public double getLength2D(double aAfterStartPoint, double aBeforeEndPoint) {
        return pointList.getLength2D(aAfterStartPoint, aBeforeEndPoint);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aSourcePointPLane, ILcdPoint aDestPointPLane) {
        return pointList.getLineSegmentIntersectionCount(aSourcePointPLane, aDestPointPLane);
    }

    public ILcdPoint getStartPoint() {
        return pointList.getStartPoint();
    }

    public double getStartTangent2D() {
        return pointList.getStartTangent2D();
    }

    public double getTangent2D(double aAfterStartPoint) {
        return pointList.getTangent2D(aAfterStartPoint);
    }

    public void move2D(ILcdPoint aPoint) {
        pointList.move2D(aPoint);
    }

    public void move2D(double aNewX, double aNewY) {
        pointList.move2D(aNewX, aNewY);
    }

    public void translate2D(double aDeltaX, double aDeltaY) {
        pointList.translate2D(aDeltaX, aDeltaY);
    }

    @Override
    public void insert2DPoint(int aAfterIndex, double aX, double aY) {
        pointList.insert2DPoint(aAfterIndex, aX, aY);
    }

    public void move2DPoint(int aIndex, double aNewX, double aNewY) {
        pointList.move2DPoint(aIndex, aNewX, aNewY);
    }

    public void removePointAt(int aIndex) {
        pointList.removePointAt(aIndex);
    }

    public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
        pointList.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    }

    public boolean contains2D(ILcdPoint aPoint) {
        return pointList.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
        return pointList.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
        return pointList.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
        return pointList.contains3D(aX, aY, aZ);
    }

    public ILcdPoint getFocusPoint() {
        return pointList.getFocusPoint();
    }

    public ILcdBounds getBounds() {
        return pointList.getBounds();
    }

    @Override
    public void getPointSFCT(int aIndex, EditablePoint aSFCT) {
        pointList.getPointSFCT(aIndex, aSFCT);
    }

    @Override
    public double getX(int aIndex) {
        return pointList.getX(aIndex);
    }

    @Override
    public double getY(int aIndex) {
        return pointList.getY(aIndex);
    }

    @Override
    public double getZ(int aIndex) {
        return pointList.getZ(aIndex);
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
        return pointList.getPoint(aIndex);
    }

    @Override
    public int getPointCount() {
        return pointList.getPointCount();
    }

    @Override
    public String toString() {
        return "S-57 Edge";
    }

    @Override
    public Object clone() {
        try {
            Vertex clone = (Vertex) super.clone();
            clone.pointList = (EdgePointList) pointList.clone();
            clone.style = style != null ? ((AttributeState) style.clone()) : null;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives access to the point list that the edge wraps, bypassing the edge's own methods.
     */
    EditablePointList2D getEditablePointList() {
        return pointList.get2DEditablePointList();
    }

    /**
     * Ensures the style attribute is not null.
     */
    private void ensureStyle() {
        // All style setters go through here, so the first setter call creates the shared style.
        if (style == null) {
            style = new AttributeState();
        }
    }
}
