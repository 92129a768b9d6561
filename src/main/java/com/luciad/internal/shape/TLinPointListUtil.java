package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * <p>This class provides utility methods to work with point lists. </p>
 */
public class TLinPointListUtil {

  /**
   * Only static helpers; the class is never instantiated.
   */
  private TLinPointListUtil() {
  }

  /**
   * <p>This method provides a sub point list of a given point list. The result will have
   * <code>endIndex - startIndex + 1</code> points, limited to the point count of the given list.</p>
   * <ul>
   * <li> <code>startIndex = 0, endIndex = pointList.getPointCount() - 1</code> returns the given point list itself</li>
   * <li> <code>startIndex &gt; endIndex</code> wraps around:
   * <code>[startIndex...num2DPoints-1, 0...endIndex]</code></li>
   * </ul>
   * <p>Don't rely on the identity or immutability of objects returned by this method.</p>
   * @param aPointList the point list to get the sub point list from.
   * @param aStartIndex the start index (inclusive).
   * @param aEndIndex   the end index (inclusive).
   * @return the resulting sub point list.
   */
  static public ILcdPointList subPointList(ILcdPointList aPointList, int aStartIndex, int aEndIndex) {
    // If the given range matches the size of this list, the result is self contained.
    if (aStartIndex == 0 && aEndIndex == aPointList.getPointCount() - 1) {
      // Returns the same instance, so callers may alias the input list; mutating the result
      // mutates the argument.
      return aPointList;
    }

    // The returned view reads through to the delegate, so later changes to the delegate show up in
    // it.
    return new TLinPointListUtil.SubPointList(aPointList, aStartIndex, aEndIndex);
  }

  /**
   * Variant of {@link #subPointList(ILcdPointList, int, int)} for editable point lists.
   */
  static public ILcd2DEditablePointList subPointList(ILcd2DEditablePointList aPointList, int aStartIndex, int aEndIndex) {
    // If the given range matches the size of this list, the result is self contained.
    if (aStartIndex == 0 && aEndIndex == aPointList.getPointCount() - 1) {
      return aPointList;
    }
    // The 3D check must come first: a 3D editable list is also 2D editable, and the 2D view would
    // drop the 3D operations.
    if (aPointList instanceof ILcd3DEditablePointList) {
      return new TLinPointListUtil.Editable3DSubPointList((ILcd3DEditablePointList) aPointList, aStartIndex, aEndIndex);
    } else {
      return new TLinPointListUtil.Editable2DSubPointList(aPointList, aStartIndex, aEndIndex);
    }
  }

  /**
   * <p>This method provides a framed point list of a given point list.
   * The parameter <code>aPointList</code> specifies the inner points of the resulting point list
   * and <code>aCount</code> specifies the number of these points.
   * The parameters <code>aBefore</code> and <code>aAfter</code> specify the
   * points that frame the given point list.</p>
   * <p>If the given parameters match those of the delegate (e.g. <code>aBefore</code> and <code>aAfter</code>
   * are <code>null</code> the offset is <code>0</code> and the count is the same as the delegate's)
   * returns the delegate unchanged.</p>
   * @param aBefore          optional point to prepend or <code>null</code>.
   * @param aPointList        point list to get the sub point list from.
   * @param aOffset          start index of the points to insert into the resulting point list.
   * @param aCount           number of points to insert into the resulting point list.
   * @param aAfter           optional point to append or <code>null</code>.
   * @return the new or old point list.
   */
  static public ILcdPointList subPointList(ILcdPoint aBefore, ILcdPointList aPointList, int aOffset, int aCount, ILcdPoint aAfter) {
    // If the given range matches the size of this list, the result is self contained.
    if (aBefore == null && aOffset == 0 && aCount == aPointList.getPointCount() && aAfter == null) {
      // No frame and full range: the input instance itself is returned, not a copy.
      return aPointList;
    }

    return new TLinPointListUtil.FramedPointList(aBefore, aPointList, aOffset, aCount, aAfter);
  }

  /**
   * <p>Creates a point list that reverses the order of the given <code>aPointList</code>.</p>
   * <p>The returned point list delegates calls to the given <code>aPointList</code>.</p>
   * @param aPointList the point list whose order has to be reversed
   * @return a point list that reverses the order of the given <code>aPointList</code>
   */
  static public ILcdPointList reversePointList(ILcdPointList aPointList) {
    return new TLinPointListUtil.ReversedPointList(aPointList);
  }

