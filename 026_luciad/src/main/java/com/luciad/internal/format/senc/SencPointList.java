package com.luciad.internal.format.senc;

import com.luciad.format.s57.S57Subset;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.editable.EditablePoint3D;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.util.PublicCloneable;

/**
 * This is a view over shared float arrays: point i sits at xs[i + xOffset] and ys[i + yOffset].
 * For example, an offset of 10 maps point 0 to element 10.
 */
class SencPointList implements ILcdPointList, EditablePointList2D, PublicCloneable {

  private float[] xs;
  private float[] ys;
  private int xOffset, yOffset;
  private int pointCount;
  private S57Subset firstSubset;
  private S57Subset secondSubset;

  SencPointList() {
  }

  /**
   * The coordinate arrays are kept by reference, and the two offsets may differ from each other.
   */
  SencPointList(float[] aXCoordArray, float[] aYCoordArray, int aXOffset, int aYOffset, int aPointCount, S57Subset aFirstSubset, S57Subset aSecondSubset) {
    this.xs = aXCoordArray;
    this.ys = aYCoordArray;
    this.xOffset = aXOffset;
    this.yOffset = aYOffset;
    this.pointCount = aPointCount;
    this.firstSubset = aFirstSubset;
    this.secondSubset = aSecondSubset;
  }

  @Override
  public void getPointSFCT(int aIndex, EditablePoint3D aPoint) {
    aPoint.move3D(getX(aIndex), getY(aIndex), getZ(aIndex));
  }

  @Override
  public double getX(int aIndex) {
    // No check is made against pointCount, so an index past the count reads neighbouring data in
    // the array until the array itself runs out.
    return xs[aIndex + xOffset];
  }

  @Override
  public double getY(int aIndex) {
    return ys[aIndex + yOffset];
  }

  @Override
  public double getZ(int aIndex) {
    // The list is two-dimensional only, so z is always 0.
    return 0;
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return new SencPointListPoint(this, aIndex);
  }

  public void insert2DPoint(int aPosition, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  public void translate2D(double aDx, double aDy) {
    // Each step calls translate2DPoint, which throws, so this throws for any list that has at
    // least one point.
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, aDx, aDy);
    }
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    // Values are narrowed to float, which loses double precision, and the write goes into the
    // shared array, so other views over it see the change.
    this.xs[aIndex + xOffset] = (float) aX;
    this.ys[aIndex + yOffset] = (float) aY;
  }

  public void translate2DPoint(int aIndex, double aDx, double aDy) {
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object clone() {
    try {
      // The shallow clone still shares the coordinate arrays; only the two subsets are cloned, and
      // both must be non-null here.
      SencPointList result = (SencPointList) super.clone();
      result.firstSubset = (S57Subset) firstSubset.clone();
      result.secondSubset = (S57Subset) secondSubset.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
