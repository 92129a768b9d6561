/*
 * Exposes the points of a coordinate-array point list as short-lived objects that hold only an
 * index and read and write through to the enclosing list. getPoint creates a fresh view on each
 * call, choosing the lon-lat or x-y flavour from the list's geodetic flag. Each single-axis setter
 * on a view is turned into one move3DPoint call on the list, so the list stays the sole owner of
 * the coordinates.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.shape.shape3D.ALin3DEditableLonLatPoint;
import com.luciad.internal.shape.shape3D.ALin3DEditableXYPoint;
import com.luciad.internal.shape.shape3D.TLin3DEditableLightweightPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Editable point list backed by coordinate arrays, whose points are lightweight
 * views on the coordinates of this list.
 */
public class EditablePointList extends TLin3DEditableLightweightPointList implements ILinEditablePointList {

  public EditablePointList(double[] aX, double[] aY, double[] aZ, boolean aGeodetic) {
    super(aX, aY, aZ, aGeodetic);
  }

  @Override
  public ILcd3DEditablePoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // A new object is made per call, so two calls with the same index give distinct instances that
    // still see the same coordinates.
    return fGeodetic ? new GeodeticPoint(aIndex) : new XYPoint(aIndex);
  }

  private class GeodeticPoint extends ALin3DEditableLonLatPoint {

    /**
     * Position in the list's coordinate arrays, fixed for the view's lifetime, so the view
     * reflects whatever is later stored at that position.
     */
    private final int fIndex;

    private GeodeticPoint(int aIndex) {
      fIndex = aIndex;
    }

    @Override
    public final double getX() {
      return EditablePointList.this.getX(fIndex);
    }

    @Override
    public final double getY() {
      return EditablePointList.this.getY(fIndex);
    }

    @Override
    public double getZ() {
      return EditablePointList.this.getZ(fIndex);
    }

    @Override
    protected void setX(double aX) {
      // The other two axes are read back from the list just before the move, so only X changes.
      EditablePointList.this.move3DPoint(fIndex, aX, getY(), getZ());
    }

    @Override
    protected void setY(double aY) {
      EditablePointList.this.move3DPoint(fIndex, getX(), aY, getZ());
    }

    @Override
    protected void setZ(double aZ) {
      EditablePointList.this.move3DPoint(fIndex, getX(), getY(), aZ);
    }
  }

  private class XYPoint extends ALin3DEditableXYPoint {

    /**
     * Same role as in the geodetic view: a fixed position in the enclosing list's arrays.
     */
    private final int fIndex;

    private XYPoint(int aIndex) {
      fIndex = aIndex;
    }

    @Override
    public final double getX() {
      return EditablePointList.this.getX(fIndex);
    }

    @Override
    public final double getY() {
      return EditablePointList.this.getY(fIndex);
    }

    @Override
    public double getZ() {
      return EditablePointList.this.getZ(fIndex);
    }

    @Override
    protected void setX(double aX) {
      EditablePointList.this.move3DPoint(fIndex, aX, getY(), getZ());
    }

    @Override
    protected void setY(double aY) {
      EditablePointList.this.move3DPoint(fIndex, getX(), aY, getZ());
    }

    @Override
    protected void setZ(double aZ) {
      EditablePointList.this.move3DPoint(fIndex, getX(), getY(), aZ);
    }

    @Override
    public boolean equals(Object aObject) {
      return super.equals(aObject);
    }
  }

}