  /**
   * Adds the points of the point list to the given list, in their order.
   *
   * @param aPointList the point list
   * @param aListSFCT  the list the points are added to
   */
  public static void addPointsToListSFCT(ILcdPointList aPointList, List<? super ILcdPoint> aListSFCT) {
    for (int i = 0, count = aPointList.getPointCount(); i < count; i++) {
      aListSFCT.add(aPointList.getPoint(i));
    }
  }

  /**
   * Read-only view over an inclusive index range of the delegate, wrapping past the end when
   * endIndex < startIndex.
   */
  private static class SubPointList implements ILcdPointList, ILcdCloneable {

    protected ILcdPointList delegate;
    protected int startIndex;
    protected int endIndex;

    private SubPointList(ILcdPointList aDelegatePointList, int aStartIndex, int aEndIndex) {
      this.delegate = aDelegatePointList;
      this.startIndex = aStartIndex;
      this.endIndex = aEndIndex;
    }

    @Override
    public int getPointCount() {
      int pointCount = getSubPointCount();
      int maxPointCount = delegate.getPointCount();
      // Caps the count at the delegate size, so a range longer than the delegate never yields more
      // points than exist.
      return Math.min(pointCount, maxPointCount);
    }

    protected final int getSubPointCount() {
      if (endIndex < startIndex) {
        // Wrap-around count. Example: delegate of 5 points, start 3, end 1 gives 5 - 3 + 1 + 1 = 4
        // points (3, 4, 0, 1).
        return delegate.getPointCount() - startIndex + endIndex + 1;
      }
      return endIndex - startIndex + 1;
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return delegate.getPoint(toDelegateIndex(aIndex));
    }

    protected final int toDelegateIndex(int aIndex) {
      // Accepts aIndex == getPointCount(); the insert methods rely on it to map the position just
      // past the last point.
      if (aIndex < 0 || aIndex > getPointCount()) {
        throw new IndexOutOfBoundsException("Index " + aIndex + " is not in [0, " + getPointCount() + "[");
      }
      // Modulo maps indices past the delegate's end back to its start. Example: start 3, index 2,
      // size 5 gives 0.
      return (startIndex + aIndex) % delegate.getPointCount();
    }

