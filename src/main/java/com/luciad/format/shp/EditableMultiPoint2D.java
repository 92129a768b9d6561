/*
 * Adds 2D editing to a multipoint with M values by forwarding each edit method to the editable
 * polypoint given to the constructor. The superclass receives the same polypoint. Clone builds a
 * new instance from a cloned polypoint and a fresh copy of the M values.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;

/**
 * <p>Editable ILcdSHPMultiPointZ implementation</p>
 */
class EditableMultiPoint2D extends TLcdSHPMultiPointZ implements ILcd2DEditablePolypoint {

  /**
   * Target of every forwarded edit; clone also reads its point count from it and clones it.
   */
  private final ILcd2DEditablePolypoint editablePolypoint2D;

  public EditableMultiPoint2D(ILcd2DEditablePolypoint aPolypoint) {
    super(aPolypoint);
    editablePolypoint2D = aPolypoint;
  }

  /**
   * @param aPolypoint The polypoint
   * @param aMValues   The M values
   */
  public EditableMultiPoint2D(ILcd2DEditablePolypoint aPolypoint, double[] aMValues) {
    super(aPolypoint, aMValues);
    editablePolypoint2D = aPolypoint;
  }

  public void move2D(ILcdPoint aPoint) {
    editablePolypoint2D.move2D(aPoint);
  }

  public void move2D(double aX, double aY) {
    editablePolypoint2D.move2D(aX, aY);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    editablePolypoint2D.translate2D(aDeltaX, aDeltaY);
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    editablePolypoint2D.move2DPoint(aIndex, aX, aY);
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    editablePolypoint2D.translate2DPoint(aIndex, aDeltaX, aDeltaY);
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    editablePolypoint2D.insert2DPoint(aIndex, aX, aY);
  }

  public void removePointAt(int aIndex) {
    editablePolypoint2D.removePointAt(aIndex);
  }

  public Object clone() {
    // The array is sized by the wrapped polypoint's point count and filled through getM index by
    // index. A three-point shape therefore yields a three-element array whose entries follow point
    // order.
    double[] clonedMValues = new double[editablePolypoint2D.getPointCount()];
    for (int i = 0; i < editablePolypoint2D.getPointCount(); i++) {
      clonedMValues[i] = getM(i);
    }
    // The wrapped polypoint's clone must itself be an ILcd2DEditablePolypoint, or this cast throws
    // ClassCastException.
    return new EditableMultiPoint2D((ILcd2DEditablePolypoint) editablePolypoint2D.clone(), clonedMValues);
  }
}
