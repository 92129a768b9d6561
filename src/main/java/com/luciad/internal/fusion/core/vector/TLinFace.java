package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.TLcdSurface;

import java.util.AbstractList;
import java.util.List;

/**
 * Represents a face as a complex polygon. The exterior ring and all interior rings are
 * {@link TLinFaceRing} instances.
 *
 * @see ILcdComplexPolygon
 * @see ILcdRing
 * @see TLinFaceRing
 */
public class TLinFace extends TLcdSurface implements ILcdComplexPolygon {

  /**
   * This starts at 1. The setter accepts any value.
   */
  private int mergedFaces = 1;
  /**
   * The wrapper over the superclass list forces every insert or replace through checkRing. This
   * keeps the TLinFaceRing casts elsewhere valid.
   */
  private RingList interiorRings = new RingList(getBaseInteriorRings());

  /**
   * Sets the exterior ring of this polygon.
   *
   * @param aRing the new exterior ring.
   *
   * @throws IllegalArgumentException when {@code aRing} is not a {@link TLinFaceRing}
   */
  @Override
  public void setExteriorRing(ILcdRing aRing) {
    // The check runs first, so a rejected ring leaves the current exterior ring in place.
    checkRing(aRing);
    super.setExteriorRing(aRing);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLinFaceRing getExteriorRing() {
    return (TLinFaceRing) super.getExteriorRing();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ILcdRing> getInteriorRings() {
    return interiorRings;
  }

  public int getMergedFaces() {
    return mergedFaces;
  }

  public void setMergedFaces(int aMergedFaces) {
    mergedFaces = aMergedFaces;
  }

  @Override
  public String toString() {
    return "TLinFace{"
           + "Exterior=" + getExteriorRing() +
           ", Interiors=" + getInteriorRings() +
           '}';
  }

  /**
   * This bypasses the override and returns the raw superclass list that RingList wraps.
   */
  private List<ILcdRing> getBaseInteriorRings() {
    return super.getInteriorRings();
  }

  @Override
  public TLinFace clone() {
    // The copied field would still wrap the original's list. It is rewrapped so edits through the
    // clone go to the clone's own base list.
    TLinFace clone = (TLinFace) super.clone();
    clone.interiorRings = new RingList(clone.getBaseInteriorRings());
    return clone;
  }

  /**
   * Returns the number of points on this polygon. The count is the total number of points in all rings.
   *
   * @return the total number of points in all rings that form this face.
   */
  public int getPointCount() {
    int pointCount = getExteriorRing().getPointCount();
    for (ILcdRing interiorRing : getInteriorRings()) {
      pointCount += ((TLinFaceRing) interiorRing).getPointCount();
    }
    return pointCount;
  }

  /**
   * Returns a point on this polygon.
   * <p>
   * The <code>aIndex</code> is an index over all points in all rings.
   * <p>
   * The first point found is the first point of the exterior ring, the last point
   * is the point with index <code>getPointCount() - 1</code> in the last inner ring.
   *
   * @param aIndex an index to the requested point,
   *               nonnegative and less than the value returned by
   *               {@link #getPointCount()}.
   *
   * @return the requested polygon vertex.
   *
   * @throws IndexOutOfBoundsException when aIndex points to a nonexistent point
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // Indices run over the exterior ring first, then each interior ring. Example: exterior 5
    // points and interior 4 points; index 7 gives point 2 of the interior ring.
    TLinFaceRing exteriorRing = getExteriorRing();
    int exteriorRingPointCount = exteriorRing.getPointCount();
    if (aIndex < exteriorRingPointCount) {
      return exteriorRing.getPoint(aIndex);
    } else {
      aIndex -= exteriorRingPointCount;
    }

    for (ILcdRing ring : getInteriorRings()) {
      TLinFaceRing interiorRing = (TLinFaceRing) ring;
      int interiorRingPointCount = interiorRing.getPointCount();
      if (aIndex < interiorRingPointCount) {
        return interiorRing.getPoint(aIndex);
      } else {
        aIndex -= interiorRingPointCount;
      }
    }
    // The message shows the index left after subtracting every ring's count, not the value passed
    // in.
    throw new IndexOutOfBoundsException(String.valueOf(aIndex));
  }

  @Override
  public int getPolygonCount() {
    // Polygon 0 is the exterior ring. Polygons 1 and up are the interior rings in list order.
    return 1 + interiorRings.size();
  }

  @Override
  public ILcdPolygon getPolygon(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex == 0) {
      return getExteriorRing();
    }
    return (TLinFaceRing) interiorRings.getRing(aIndex - 1);
  }

  /**
   * Raw AbstractList: the inherited add(Object), iterator removal and remove(Object) all route
   * through the overrides below, so checks and delegation still apply.
   */
  private static class RingList extends AbstractList {
    private final List<ILcdRing> delegate;

    public RingList(List<ILcdRing> aDelegate) {
      delegate = aDelegate;
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param aIndex index of element to return.
     *
     * @return the element at the specified position in this list.
     *
     * @throws IndexOutOfBoundsException if the index is out of range (<tt>index &lt; 0 || index &gt;= size()</tt>).
     * @see java.util.List#get(int)
     */
    public ILcdRing getRing(int aIndex) {
      return delegate.get(aIndex);
    }

    /**
     * Returns the number of elements in this list.  If this list contains
     * more than <tt>Integer.MAX_VALUE</tt> elements, returns
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of elements in this list.
     *
     * @see java.util.List#size()
     */
    @Override
    public int size() {
      return delegate.size();
    }

    /**
     * Replaces in this list the element at the specified position with
     * the specified ring, which must be a {@link TLinFaceRing}.
     *
     * @param aIndex index of element to replace.
     * @param aRing  ring to be stored at the specified position.
     *
     * @return the element previously at the specified position.
     *
     * @throws IndexOutOfBoundsException if the index is out of range (<tt>index &lt; 0 || index &gt;= size()</tt>).
     * @throws IllegalArgumentException  if the ring is not a {@link TLinFaceRing}.
     * @see java.util.List#set(int, Object)
     */
    public ILcdRing setRing(int aIndex, ILcdRing aRing) {
      checkRing(aRing);
      return delegate.set(aIndex, aRing);
    }

    /**
     * Inserts the specified ring at the specified position in this list. The ring
     * must be a {@link TLinFaceRing}.
     *
     * @param aIndex index at which the specified ring is to be inserted.
     * @param aRing  ring to be inserted.
     *
     * @throws IndexOutOfBoundsException if the index is out of range (<tt>index &lt; 0 || index &gt; size()</tt>).
     * @throws IllegalArgumentException  if the ring is not a {@link TLinFaceRing}.
     * @see java.util.List#add(int, Object)
     */
    public void insertRing(int aIndex, ILcdRing aRing) {
      checkRing(aRing);
      delegate.add(aIndex, aRing);
    }

    /**
     * Removes the element at the specified position in this list.
     *
     * @param  aIndex the index of the element to be removed.
     * @return the element that was removed.
     *
     * @throws IndexOutOfBoundsException if the index is out of range (<tt>index &lt; 0 || index &gt;= size()</tt>).
     * @see java.util.List#remove(int)
     */
    public ILcdRing removeRing(int aIndex) {
      return delegate.remove(aIndex);
    }

    @Override
    public Object remove(int index) {
      return removeRing(index);
    }

    @Override
    public void add(int index, Object element) {
      insertRing(index, (ILcdRing) element);
    }

    @Override
    public Object set(int index, Object element) {
      return setRing(index, (ILcdRing) element);
    }

    @Override
    public Object get(int index) {
      return getRing(index);
    }
  }

  /**
   * A null ring also fails instanceof and is rejected.
   */
  private static void checkRing(ILcdRing aRing) {
    if (!(aRing instanceof TLinFaceRing)) {
      throw new IllegalArgumentException("Unsupported ring: " + aRing);
    }
  }

  /**
   * This removes the first ring equal to aFaceRing, using AbstractList's remove(Object). It throws
   * instead of returning false when there is none.
   */
  public void removeInnerRing(TLinFaceRing aFaceRing) {
    if (!interiorRings.remove(aFaceRing)) {
      throw new IllegalStateException("No such face ring: " + aFaceRing);
    }
  }

}
