package com.luciad.internal.symbology.common.support;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.DeprecatedPointSequence;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Used to wrap an immutable {@link EllipseShape}, so that a mutable shape can be constructed out of it.
 * The wrapped {@link EllipseShape} will only be copied and converted into a mutable one upon invoking any form of
 * mutation on this shape.
 */
public class LazyEditablePointList implements MutablePointSequence2D {

  private final ILcdPointList source;
  /**
   * Stays null until the first mutation; from then on every read and write goes to this copy.
   */
  private MutablePointSequence2D copy;

  public LazyEditablePointList(ILcdPointList aSource) {
    source = aSource;
  }

  @Override
  public void insert2DPoint(int aPointIndex, double aX, double aY) {
    ensureCopy().insert2DPoint(aPointIndex, aX, aY);
  }

  @Override
  public void translate2D(double aXShift, double aYShift) {
    ensureCopy().translate2D(aXShift, aYShift);
  }

  @Override
  public void move2DPoint(int aPointIndex, double aX, double aY) {
    ensureCopy().move2DPoint(aPointIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aPointIndex, double aXShift, double aYShift) {
    ensureCopy().translate2DPoint(aPointIndex, aXShift, aYShift);
  }

  @Override
  public void removePointAt(int aPointIndex) {
    ensureCopy().removePointAt(aPointIndex);
  }

  /**
   * Gets the number of points of the current point list.
   *
   * @return the number of points of the current point list
   */
  @Override
  public int getPointCount() {
    return getCurrent().getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aPointIndex) throws IndexOutOfBoundsException {
    return getCurrent().getPoint(aPointIndex);
  }

  /**
   * Returns the source until a mutation happens, so readers see the unchanged source without any
   * copying.
   */
  public ILcdPointList getCurrent() {
    return copy == null ? source : copy;
  }

  /**
   * The copy is made once. Later changes to the source are not seen after that.
   */
  private MutablePointSequence2D ensureCopy() {
    if (copy == null) {
      ILcd2DEditablePoint[] newList = new ILcd2DEditablePoint[source.getPointCount()];
      for (int i = 0; i < newList.length; i++) {
        // Important to clone the actual points, because they might be shared between different editable lists.
        newList[i] = source.getPoint(i).cloneAs2DEditablePoint();
      }
      // Built from freshly cloned points, so edits never reach the source's points.
      copy = new DeprecatedPointSequence(newList, false);
    }
    return copy;
  }
}
