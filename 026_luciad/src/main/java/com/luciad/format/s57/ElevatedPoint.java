/*
 * Stores a point's x, y and z as floats, narrowing the doubles given to the constructors and
 * move3D, and hands them back as doubles through the Point3DBase getters. A point built from x and
 * y alone keeps z at positive infinity. Clones and bounds are built from this point or from its
 * getBounds result.
 */
package com.luciad.format.s57;

/**
 * A 2D point that has separate Z coordinate
 */
class ElevatedPoint extends com.luciad.shape.space.Point3DBase {

    /**
     * Widens every edge of the interacts2D range, in the same units as the coordinates.
     */
    private static final double EPSILON = 0.000001;

    //shape data
    private float xCoord;
    private float yCoord;
    /**
     * Stays positive infinity when the two-argument constructor is used, so getZ then returns
     * infinity rather than zero.
     */
    private float zCoord = Float.POSITIVE_INFINITY;

    /**
     * Creates a planar point
     *
     * @param aX The x.
     * @param aY The y.
     */
    public ElevatedPoint(double aX, double aY) {
        xCoord = (float) aX;
        yCoord = (float) aY;
    }

    /**
     * Creates an elevated point
     *
     * @param aX The x.
     * @param aY The y.
     * @param aZ The z.
     */
    public ElevatedPoint(double aX, double aY, double aZ) {
        xCoord = (float) aX;
        yCoord = (float) aY;
        zCoord = (float) aZ;
    }

    public void move3D(double aX, double aY, double aZ) {
        xCoord = (float) aX;
        yCoord = (float) aY;
        zCoord = (float) aZ;
    }

    @Override
    public double getX() {
        return xCoord;
    }

    @Override
    public double getY() {
        return yCoord;
    }

    @Override
    public double getZ() {
        return zCoord;
    }

    @Override
    public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
        return new com.luciad.shape.shape2D.SimpleEditablePoint2D(this);
    }

    @Override
    public com.luciad.shape.space.EditablePoint3D cloneAs3DEditablePoint() {
        return new com.luciad.shape.space.SimpleEditablePoint3D(this);
    }

    public com.luciad.shape.shape2D.ILcd2DEditableBounds cloneAs2DEditableBounds() {
        return new com.luciad.shape.shape2D.SimpleEditableBounds2D(getBounds());
    }

    public com.luciad.shape.space.EditableBounds3D cloneAs3DEditableBounds() {
        return new com.luciad.shape.space.SimpleEditableBounds3D(getBounds());
    }

    public boolean interacts2D(double aX, double aY, double aW, double aH) {
        // The x test wraps once: a point left of aX still counts when it lies within aX + aW -
        // 360, e.g. aX=170, aW=20 accepts x=-175 since -175 <= -170.
        return yCoord >= aY - EPSILON && yCoord <= aY + aH + EPSILON &&
               (xCoord >= aX ? xCoord <= aX + aW + EPSILON : xCoord <= aX + aW - 360 + EPSILON);
    }
}
