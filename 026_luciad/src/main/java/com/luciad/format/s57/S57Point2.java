/*
 * A 2D point shape that carries an S-57 object's attributes. Coordinates, moves and hit tests go
 * to the wrapped S57Point. Descriptor, record, data-object property and featured-index calls all
 * go to the AttributeTable. The class itself holds only display state: two hidden flags, the
 * locked and marked flags, two offsets and an index, and here none of it is read except by its own
 * getter. Equality and hashing combine the inherited point comparison with the attribute table.
 * Cloning copies both the table and the point.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.io.Serializable;

/**
 * A point feature of an S-57 object with x and y coordinates. Besides its
 * location, the point carries the attributes of the S-57 object.
 */
public class S57Point2 extends com.luciad.shape.shape2D.AbstractPoint2D
        implements ILcdDataObject, S57Object, S57RecordOwner, com.luciad.util.Featured, Serializable {
    static final long serialVersionUID = -1033592606940000098L;

    /**
     * Every constructor replaces this initial table with one it creates or receives; a table
     * passed in is stored as is, so the caller and this point share it.
     */
    private AttributeTable attributes = new AttributeTable();
    /**
     * Source of the coordinates returned by getX and getY and the target of move2D.
     */
    private S57Point point;


    private final static double EPSILON = 1E-6;

    private boolean hidden;
    private boolean hiddenState;
    private boolean locked;
    private boolean marked;

    private float horizontalOffset;
    private float verticalOffset;

    /**
     * Starts at -1 and keeps that value until setIndex is called.
     */
    private int index = -1;

    public S57Point2(double x, double y) {
        this(new AttributeTable(), x, y);
    }

    public S57Point2(AttributeTable attributes, double x, double y) {
        this.point = new S57Point(-1, x, y);
        this.attributes = attributes;
    }

    /**
     * Stores both arguments as given, so moving this point also moves the caller's S57Point, and
     * edits to either side's attributes show on the other.
     */
    public S57Point2(AttributeTable attributes, S57Point point) {
        this.attributes = attributes;
        this.point = point;
    }

    public S57Point getPoint() {
        return point;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Writes a separate field from setHidden; the two flags change independently of each other.
     */
    public void setHiddenState(boolean hidden) {
        this.hiddenState = hidden;
    }


    public boolean isHiddenState() {
        return hiddenState;
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setHorizontalOffset(float offset) {
        this.horizontalOffset = offset;
    }

    public float getHorizontalOffset() {
        return horizontalOffset;
    }

    public void setVerticalOffset(float offset) {
        this.verticalOffset = offset;
    }

    public float getVerticalOffset() {
        return verticalOffset;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void addEntry(S57Descriptor entry) {
        attributes.addEntry(entry);
    }

    @Override
    public void removeEntry(int entryId) {
        attributes.removeEntry(entryId);
    }

    @Override
    public void addEdges(S57Record[] edges) {
        attributes.addEdges(edges);
    }

    @Override
    public S57Descriptor getDescriptor() {
        return attributes.getDescriptor();
    }

    @Override
    public int getPropertyCount() {
        return attributes.getPropertyCount();
    }

    @Override
    public int getMinimumCount() {
        // Always 0, whatever the attribute table holds.
        return 0;
    }

    @Override
    public int getRecordCount() {
        return attributes.getRecordCount();
    }

    @Override
    public S57Record getRecord(int i) {
        return attributes.getRecord(i);
    }

    /**
     * Moves the shared S57Point in place rather than a copy.
     */
    public void move2D(double dx, double dy) {
        point.move2D(dx, dy);
    }

    @Override
    public double getX() {
        return point.getX();
    }

    @Override
    public double getY() {
        return point.getY();
    }

    @Override
    public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
        return new com.luciad.shape.shape2D.SimpleEditablePoint2D(this);
    }

    @Override
    public com.luciad.shape.shape3D.EditablePoint3D cloneAs3DEditablePoint() {
        return new com.luciad.shape.shape3D.SimpleEditablePoint3D(this);
    }

    /**
     * Built from the inherited getBounds result, not from the wrapped point directly.
     */
    public com.luciad.shape.shape2D.ILcd2DEditableBounds cloneAs2DEditableBounds() {
        return new com.luciad.shape.shape2D.SimpleEditableBounds2D(getBounds());
    }

    public com.luciad.shape.shape3D.ILcd3DEditableBounds cloneAs3DEditableBounds() {
        return new com.luciad.shape.shape3D.SimpleEditableBounds3D(getBounds());
    }

    public boolean interacts2D(double cx, double cy, double cw, double ch) {
        return point.interacts2D(cx, cy, cw, ch);
    }

    @Override
    public TLcdDataType getDataType() {
        return attributes.getDataType();
    }

    @Override
    public Object getValue(TLcdDataProperty property) {
        return attributes.getValue(property);
    }

    public Object getValue(String name) {
        return attributes.getValue(name);
    }

    @Override
    public void setValue(TLcdDataProperty property, Object value) {
        attributes.setValue(property, value);
    }

    public void setValue(String name, Object value) {
        attributes.setValue(name, value);
    }

    public boolean hasValue(TLcdDataProperty property) {
        return attributes.hasValue(property);
    }

    public boolean hasValue(String name) {
        return attributes.hasValue(name);
    }

    @Override
    public boolean canSetFeature(int index) {
        return attributes.canSetFeature(index);
    }

    @Override
    public Object getFeature(int index) throws IndexOutOfBoundsException {
        return attributes.getFeature(index);
    }

    @Override
    public int getFeatureCount() {
        return attributes.getFeatureCount();
    }

    @Override
    public void setFeature(int index, Object o) throws IllegalArgumentException {
        attributes.setFeature(index, o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Both the inherited comparison and the attribute table must match; the flags, offsets and
        // index play no part in equality.
        if (!super.equals(o)) {
            return false;
        }

        final S57Point2 s57Point = (S57Point2) o;

        if (!attributes.equals(s57Point.attributes)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two parts as equals, so equal points hash alike; for example, a super hash
        // of 5 and a table hash of 7 give 31 * 5 + 7 = 162.
        int result = super.hashCode();

        result = 31 * result + attributes.hashCode();

        return result;
    }

    /**
     * Clones this point together with its attribute table and underlying point.
     *
     * @return the cloned object
     */
    @Override
    public Object clone() {
        try {
            // super.clone makes a shallow copy that already carries over the flags, offsets and
            // index; the two reassignments below stop the clone from sharing the table and point
            // with the original.
            S57Point2 result = (S57Point2) super.clone();

            result.attributes = (AttributeTable) this.attributes.clone();
            result.point = (S57Point) this.point.clone();

            return result;
        }
        catch (Throwable e) {
            // Any failure, including a checked one from cloning, passes out unchanged without
            // being wrapped.
            throw rethrow(e);
        }
    }

    @Override
    public String toString() {
        if (getDescriptor() instanceof S57ObjectDescriptor) {
            return ((S57ObjectDescriptor) getDescriptor()).getObjectClass().getAcronym();
        } else {
            return "S-57 point: " + getDescriptor().toString();
        }
    }

    // Rethrows the given throwable unchanged, without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write throw rethrow(e), which the compiler
        // accepts as ending the method.
        throw (T) thrown;
    }

}
