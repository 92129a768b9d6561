/*
 * Collects point coordinates into three parallel arrays sized up front, then on build wraps them
 * in one of six polygon-ring or six polyline classes. The class is chosen by whether the reference
 * is geodetic, whether the interpolation equals "linear" (checked only for geodetic references)
 * and whether bounds are cached. Each shape class delegates all point reads and edits to an
 * ILinEditablePointList, and copies get their own list through clonePointList. Lists that are not
 * already editable are wrapped in a read-only view whose edit methods throw
 * UnsupportedOperationException. Callers must add exactly the expected number of points before
 * build.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolygon;
import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolyline;
import com.luciad.internal.shape.shape3D.ALin3DEditableLonLatPolygon;
import com.luciad.internal.shape.shape3D.ALin3DEditableLonLatPolyline;
import com.luciad.internal.shape.shape3D.ALin3DEditableXYPolygon;
import com.luciad.internal.shape.shape3D.ALin3DEditableXYPolyline;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

/**
 * Uses a three-pass algorithm to make a {@link ILcdPointList}:
 * <p/>
 * <ol>
 *     <li>During the first pass, the expected number of nodes in the geometry has to be specified (see {@link #newPolygonBuilder(ILcdGeoReference, String, boolean, boolean, int)}). This will be used to initialize the internal storage inside this builder.</li>
 *     <li>During the second pass, a point can be added to the geometry (see {@link #addPoint(ILcdPoint)}).</li>
 *     <li>During the third and last pass, the geometry is constructed (see {@link #build()}).</li>
 * </ol>
 *
 * This builder will throw an {@link IllegalStateException} if after pass 2 the number of nodes is different from what is specified in pass 1.
 */
public abstract class ALinPointListBuilder<T extends ILcdPointList> implements ILin3DPointListBuilder<T> {

  /**
   * Chooses between a shape class that inherits its bounds handling and a NonCached subclass that
   * recomputes bounds and focus point on every call.
   */
  protected final boolean fCachedBounds;
  /**
   * When true, createPointList hands the coordinate arrays to an EditablePointList; when false, it
   * creates one point object per node.
   */
  protected final boolean fLightweight;
  /**
   * Only compared with "linear", and only for geodetic references; any other value, null included,
   * selects the non-linear lon/lat classes.
   */
  protected final String fInterpolation;
  protected final ILcdGeoReference fGeoReference;

  /**
   * Parallel coordinate arrays whose length is the expected node count and never changes; slot i
   * of each holds one coordinate of point i.
   */
  private final double[] xs, ys, zs;
  /**
   * Number of points added so far, which is also the slot the next addPoint writes to.
   */
  private int fIndex = 0;

  /**
   * Private, so only the anonymous subclasses in the two factories can create builders. A negative
   * count throws NegativeArraySizeException here, while a count of zero gives a builder that
   * builds an empty shape without any addPoint call.
   */
  private ALinPointListBuilder(final ILcdGeoReference aGeoReference,
                               final String aInterpolation,
                               final boolean aCachedBounds,
                               final boolean aLightweight,
                               final int aExpectedNodeCount) {
    xs = new double[aExpectedNodeCount];
    ys = new double[aExpectedNodeCount];
    zs = new double[aExpectedNodeCount];
    fGeoReference = aGeoReference;
    fInterpolation = aInterpolation;
    fCachedBounds = aCachedBounds;
    fLightweight = aLightweight;
  }

  @Override
  public abstract T build();

  /**
   * Returns a builder whose build passes the collected points to createPolygon, so the point-count
   * check in createPointList runs at build time, not when points are added.
   */
  public static ILin3DPointListBuilder<ILinEditablePolygonRing> newPolygonBuilder(final ILcdGeoReference aGeoReference,
                                                                                  final String aInterpolation,
                                                                                  final boolean aCachedBounds,
                                                                                  final boolean aLightweight,
                                                                                  final int aExpectedNodeCount) {
    return new ALinPointListBuilder<ILinEditablePolygonRing>(
            aGeoReference,
            aInterpolation,
            aCachedBounds,
            aLightweight,
            aExpectedNodeCount
    ) {
      // Public, but reachable only through the anonymous type; callers use build.
      public ILinEditablePolygonRing buildPolygon() {
        return createPolygon(fGeoReference, fInterpolation, fCachedBounds, createPointList());
      }

      @Override
      public ILinEditablePolygonRing build() {
        return buildPolygon();
      }
    };
  }

