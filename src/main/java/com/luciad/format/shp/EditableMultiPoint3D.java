/*
 * Adds 3D and 2D editing to a multipoint with M values by forwarding each edit method, whether it
 * acts on the whole shape or on one point, to the editable 3D polypoint given to the constructor.
 * The superclass is built from that same polypoint. Clone pairs a cloned polypoint with a freshly
 * filled array of M values.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolypoint;

/**
 * <p>Editable 3D ILcdSHPMultiPointZ implementation</p>
 */
class EditableMultiPoint3D extends TLcdSHPMultiPointZ implements ILcd3DEditablePolypoint {

  /**
   * Receives every edit call; clone also takes its point count from it and clones it.
   */
  private final ILcd3DEditablePolypoint editablePolypoint3D;

  public EditableMultiPoint3D(ILcd3DEditablePolypoint aPolypoint) {
    super(aPolypoint);
    editablePolypoint3D = aPolypoint;
  }

  /**
   * @param aPolypoint The polypoint
   * @param aMValues   The M values
   */
  public EditableMultiPoint3D(ILcd3DEditablePolypoint aPolypoint, double[] aMValues) {
    super(aPolypoint, aMValues);
    editablePolypoint3D = aPolypoint;
  }

  public void move3D(ILcdPoint aPoint) {
    editablePolypoint3D.move3D(aPoint);
  }

  public void move3D(double aX, double aY, double aZ) {
    editablePolypoint3D.move3D(aX, aY, aZ);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    editablePolypoint3D.translate3D(aDeltaX, aDeltaY, aDeltaZ);
  }

  /**
   * The 2D edit methods required by the 3D interface go to the same polypoint. A 2D edit and a 3D
   * edit on one index therefore act on the same point.
   */
  public void move2D(ILcdPoint aPoint) {
    editablePolypoint3D.move2D(aPoint);
  }

  public void move2D(double aX, double aY) {
    editablePolypoint3D.move2D(aX, aY);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    editablePolypoint3D.translate2D(aDeltaX, aDeltaY);
  }

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    editablePolypoint3D.move3DPoint(aIndex, aX, aY, aZ);
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    editablePolypoint3D.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
  }

  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    editablePolypoint3D.insert3DPoint(aIndex, aX, aY, aZ);
  }

  public void removePointAt(int aIndex) {
    editablePolypoint3D.removePointAt(aIndex);
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    editablePolypoint3D.move2DPoint(aIndex, aX, aY);
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    editablePolypoint3D.translate2DPoint(aIndex, aDeltaX, aDeltaY);
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    editablePolypoint3D.insert2DPoint(aIndex, aX, aY);
  }

  public Object clone() {
    // One M value is copied per point, in index order, into a new array, so the clone and this
    // object do not share an M array.
    double[] clonedMValues = new double[editablePolypoint3D.getPointCount()];
    for (int i = 0; i < editablePolypoint3D.getPointCount(); i++) {
      clonedMValues[i] = getM(i);
    }
    // The clone of the wrapped polypoint must be an ILcd3DEditablePolypoint, or this cast throws
    // ClassCastException.
    return new EditableMultiPoint3D((ILcd3DEditablePolypoint) editablePolypoint3D.clone(), clonedMValues);
  }
}