    @Override
    public Object clone() {
      try {
        SubPointList clone = (SubPointList) super.clone();
        // Deep copy so the clone stays valid when the original delegate is later edited.
        clone.delegate = TLinPointListUtil.clonePointList(delegate);
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

  }

  /**
   * View that puts an optional point before and after a run of delegate points.
   */
  private static class FramedPointList implements ILcdPointList, ILcdCloneable {

    private ILcdPoint before;
    private ILcdPointList delegate;
    private final int offset;
    private ILcdPoint after;
    private final int count;

    public FramedPointList(ILcdPoint aBefore, ILcdPointList aDelegatePointList, int aOffset, int aCount, ILcdPoint aAfter) {
      this.before = aBefore;
      this.delegate = aDelegatePointList;
      // With a before point, view index 0 is that point, so the delegate offset shifts back by one
      // and index 1 maps to aOffset.
      this.offset = aOffset + (aBefore != null ? -1 : 0);
      this.after = aAfter;
      // Example: aCount 3 with both frame points gives 5 points, and indices 0 and 4 are the frame
      // points.
      this.count = aCount + (aBefore != null ? 1 : 0) + (aAfter != null ? 1 : 0);
    }

    @Override
    public int getPointCount() {
      return count;
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      if (before != null && aIndex == 0) {
        return before;
      }
      if (after != null && aIndex == count - 1) {
        return after;
      }
      return delegate.getPoint(offset + aIndex);
    }

    @Override
    public Object clone() {
      try {
        FramedPointList clone = (FramedPointList) super.clone();
        // Frame points are copied as 2D editable points, so the clone's frame holds only x and y.
        clone.before = before != null ? before.cloneAs2DEditablePoint() : null;
        clone.delegate = TLinPointListUtil.clonePointList(delegate);
        clone.after = after != null ? after.cloneAs2DEditablePoint() : null;
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

  }

  private static class ReversedPointList implements ILcdPointList, ILcdCloneable {

    private ILcdPointList delegate;

    public ReversedPointList(ILcdPointList aPointList) {
      this.delegate = aPointList;
    }

    @Override
    public int getPointCount() {
      return delegate.getPointCount();
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      // Index i maps to size - 1 - i. Example: with 4 points, index 0 reads delegate point 3.
      return delegate.getPoint(getPointCount() - 1 - aIndex);
    }

    @Override
    public Object clone() {
      try {
        ReversedPointList clone = (ReversedPointList) super.clone();
        clone.delegate = TLinPointListUtil.clonePointList(delegate);
        return clone;
      } catch (CloneNotSupportedException e1) {
        throw new RuntimeException(e1);
      }
    }

  }

  /**
   * Editable sub-range view; edits go to the delegate at the mapped index and keep endIndex in
   * step.
   */
  private static class Editable2DSubPointList extends SubPointList implements ILcd2DEditablePointList {

    public Editable2DSubPointList(ILcd2DEditablePointList aPointList, int aStartIndex, int aEndIndex) {
      super(aPointList, aStartIndex, aEndIndex);
      if (aEndIndex < aStartIndex) {
        // If adding new points in this case, with our semantics, these should be
        // appended at the end of the list, but when inserting in the delegate,
        // they would be put at the beginning of the list. This case is rejected.
        throw new IllegalArgumentException("Wrap around is not supported");
      }
    }

    @Override
    public void insert2DPoint(int aIndex, double aX, double aY) {
      int pointCount = getPointCount();
      int delegateIndex;
      if (endIndex < startIndex) {
        // Wrap-around is rejected in the constructor, so this branch is only reached if the range
        // is changed later.
        delegateIndex = aIndex == pointCount ? endIndex + 1 : toDelegateIndex(aIndex);
      } else {
        // Appending at pointCount inserts right after the last covered delegate point, at
        // startIndex + pointCount.
        delegateIndex = aIndex == pointCount ? startIndex + pointCount : toDelegateIndex(aIndex);
      }
      ((ILcd2DEditablePointList) delegate).insert2DPoint(delegateIndex, aX, aY);
      // Only grow the range if its size was not limited by the delegate's point count
      if (pointCount >= getSubPointCount()) {
        // Growing endIndex keeps the inserted point inside the view.
        ++endIndex;
      }
    }

    @Override
    public void removePointAt(int aIndex) {
      ((ILcd2DEditablePointList) delegate).removePointAt(toDelegateIndex(aIndex));
      // The range shrinks by one so it keeps covering the same remaining points after the delegate
      // shifts left.
      --endIndex;
    }

    @Override
    public void move2DPoint(int aIndex, double aX, double aY) {
      ((ILcd2DEditablePointList) delegate).move2DPoint(toDelegateIndex(aIndex), aX, aY);
    }

    @Override
    public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
      ((ILcd2DEditablePointList) delegate).translate2DPoint(toDelegateIndex(aIndex), aDeltaX, aDeltaY);
    }

    @Override
    public void translate2D(double aDeltaX, double aDeltaY) {
      // The loop bound is read again on each pass; translating leaves the count unchanged.
      for (int i = 0; i < getPointCount(); i++) {
        ((ILcd2DEditablePointList) delegate).translate2DPoint(toDelegateIndex(i), aDeltaX, aDeltaY);
      }
    }
  }

  /**
   * Copies the list: cloneable lists clone themselves, others are copied point by point into a new
   * 2D editable list.
   */
  private static ILcdPointList clonePointList(ILcdPointList aPointList) {
    if (aPointList instanceof ILcdCloneable) {
      return (ILcdPointList) ((ILcdCloneable) aPointList).clone();
    }
    ILcd2DEditablePoint[] pts = new ILcd2DEditablePoint[aPointList.getPointCount()];
    for (int i = 0; i < pts.length; i++) {
      pts[i] = aPointList.getPoint(i).cloneAs2DEditablePoint();
    }
    // Points from a non-cloneable list are kept only as 2D points, so any z values are lost.
    return new TLcd2DEditablePointList(pts, false);
  }

  private static class Editable3DSubPointList extends Editable2DSubPointList implements ILcd3DEditablePointList {

    public Editable3DSubPointList(ILcd3DEditablePointList aPointList, int aStartIndex, int aEndIndex) {
      super(aPointList, aStartIndex, aEndIndex);
    }

    @Override
    public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
      for (int i = 0; i < getPointCount(); i++) {
        ((ILcd3DEditablePointList) delegate).translate3DPoint(toDelegateIndex(i), aDeltaX, aDeltaY, aDeltaZ);
      }
    }

    @Override
    public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
      ((ILcd3DEditablePointList) delegate).move3DPoint(toDelegateIndex(aIndex), aX, aY, aZ);
    }

    @Override
    public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
      ((ILcd3DEditablePointList) delegate).translate3DPoint(toDelegateIndex(aIndex), aDeltaX, aDeltaY, aDeltaZ);
    }

    @Override
    public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
      // Inserts with 2D coordinates first, then sets z on the same index through the view's
      // mapping.
      insert2DPoint(aIndex, aX, aY);
      move3DPoint(aIndex, aX, aY, aZ);
    }
  }
}