  /**
   * Same as newPolygonBuilder, except that build routes the collected points through
   * createPolyline.
   */
  public static ILin3DPointListBuilder<ILinEditablePolyline> newPolylineBuilder(final ILcdGeoReference aGeoReference,
                                                                                final String aInterpolation,
                                                                                final boolean aCachedBounds,
                                                                                final boolean aLightweight,
                                                                                final int aExpectedNodeCount) {
    return new ALinPointListBuilder<ILinEditablePolyline>(
            aGeoReference,
            aInterpolation,
            aCachedBounds,
            aLightweight,
            aExpectedNodeCount
    ) {
      public ILinEditablePolyline buildPolyline() {
        return createPolyline(fGeoReference, fInterpolation, fCachedBounds, createPointList());
      }

      @Override
      public ILinEditablePolyline build() {
        return buildPolyline();
      }
    };
  }

  /**
   * Picks one of six ring classes; for example, a geodetic reference with "linear" and
   * aCachedBounds false gives LonLatLinearPolygonRingNonCached, while any non-geodetic reference
   * ignores aInterpolation and gives XYPolygonRing or XYPolygonRingNonCached.
   */
  public static ILinEditablePolygonRing createPolygon(final ILcdGeoReference aGeoReference,
                                                      final String aInterpolation,
                                                      final boolean aCachedBounds,
                                                      final ILcdPointList aPoints) {
    // A list that is already an ILinEditablePointList is used as-is, so the returned shape shares
    // it with the caller and edits through the shape change the caller's list.
    ILinEditablePointList points = toEditablePointList(aPoints);

    // The geodetic branches pass the reference on, and their shape constructors read the ellipsoid
    // from its geodetic datum.
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      if ("linear".equals(aInterpolation)) {
        if (aCachedBounds) {
          return new LonLatLinearPolygonRing(aGeoReference, points);
        } else {
          return new LonLatLinearPolygonRingNonCached(aGeoReference, points);
        }
      } else {
        if (aCachedBounds) {
          return new LonLatPolygonRing(aGeoReference, points);
        } else {
          return new LonLatPolygonRingNonCached(aGeoReference, points);
        }
      }
    } else {
      if (aCachedBounds) {
        return new XYPolygonRing(points);
      } else {
        return new XYPolygonRingNonCached(points);
      }
    }
  }

  /**
   * Same decision table as createPolygon; the non-geodetic case is reached by falling out of the
   * if rather than through an else, with the same result.
   */
  public static ILinEditablePolyline createPolyline(final ILcdGeoReference aGeoReference,
                                                    final String aInterpolation,
                                                    final boolean aCachedBounds,
                                                    final ILcdPointList aPoints) {
    // Shares an editable input list with the caller, as in createPolygon.
    ILinEditablePointList points = toEditablePointList(aPoints);

    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      if ("linear".equals(aInterpolation)) {
        if (aCachedBounds) {
          return new LonLatLinearPolyline(aGeoReference, points);
        } else {
          return new LonLatLinearPolylineNonCached(aGeoReference, points);
        }
      } else {
        if (aCachedBounds) {
          return new LonLatPolyline(aGeoReference, points);
        } else {
          return new LonLatPolylineNonCached(aGeoReference, points);
        }
      }
    }
    if (aCachedBounds) {
      return new XYPolyline(points);
    } else {
      return new XYPolylineNonCached(points);
    }
  }

  /**
   * Any other ILcdPointList becomes a read-only view, so edits on the resulting shape throw
   * UnsupportedOperationException.
   */
  private static ILinEditablePointList toEditablePointList( final ILcdPointList aPointList ) {
    if (aPointList instanceof ILinEditablePointList) {
      return (ILinEditablePointList) aPointList;
    } else {
      return new NonEditablePointList(toPointList2(aPointList));
    }
  }

  /**
   * Wraps the list only when it lacks the indexed coordinate accessors of ILcdPointList2.
   */
  private static ILcdPointList2 toPointList2( final ILcdPointList aPointList ) {
    return ( aPointList instanceof ILcdPointList2) ? (ILcdPointList2) aPointList : new PointListAdapter( aPointList );
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  @Override
  public int getPointCount() {
    return fIndex;
  }

  @Override
  public ILcdPoint getPoint(final int aIndex) {
    return TLinEarthTileSetUtil.create3DPoint(fGeoReference, xs[aIndex], ys[aIndex], zs[aIndex]);
  }

  @Override
  public ILin3DPointListBuilder<T> addPoint(final double aX, final double aY, final double aZ) {
    xs[fIndex] = aX;
    ys[fIndex] = aY;
    zs[fIndex] = aZ;
    fIndex++;
    return this;
  }

  @Override
  public ILin3DPointListBuilder<T> addPoint(final ILcdPoint aPoint) {
    return addPoint(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public ILin3DPointListBuilder<T> addPoints(final ILcdPointList aPoints) {
    final int n = aPoints.getPointCount();
    for (int i = 0; i != n; i++) {
      addPoint(aPoints.getPoint(i));
    }
    return this;
  }

  @Override
  public void rotateIndexes(final int aNewFirstIndex) {
    TLinCoreUtil.rotateArray(xs, aNewFirstIndex);
    TLinCoreUtil.rotateArray(ys, aNewFirstIndex);
    TLinCoreUtil.rotateArray(zs, aNewFirstIndex);
  }

  /**
   * Enforces the expected count; for example, a builder created for 4 nodes with 3 points added
   * throws "Missing points: expected 4, but got 3".
   */
  protected ILinEditablePointList createPointList() {
    if (fIndex != xs.length) {
      throw new IllegalStateException("Missing points: expected " + xs.length + ", but got " + fIndex);
    }
    // The lightweight list receives the arrays themselves plus a flag telling whether the
    // reference is geodetic.
    if (fLightweight) {
      return new EditablePointList(xs, ys, zs, TLinReferenceUtil.isGeodeticReference(fGeoReference));
    } else {
      // The heavyweight path builds one point per slot with the same factory that getPoint uses,
      // then wraps the array in a PointArrayList.
      ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[xs.length];
      for (int i = 0; i < points.length; i++) {
        points[i] = TLinEarthTileSetUtil.create3DPoint(fGeoReference, xs[i], ys[i], zs[i]);
      }
      return new PointArrayList(points);
    }
  }

  /**
   * The shape copies use this so the clone gets its own point list rather than sharing the
   * original's; read-only views are shared since they cannot be edited, and any other list must
   * implement ILcdCloneable or a ClassCastException follows.
   */
  private static ILinEditablePointList clonePointList(final ILinEditablePointList aPolygon) {
    if (aPolygon instanceof NonEditablePointList) {
      return aPolygon;
    }
    return (ILinEditablePointList) ((ILcdCloneable) aPolygon).clone();
  }

  /**
   * Lon/lat polygon ring on the reference's ellipsoid. It stores no coordinates itself, and every
   * read and edit is forwarded to the backing list.
   */
  private static class LonLatPolygonRing extends ALin3DEditableLonLatPolygon implements ILinEditablePolygonRing {

    /**
     * Not final because copy replaces it on the clone after super.clone.
     */
    private ILinEditablePointList points;

    private LonLatPolygonRing(final ILcdGeoReference aReference, final ILinEditablePointList aPointList) {
      // The lon/lat base class needs the ellipsoid, taken from the reference's geodetic datum.
      super(aReference.getGeodeticDatum().getEllipsoid());
      points = aPointList;
    }

    @Override
    public ILcd3DEditablePoint getPoint(final int aIndex) {
      // The cast expects the backing list to return ILcd3DEditablePoint instances; any other point
      // type throws ClassCastException here.
      return (ILcd3DEditablePoint) points.getPoint(aIndex);
    }

    @Override
    public void insert3DPoint(final int aIndex, final double aX, final double aY, final double aZ) {
      // Writes into the backing list; a read-only view throws UnsupportedOperationException.
      points.insert3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void removePointAt(final int aIndex) {
      points.removePointAt(aIndex);
    }

    @Override
    public void insert2DPoint(final int aIndex, final double aX, final double aY) {
      points.insert2DPoint(aIndex, aX, aY);
    }

    @Override
    public int getPointCount() {
      return points.getPointCount();
    }

    @Override
    public double getX(final int aIndex) {
      return points.getX(aIndex);
    }

    @Override
    public double getY(final int aIndex) {
      return points.getY(aIndex);
    }

    @Override
    public double getZ(final int aIndex) {
      return points.getZ(aIndex);
    }

    @Override
    public void getPointSFCT(final int aIndex, final ILcd3DEditablePoint aPointSFCT) {
      points.getPointSFCT(aIndex, aPointSFCT);
    }

    /**
     * super.clone gives a field copy that would still share points, so the list is replaced with
     * its own copy, or shared only when it is a read-only view.
     */
    public LonLatPolygonRing copy() {
      LonLatPolygonRing clone = (LonLatPolygonRing) super.clone();
      clone.points = clonePointList(points);
      return clone;
    }

    @Override
    public String toString() {
      // The shape passes itself, so the description lists the points as read through the backing
      // list.
      return describePointList("LonLatPolygonRing", this);
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

  /**
   * Recomputes bounds and focus point from the current points on every call, instead of using the
   * inherited getBounds and getFocusPoint.
   */
  private static class LonLatPolygonRingNonCached extends LonLatPolygonRing {
    private LonLatPolygonRingNonCached(final ILcdGeoReference aReference, final ILinEditablePointList aPolygon) {
      super(aReference, aPolygon);
    }

    /**
     * Makes the inherited focus-point computation throw UnsupportedOperationException if it is
     * ever reached on this class.
     */
    protected void calculateFocusPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdBounds getBounds() {
      return calculateBounds();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return TLinVectorUtil.computeShapeFocusPoint(this);
    }

    /**
     * Calls super.copy, not copy, because copy is overridden below to call this method and would
     * otherwise recurse without end. The cast relies on the inherited clone keeping the runtime
     * class.
     */
    public LonLatPolygonRingNonCached copyNonCached() {
      return (LonLatPolygonRingNonCached) super.copy();
    }

    @Override
    public String toString() {
      return describePointList("LonLatPolygonRingNonCached", this);
    }

    /**
     * Narrows copy to the NonCached type, so copy, clone and copyNonCached all return the same
     * kind of object.
     */
    @Override
    public LonLatPolygonRing copy() {
      return copyNonCached();
    }

    @Override
    public Object clone() {
      return copyNonCached();
    }
  }

  /**
   * Same delegation as LonLatPolygonRing, but built on the linear lon/lat polygon base that
   * createPolygon picks for "linear" interpolation.
   */
  private static class LonLatLinearPolygonRing extends ALin3DEditableLinearLonLatPolygon implements ILinEditablePolygonRing {

    /**
     * Replaced on the clone by copy.
     */
    private ILinEditablePointList points;

    private LonLatLinearPolygonRing(final ILcdGeoReference aReference, final ILinEditablePointList aPolygon) {
      // The linear lon/lat base also takes the ellipsoid from the reference's geodetic datum.
      super(aReference.getGeodeticDatum().getEllipsoid());
      points = aPolygon;
    }

    @Override
    public ILcd3DEditablePoint getPoint(final int aIndex) {
      return (ILcd3DEditablePoint) points.getPoint(aIndex);
    }

    @Override
    public int getPointCount() {
      return points.getPointCount();
    }

    @Override
    public void insert3DPoint(final int aIndex, final double aX, final double aY, final double aZ) {
      points.insert3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void removePointAt(final int aIndex) {
      points.removePointAt(aIndex);
    }

    @Override
    public void insert2DPoint(final int aIndex, final double aX, final double aY) {
      points.insert2DPoint(aIndex, aX, aY);
    }

    @Override
    public double getX(final int aIndex) {
      return points.getX(aIndex);
    }

    @Override
    public double getY(final int aIndex) {
      return points.getY(aIndex);
    }

    @Override
    public double getZ(final int aIndex) {
      return points.getZ(aIndex);
    }

    @Override
    public void getPointSFCT(final int aIndex, final ILcd3DEditablePoint aPointSFCT) {
      points.getPointSFCT(aIndex, aPointSFCT);
    }

    /**
     * The clone gets its own point list, except when the list is a read-only view, which is
     * shared.
     */
    public LonLatLinearPolygonRing copy() {
      LonLatLinearPolygonRing clone = (LonLatLinearPolygonRing) super.clone();
      clone.points = clonePointList(points);
      return clone;
    }

    @Override
    public String toString() {
      return describePointList("LonLatLinearPolygonRing", this);
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

  /**
   * Non-cached variant of LonLatLinearPolygonRing. Bounds and focus point are recomputed on every
   * call, and the inherited focus-point computation throws.
   */
  private static class LonLatLinearPolygonRingNonCached extends LonLatLinearPolygonRing {
    private LonLatLinearPolygonRingNonCached(final ILcdGeoReference aReference, final ILinEditablePointList aPolygon) {
      super(aReference, aPolygon);
    }

    protected void calculateFocusPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdBounds getBounds() {
      return calculateBounds();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return TLinVectorUtil.computeShapeFocusPoint(this);
    }

    /**
     * super.copy avoids recursing into the overridden copy below.
     */
    public LonLatLinearPolygonRingNonCached copyNonCached() {
      return (LonLatLinearPolygonRingNonCached) super.copy();
    }

    @Override
    public String toString() {
      return describePointList("LonLatLinearPolygonRingNonCached", this);
    }

    @Override
    public LonLatLinearPolygonRing copy() {
      return copyNonCached();
    }

    @Override
    public Object clone() {
      return copyNonCached();
    }
  }

  /**
   * Cartesian polygon ring used for any non-geodetic reference. Its constructor takes no reference
   * or ellipsoid, only the backing list.
   */
  private static class XYPolygonRing extends ALin3DEditableXYPolygon implements ILinEditablePolygonRing {

    /**
     * Replaced on the clone by copy.
     */
    private ILinEditablePointList points;

    private XYPolygonRing(final ILinEditablePointList aPointList) {
      points = aPointList;
    }

    @Override
    public ILcd3DEditablePoint getPoint(final int aIndex) {
      return (ILcd3DEditablePoint) points.getPoint(aIndex);
    }

    @Override
    public void insert3DPoint(final int aIndex, final double aX, final double aY, final double aZ) {
      points.insert3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void removePointAt(final int aIndex) {
      points.removePointAt(aIndex);
    }

    @Override
    public void insert2DPoint(final int aIndex, final double aX, final double aY) {
      points.insert2DPoint(aIndex, aX, aY);
    }

    @Override
    public int getPointCount() {
      return points.getPointCount();
    }

    @Override
    public double getX(final int aIndex) {
      return points.getX(aIndex);
    }

    @Override
    public double getY(final int aIndex) {
      return points.getY(aIndex);
    }

    @Override
    public double getZ(final int aIndex) {
      return points.getZ(aIndex);
    }

    @Override
    public void getPointSFCT(final int aIndex, final ILcd3DEditablePoint aPointSFCT) {
      points.getPointSFCT(aIndex, aPointSFCT);
    }

    /**
     * The clone gets its own point list, except when the list is a read-only view, which is
     * shared.
     */
    public XYPolygonRing copy() {
      XYPolygonRing clone = (XYPolygonRing) super.clone();
      clone.points = clonePointList(points);
      return clone;
    }

    @Override
    public String toString() {
      return describePointList("XYPolygonRing", this);
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

  /**
   * Non-cached variant of XYPolygonRing. It recomputes bounds and focus point on every call.
   */
  private static class XYPolygonRingNonCached extends XYPolygonRing {

    private XYPolygonRingNonCached(final ILinEditablePointList aPolygon) {
      super(aPolygon);
    }

    protected void calculateFocusPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdBounds getBounds() {
      return calculateBounds();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return TLinVectorUtil.computeShapeFocusPoint(this);
    }

    /**
     * super.copy avoids recursing into the overridden copy below.
     */
    public XYPolygonRingNonCached copyNonCached() {
      return (XYPolygonRingNonCached) super.copy();
    }

    @Override
    public String toString() {
      return describePointList("XYPolygonRingNonCached", this);
    }

    @Override
    public XYPolygonRing copy() {
      return copyNonCached();
    }

    @Override
    public Object clone() {
      return copyNonCached();
    }
  }

  /**
   * Lon/lat polyline on the reference's ellipsoid, with every read and edit forwarded to the
   * backing list.
   */
  private static class LonLatPolyline extends ALin3DEditableLonLatPolyline implements ILinEditablePolyline {

    /**
     * Replaced on the clone by copy.
     */
    private ILinEditablePointList points;

    private LonLatPolyline(final ILcdGeoReference aReference, final ILinEditablePointList aPolygon) {
      super(aReference.getGeodeticDatum().getEllipsoid());
      points = aPolygon;
    }

    @Override
    public ILcd3DEditablePoint getPoint(final int aIndex) {
      return (ILcd3DEditablePoint) points.getPoint(aIndex);
    }

    @Override
    public int getPointCount() {
      return points.getPointCount();
    }

    @Override
    public void insert3DPoint(final int aIndex, final double aX, final double aY, final double aZ) {
      points.insert3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void removePointAt(final int aIndex) {
      points.removePointAt(aIndex);
    }

    @Override
    public void insert2DPoint(final int aIndex, final double aX, final double aY) {
      points.insert2DPoint(aIndex, aX, aY);
    }

    @Override
    public double getX(final int aIndex) {
      return points.getX(aIndex);
    }

    @Override
    public double getY(final int aIndex) {
      return points.getY(aIndex);
    }

    @Override
    public double getZ(final int aIndex) {
      return points.getZ(aIndex);
    }

    @Override
    public void getPointSFCT(final int aIndex, final ILcd3DEditablePoint aPointSFCT) {
      points.getPointSFCT(aIndex, aPointSFCT);
    }

    /**
     * The clone gets its own point list, except when the list is a read-only view, which is
     * shared.
     */
    public LonLatPolyline copy() {
      LonLatPolyline clone = (LonLatPolyline) super.clone();
      clone.points = clonePointList(points);
      return clone;
    }

    @Override
    public String toString() {
      return describePointList("LonLatPolyline", this);
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

  /**
   * Non-cached variant of LonLatPolyline. Bounds and focus point are recomputed on every call, and
   * the inherited focus-point computation throws.
   */
  private static class LonLatPolylineNonCached extends LonLatPolyline {

    private LonLatPolylineNonCached(final ILcdGeoReference aReference, final ILinEditablePointList aPolygon) {
      super(aReference, aPolygon);
    }

    protected void calculateFocusPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdBounds getBounds() {
      return calculateBounds();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return TLinVectorUtil.computeShapeFocusPoint(this);
    }

    /**
     * super.copy avoids recursing into the overridden copy below.
     */
    public LonLatPolylineNonCached copyNonCached() {
      return (LonLatPolylineNonCached) super.copy();
    }

    @Override
    public String toString() {
      return describePointList("LonLatPolylineNonCached", this);
    }

    @Override
    public LonLatPolyline copy() {
      return copyNonCached();
    }

    @Override
    public Object clone() {
      return copyNonCached();
    }
  }

  /**
   * Linear lon/lat polyline, picked for a geodetic reference with "linear" interpolation, and
   * delegating to the backing list like the other shapes.
   */
  private static class LonLatLinearPolyline extends ALin3DEditableLinearLonLatPolyline implements ILinEditablePolyline {

    /**
     * Replaced on the clone by copy.
     */
    private ILinEditablePointList points;

    private LonLatLinearPolyline(final ILcdGeoReference aReference, final ILinEditablePointList aPolygon) {
      super(aReference.getGeodeticDatum().getEllipsoid());
      points = aPolygon;
    }

    @Override
    public ILcd3DEditablePoint getPoint(final int aIndex) {
      return (ILcd3DEditablePoint) points.getPoint(aIndex);
    }

    @Override
    public int getPointCount() {
      return points.getPointCount();
    }

    @Override
    public void insert3DPoint(final int aIndex, final double aX, final double aY, final double aZ) {
      points.insert3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void removePointAt(final int aIndex) {
      points.removePointAt(aIndex);
    }

    @Override
    public void insert2DPoint(final int aIndex, final double aX, final double aY) {
      points.insert2DPoint(aIndex, aX, aY);
    }

    @Override
    public double getX(final int aIndex) {
      return points.getX(aIndex);
    }

    @Override
    public double getY(final int aIndex) {
      return points.getY(aIndex);
    }

    @Override
    public double getZ(final int aIndex) {
      return points.getZ(aIndex);
    }

    @Override
    public void getPointSFCT(final int aIndex, final ILcd3DEditablePoint aPointSFCT) {
      points.getPointSFCT(aIndex, aPointSFCT);
    }

    /**
     * The clone gets its own point list, except when the list is a read-only view, which is
     * shared.
     */
    public LonLatLinearPolyline copy() {
      LonLatLinearPolyline clone = (LonLatLinearPolyline) super.clone();
      clone.points = clonePointList(points);
      return clone;
    }

    @Override
    public String toString() {
      return describePointList("LonLatLinearPolyline", this);
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

  /**
   * Non-cached variant of LonLatLinearPolyline. It recomputes bounds and focus point on every
   * call.
   */
  private static class LonLatLinearPolylineNonCached extends LonLatLinearPolyline {

    private LonLatLinearPolylineNonCached(final ILcdGeoReference aReference, final ILinEditablePointList aPolygon) {
      super(aReference, aPolygon);
    }

    protected void calculateFocusPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdBounds getBounds() {
      return calculateBounds();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return TLinVectorUtil.computeShapeFocusPoint(this);
    }

    /**
     * super.copy avoids recursing into the overridden copy below.
     */
    public LonLatLinearPolylineNonCached copyNonCached() {
      return (LonLatLinearPolylineNonCached) super.copy();
    }

    @Override
    public String toString() {
      return describePointList("LonLatLinearPolylineNonCached", this);
    }

    @Override
    public LonLatLinearPolyline copy() {
      return copyNonCached();
    }

    @Override
    public Object clone() {
      return copyNonCached();
    }
  }

  /**
   * Cartesian polyline for non-geodetic references; it holds only the backing list.
   */
  private static class XYPolyline extends ALin3DEditableXYPolyline implements ILinEditablePolyline {

    /**
     * Replaced on the clone by copy.
     */
    private ILinEditablePointList points;

    private XYPolyline(final ILinEditablePointList aPolygon) {
      points = aPolygon;
    }

    @Override
    public ILcd3DEditablePoint getPoint(final int aIndex) {
      return (ILcd3DEditablePoint) points.getPoint(aIndex);
    }

    @Override
    public int getPointCount() {
      return points.getPointCount();
    }

    @Override
    public void insert3DPoint(final int aIndex, final double aX, final double aY, final double aZ) {
      points.insert3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void removePointAt(final int aIndex) {
      points.removePointAt(aIndex);
    }

    @Override
    public void insert2DPoint(final int aIndex, final double aX, final double aY) {
      points.insert2DPoint(aIndex, aX, aY);
    }

    @Override
    public double getX(final int aIndex) {
      return points.getX(aIndex);
    }

    @Override
    public double getY(final int aIndex) {
      return points.getY(aIndex);
    }

    @Override
    public double getZ(final int aIndex) {
      return points.getZ(aIndex);
    }

    @Override
    public void getPointSFCT(final int aIndex, final ILcd3DEditablePoint aPointSFCT) {
      points.getPointSFCT(aIndex, aPointSFCT);
    }

    /**
     * The clone gets its own point list, except when the list is a read-only view, which is
     * shared.
     */
    public XYPolyline copy() {
      XYPolyline clone = (XYPolyline) super.clone();
      clone.points = clonePointList(points);
      return clone;
    }

    @Override
    public String toString() {
      return describePointList("XYPolyline", this);
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

  /**
   * Non-cached variant of XYPolyline. It recomputes bounds and focus point on every call.
   */
  private static class XYPolylineNonCached extends XYPolyline {

    private XYPolylineNonCached(final ILinEditablePointList aPolygon) {
      super(aPolygon);
    }

    protected void calculateFocusPoint() {
      throw new UnsupportedOperationException();
    }

    /**
     * Unlike the other NonCached classes, this getBounds is synchronized on the shape.
     */
    @Override
    public synchronized ILcdBounds getBounds() {
      return calculateBounds();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return TLinVectorUtil.computeShapeFocusPoint(this);
    }

    /**
     * super.copy avoids recursing into the overridden copy below.
     */
    public XYPolylineNonCached copyNonCached() {
      return (XYPolylineNonCached) super.copy();
    }

    @Override
    public String toString() {
      return describePointList("XYPolylineNonCached", this);
    }

    @Override
    public XYPolyline copy() {
      return copyNonCached();
    }

    @Override
    public Object clone() {
      return copyNonCached();
    }
  }

  /**
   * Read-only view over any ILcdPointList2. Reads are forwarded, and every insert, remove, move
   * and translate throws UnsupportedOperationException, so shapes built on it cannot be edited.
   * clonePointList shares it between copies for that reason.
   */
  private static class NonEditablePointList implements ILinEditablePointList {
    private final ILcdPointList2 pointList;

    private NonEditablePointList(final ILcdPointList2 aPointList) {
      pointList = aPointList;
    }

    @Override
    public int getPointCount() {
      return pointList.getPointCount();
    }

    @Override
    public ILcd3DEditablePoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      // A new wrapper is created on each call, so a caller cannot move the underlying point
      // through the returned ILcd3DEditablePoint.
      return new NonEditablePoint(pointList.getPoint(aIndex));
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
    public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
      // Fills the caller-supplied point from the wrapped list; only the caller's point is written.
      pointList.getPointSFCT(aIndex, aPointSFCT);
    }

    public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
      throw new UnsupportedOperationException();
    }

    public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removePointAt(int aIndex) {
      throw new UnsupportedOperationException();
    }

    public void translate2D(double aDeltaX, double aDeltaY) {
      throw new UnsupportedOperationException();
    }

    public void move2DPoint(int aIndex, double aX, double aY) {
      throw new UnsupportedOperationException();
    }

    public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void insert2DPoint(int aIndex, double aX, double aY) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(final Object o) {
      // Two views are equal only when both are NonEditablePointList and their wrapped lists are
      // equal; hashCode uses the same wrapped list, so the two stay consistent.
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      NonEditablePointList that = (NonEditablePointList) o;

      if (!pointList.equals(that.pointList)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return pointList.hashCode();
    }

    @Override
    public String toString() {
      return "NonEditablePointList{" +
             "PointList=" + pointList +
             '}';
    }

    /**
     * Point wrapper whose coordinate, trigonometric, containment and bounds queries forward to the
     * wrapped point. Every move and translate throws UnsupportedOperationException.
     */
    private static class NonEditablePoint implements ILcd3DEditablePoint {
      private final ILcdPoint fPoint;

      public NonEditablePoint(ILcdPoint aPoint) {
        fPoint = aPoint;
      }

      @Override
      public double getX() {
        return fPoint.getX();
      }

      @Override
      public double getY() {
        return fPoint.getY();
      }

      @Override
      public double getZ() {
        return fPoint.getZ();
      }

      @Override
      public double getCosX() {
        return fPoint.getCosX();
      }

      @Override
      public double getCosY() {
        return fPoint.getCosY();
      }

      @Override
      public double getSinX() {
        return fPoint.getSinX();
      }

      @Override
      public double getSinY() {
        return fPoint.getSinY();
      }

      @Override
      public double getTanX() {
        return fPoint.getTanX();
      }

      @Override
      public double getTanY() {
        return fPoint.getTanY();
      }

      @Override
      public ILcd2DEditablePoint cloneAs2DEditablePoint() {
        // Returns whatever the wrapped point's own clone method returns, not a NonEditablePoint.
        return fPoint.cloneAs2DEditablePoint();
      }

      @Override
      public ILcd3DEditablePoint cloneAs3DEditablePoint() {
        return fPoint.cloneAs3DEditablePoint();
      }

      @Override
      public ILcdPoint getFocusPoint() {
        return fPoint.getFocusPoint();
      }

      @Override
      public boolean contains2D(ILcdPoint aPoint) {
        return fPoint.contains2D(aPoint);
      }

      @Override
      public boolean contains2D(double aX, double aY) {
        return fPoint.contains2D(aX, aY);
      }

      @Override
      public boolean contains3D(ILcdPoint aPoint) {
        return fPoint.contains3D(aPoint);
      }

      @Override
      public boolean contains3D(double aX, double aY, double aZ) {
        return fPoint.contains3D(aX, aY, aZ);
      }

      @Override
      public ILcdBounds getBounds() {
        return fPoint.getBounds();
      }

      @Override
      public void move3D(ILcdPoint aPoint) {
        throw new UnsupportedOperationException();
      }

      public void move3D(double aX, double aY, double aZ) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
        throw new UnsupportedOperationException();
      }

      public void move2D(ILcdPoint aPoint) {
        throw new UnsupportedOperationException();
      }

      public void move2D(double aX, double aY) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void translate2D(double aDeltaX, double aDeltaY) {
        throw new UnsupportedOperationException();
      }

      @Override
      public boolean equals(final Object o) {
        if (this == o) return true;
        // Equality and hashCode both follow the wrapped point, and only another NonEditablePoint
        // can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        NonEditablePoint that = (NonEditablePoint) o;

        if (!fPoint.equals(that.fPoint)) return false;

        return true;
      }

      @Override
      public int hashCode() {
        return fPoint.hashCode();
      }

      @Override
      public Object clone() {
        // Object.clone makes a field copy, so the clone wraps the same point. A
        // CloneNotSupportedException is rethrown as an unchecked RuntimeException.
        try {
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new RuntimeException(e);
        }
      }

      @Override
      public String toString() {
        // Prints only x and y, so points that differ only in z print the same.
        return fPoint.getX() + "," + fPoint.getY();
      }
    }
  }

  /**
   * Adds indexed coordinate access to a plain ILcdPointList by fetching the whole point on every
   * call; reading x, y and z of one index fetches it three times.
   */
  private static class PointListAdapter implements ILcdPointList2 {
    private final ILcdPointList pointList;

    public PointListAdapter(final ILcdPointList aPointList) {
      pointList = aPointList;
    }

    @Override
    public double getX(int aIndex) {
      return pointList.getPoint(aIndex).getX();
    }

    @Override
    public double getY(int aIndex) {
      return pointList.getPoint(aIndex).getY();
    }

    @Override
    public double getZ(int aIndex) {
      return pointList.getPoint(aIndex).getZ();
    }

    @Override
    public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
      // Copies the point's coordinates into the caller's point with move3D, so that point must
      // accept moves.
      aPointSFCT.move3D(pointList.getPoint(aIndex));
    }

    @Override
    public int getPointCount() {
      return pointList.getPointCount();
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return pointList.getPoint(aIndex);
    }

  }

  /**
   * Builds a one-line description; for example, two points (1,2,0) and (3,4,0) under "XYPolyline"
   * give "XYPolyline(2 points:(1.0,2.0,0.0),(3.0,4.0,0.0))".
   */
  private static String describePointList(String aTypeName, ILcdPointList aPointList) {
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(aTypeName).append("(").append(aPointList.getPointCount()).append(" points:");
    // Reads each point three times per iteration, once per coordinate.
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      stringBuilder.append("(")
                   .append(aPointList.getPoint(i).getX()).append(",")
                   .append(aPointList.getPoint(i).getY()).append(",")
                   .append(aPointList.getPoint(i).getZ())
                   .append("),");
    }
    // With no points there is no trailing comma, so this strips the colon instead, giving for
    // example "XYPolyline(0 points)".
    stringBuilder.setLength(stringBuilder.length() - 1); //remove superfluous comma
    stringBuilder.append(")");
    return stringBuilder.toString();
  }
}
