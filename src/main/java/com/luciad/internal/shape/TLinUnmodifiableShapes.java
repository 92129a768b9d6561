/*
 * Turns a shape into a read-only view through one static, recursive factory. The factory tests the
 * runtime type in a fixed order. A TLcdLonLatBuffer is refused. Composites are rebuilt around
 * converted members, with an extruded shape rebuilt only when its base is editable. Any other
 * shape that is not editable is returned as it is. Each editable leaf is wrapped in a private
 * delegating class picked by its interfaces, or refused when none fits. Every wrapper holds one
 * delegate, answers each read call from it, passes cache calls on only when the delegate is an
 * ILcdCache, clones the delegate in clone, and bases equals and hashCode on the delegate. Wrapped
 * shapes are not copied, so changes made through the original reference show through the view.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.TLcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape3D.ILcd3DArcBand;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.util.ILcdCache;

import java.util.Objects;

/**
 * The class has no fields of its own. All state lives in the delegates held by the nested wrapper
 * classes, and each wrapper keeps exactly one delegate field, either declared itself or inherited
 * from its base wrapper.
 */
public class TLinUnmodifiableShapes {

  /**
   * Private so the class is never instantiated. Callers only use the static factory, which reaches
   * the nested wrappers directly.
   */
  private TLinUnmodifiableShapes() {
  }

  /**
   * Returns a read-only view of aShape. Composite shapes are rebuilt with each member wrapped,
   * while leaf shapes are wrapped in a delegating class that implements only the read interfaces.
   * The order of the instanceof tests matters because many shape interfaces extend one another, so
   * the more specific types must be tested before their supertypes.
   */
  public static ILcdShape unmodifiableShape(ILcdShape aShape) throws CloneNotSupportedException {
    // This test must come before the generic branches below. Otherwise the buffer would reach the
    // editable-shape checks and could come back as a wrapper that does not match its real kind.
    if (aShape instanceof TLcdLonLatBuffer) {
      // The exception is thrown before any other branch can match. No partial result is built and
      // the input is left untouched.
      throw new IllegalArgumentException("TLcdLonLatBuffer cannot be made unmodifiable. The only available implementation is modifiable, and there is no other interface for this kind of buffer. Use TLcdLonLatGeoBuffer instead, for instance");
    } else if (aShape instanceof ILcdExtrudedShape) {
      ILcdExtrudedShape extrudedShape = (ILcdExtrudedShape) aShape;
      // The base is read once and then tested. An editable base goes back through this same
      // method, so an editable base that is itself a composite would be rebuilt in turn before the
      // new extruded shape is made.
      ILcdShape baseShape = extrudedShape.getBaseShape();

      // Only an editable base shape needs wrapping. A base that is already read-only lets the
      // original extruded shape be returned unchanged, so the result can then be the same instance
      // that was passed in.
      if (baseShape instanceof ILcd2DEditableShape) {
        // This builds a new extruded shape around the wrapped base, copying the original's minimum
        // and maximum Z.
        return new TLcdExtrudedShape(unmodifiableShape(baseShape), extrudedShape.getMinimumZ(), extrudedShape.getMaximumZ());
      } else {
        return extrudedShape;
      }
    } else if (aShape instanceof ILcdComplexPolygon) {
      // Unlike the extruded case, a complex polygon is always rebuilt, even when none of its
      // polygons is editable. The result is therefore a new TLcdComplexPolygon and never the input
      // instance.
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      // The array is sized from the current polygon count. If the count changes while the loop
      // runs, getPolygon can go out of range.
      ILcdPolygon[] polygonArray = new ILcdPolygon[complexPolygon.getPolygonCount()];
      // Each polygon is converted on its own. For example, with an editable polygon at index 0 and
      // a read-only one at index 1, the array gets a wrapper at index 0 and the very same
      // read-only polygon at index 1.
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        // The cast relies on each wrapped polygon still being an ILcdPolygon. The polygon branches
        // below always return a type that implements ILcdPolygon.
        polygonArray[i] = (ILcdPolygon) unmodifiableShape(complexPolygon.getPolygon(i));
      }
      // The new complex polygon receives the filled array. The input complex polygon is only read
      // here and is never changed.
      return new TLcdComplexPolygon(polygonArray);
    } else if (aShape instanceof TLcdSurface) {
      // The test is on the concrete class, so only TLcdSurface instances take this path. Other
      // surface types fall through to the branches below.
      TLcdSurface surface = (TLcdSurface) aShape;
      // The surface is always rebuilt. A new TLcdSurface is given the converted rings and returned
      // even when every ring was already read-only.
      TLcdSurface unmodifiableSurface = new TLcdSurface();
      // The cast holds because ring inputs go to wrappers that implement ILcdRing, or are returned
      // as-is when they are not editable.
      unmodifiableSurface.setExteriorRing((ILcdRing) unmodifiableShape(surface.getExteriorRing()));
      // Holes are appended in the order the input list yields them. A surface with two holes comes
      // back with two holes in the same order, each converted separately.
      for (final ILcdRing ring : surface.getInteriorRings()) {
        // The rings are added through the list returned by the new surface's getInteriorRings, so
        // that list itself is filled in place.
        unmodifiableSurface.getInteriorRings().add((ILcdRing) unmodifiableShape(ring));
      }
      return unmodifiableSurface;
    } else if (aShape instanceof ILcdShapeList) {
      // Like the other rebuilt composites, the result is always a new TLcdShapeList. An empty
      // input list gives an empty new list, because the loop below then never runs.
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      TLcdShapeList unmodifiableShapeList = new TLcdShapeList();

      // The count is read again on each pass. Members are added in index order, so position i of
      // the result holds the converted shape from position i of the input.
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        // Members are converted by recursion. Nested lists are rebuilt at every level, and
        // editable leaves anywhere in the tree come back wrapped.
        unmodifiableShapeList.addShape(unmodifiableShape(shapeList.getShape(i)));
      }
      return unmodifiableShapeList;
    } else if (!(aShape instanceof ILcd2DEditableShape)) {
      // Any shape that reaches this point and is not editable is returned as the same instance. A
      // null input also ends here, because instanceof is false for null, so null comes back as
      // null.
      return aShape;
    } else if (aShape instanceof ILcdPoint) {
      // From here on the input is known to be editable, and the first matching interface decides
      // the wrapper. A shape that matches several tests below gets only the first one's wrapper,
      // and exposes only the interfaces that wrapper implements.
      return new UnmodifiablePoint((ILcdPoint) aShape);
    } else if (aShape instanceof ILcdBounds) {
      // Bounds are tested after points. A shape implementing both interfaces would therefore come
      // back as a point wrapper, without the bounds getters.
      return new UnmodifiableBounds((ILcdBounds) aShape);
    } else if (aShape instanceof ILcdVariableGeoBuffer) {
      // The variable buffer is tested well before the plain geo buffer test further down. A shape
      // implementing both gets this wrapper with its per-index widths and heights.
      return new UnmodifiableVariableGeoBuffer((ILcdVariableGeoBuffer) aShape);
    } else if (aShape instanceof ILcdDome) {
      return new UnmodifiableDome((ILcdDome) aShape);
    } else if (aShape instanceof ILcdSphere) {
      return new UnmodifiableSphere((ILcdSphere) aShape);
    } else if (aShape instanceof ILcdCircleBy3Points) {
      // This is checked before the general circle test, so a circle by three points keeps its
      // intermediate points and curve methods instead of getting the plain circle wrapper.
      return new UnmodifiableCircleBy3Points((ILcdCircleBy3Points) aShape);
    } else if (aShape instanceof ILcdCircle) {
      // A circle that is also a ring gets the ring wrapper. This keeps the ILcdRing type, which
      // the surface rebuild above casts to.
      if (aShape instanceof ILcdRing) {
        return new UnmodifiableCircleRing((ILcdCircle) aShape);
      }
      else {
        return new UnmodifiableCircle((ILcdCircle) aShape);
      }
    } else if (aShape instanceof ILcdArcBand) {
      // The 2D arc band is tested before the 3D arc band below. A shape implementing both
      // interfaces gets this wrapper, which has no pitch or axis getters.
      return new UnmodifiableArcBand((ILcdArcBand) aShape);
    } else if (aShape instanceof ILcdEllipse) {
      // An ellipse that is also a ring keeps its ILcdRing type through the ring wrapper.
      if (aShape instanceof ILcdRing) {
        return new UnmodifiableEllipseRing((ILcdEllipse) aShape);
      }
      else {
        return new UnmodifiableEllipse((ILcdEllipse) aShape);
      }
    } else if (aShape instanceof ILcdArc) {
      // An arc that is also a curve keeps its ILcdCurve type through the curve wrapper.
      if (aShape instanceof ILcdCurve) {
        return new UnmodifiableCurveArc((ILcdArc) aShape);
      }
      else {
        return new UnmodifiableArc((ILcdArc) aShape);
      }
    } else if (aShape instanceof ILcdText) {
      // Text is matched before polylines and polygons. A text shape that also implemented one of
      // those would be wrapped only as text.
      return new UnmodifiableText((ILcdText) aShape);
    } else if (aShape instanceof ILcdPolyline) {
      // Point-list and curve capabilities are kept as two independent flags. Each of the four
      // combinations maps to its own wrapper, so no interface of the input is lost.
      if (aShape instanceof ILcdPointList2) {
        // For example, an editable polyline that is both a point list and a curve takes this inner
        // branch and gets UnmodifiableCurvePolylinePointList. That class implements ILcdPolyline,
        // ILcdPointList2 and ILcdCurve through its chain of superclasses.
        final ILcdPointList2 pointList2 = (ILcdPointList2) aShape;
        if (aShape instanceof ILcdCurve) {
          return new UnmodifiableCurvePolylinePointList(pointList2);
        } else {
          return new UnmodifiablePolylinePointList(pointList2);
        }
      } else {
        if (aShape instanceof ILcdCurve) {
          // A curve polyline without indexed point access gets the curve subclass. That subclass's
          // curve methods come from the base polyline wrapper.
          return new UnmodifiableCurvePolyline((ILcdPolyline) aShape);
        } else {
          // Only this plain case yields a polyline wrapper whose type is neither ILcdPointList2
          // nor ILcdCurve.
          return new UnmodifiablePolyline((ILcdPolyline) aShape);
        }
      }
    } else if (aShape instanceof ILcdPolygon) {
      // The same four-way split is used for polygons, keyed on ILcdPointList2 and ILcdRing. The
      // ring variants matter for surfaces and complex polygons.
      if (aShape instanceof ILcdPointList2) {
        // A polygon that is both a ring and a point list ends up as
        // UnmodifiableRingPolygonPointList. The ILcdRing cast in the surface rebuild then
        // succeeds, and indexed coordinate access stays available.
        final ILcdPointList2 pointList2 = (ILcdPointList2) aShape;
        if (aShape instanceof ILcdRing) {
          return new UnmodifiableRingPolygonPointList(pointList2);
        } else {
          return new UnmodifiablePolygonPointList(pointList2);
        }
      } else {
        if (aShape instanceof ILcdRing) {
          return new UnmodifiableRingPolygon((ILcdPolygon) aShape);
        } else {
          // The plain polygon wrapper still implements ILcdPolygon, which is what the
          // complex-polygon rebuild casts each member to.
          return new UnmodifiablePolygon((ILcdPolygon) aShape);
        }
      }
    } else if (aShape instanceof ILcd3DArcBand) {
      // This is reached only when the shape is not a 2D arc band, because that test comes earlier
      // in the chain.
      return new UnmodifiableArcBand3D((ILcd3DArcBand) aShape);
    } else if (aShape instanceof ILcdGeoBuffer) {
      // Only buffers that did not match the variable buffer test earlier arrive here.
      return new UnmodifiableGeoBuffer((ILcdGeoBuffer) aShape);
    } else if (aShape instanceof ILcdPolypoint) {
      if (aShape instanceof ILcdPointList2) {
        // The point-list variant is chosen when the polypoint also offers indexed coordinate
        // access, so getX, getY and getZ stay available on the view.
        return new UnmodifiablePolypointList((ILcdPointList2) aShape);
      } else {
        return new UnmodifiablePolypoint((ILcdPolypoint) aShape);
      }
    } else if (aShape instanceof ILcdCircularArcByBulge) {
      // The three circular arc kinds are tested last. An editable arc that also matched an earlier
      // interface, such as ILcdArc, would have been wrapped by that earlier branch instead.
      return new UnmodifiableCircularArcByBulge((ILcdCircularArcByBulge) aShape);
    } else if (aShape instanceof ILcdCircularArcBy3Points) {
      return new UnmodifiableCircularArcBy3Points((ILcdCircularArcBy3Points) aShape);
    } else if (aShape instanceof ILcdCircularArcByCenterPoint) {
      return new UnmodifiableCircularArcByCenterPoint((ILcdCircularArcByCenterPoint) aShape);
    } else {
      // This is reached only by editable shapes of a kind not listed above. The exception is
      // thrown instead of returning the editable shape, so a caller never silently gets a mutable
      // result.
      throw new IllegalArgumentException("Unknown shape '" + aShape.getClass().getName() + "'. Cannot provide unmodifiable wrapper for this shape.\n"
                                         + "Either use a known shape from the com.luciad.shape.shape2D or com.luciad.shape.shape3D package, or provide an unmodifiable implementation of your shape.\n"
                                         + "An unmodifiable shape is a shape that does not implement ILcd2DEditableShape.");
    }
  }

  // Delegation classes

  private static class UnmodifiablePoint implements ILcdPoint, ILcdCache {

    /**
     * This is the delegate that every call reads from. It is not final because clone replaces it
     * with the delegate's clone after the shallow copy.
     */
    private ILcdPoint fPoint;

    /**
     * The given point is stored as is and not copied. Later changes made through the original
     * editable point are visible through this view.
     */
    public UnmodifiablePoint(ILcdPoint aPoint) {
      fPoint = aPoint;
    }

    /**
     * Coordinates are read from the delegate on each call and never stored in the wrapper, so they
     * reflect the delegate's current values.
     */
    public double getX() {
      return fPoint.getX();
    }

    public double getY() {
      return fPoint.getY();
    }

    public double getZ() {
      return fPoint.getZ();
    }

    /**
     * The cosine, sine and tangent getters are forwarded too. The view returns exactly what the
     * delegate computes for its own X and Y.
     */
    public double getCosX() {
      return fPoint.getCosX();
    }

    public double getCosY() {
      return fPoint.getCosY();
    }

    public double getSinX() {
      return fPoint.getSinX();
    }

    public double getSinY() {
      return fPoint.getSinY();
    }

    public double getTanX() {
      return fPoint.getTanX();
    }

    public double getTanY() {
      return fPoint.getTanY();
    }

    /**
     * Returns whatever editable point the delegate produces. The wrapper neither wraps nor checks
     * that result.
     */
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return fPoint.cloneAs2DEditablePoint();
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return fPoint.cloneAs3DEditablePoint();
    }

    /**
     * The focus point is passed through as the delegate returns it, without any wrapping.
     */
    public ILcdPoint getFocusPoint() {
      return fPoint.getFocusPoint();
    }

    /**
     * Containment tests are forwarded, so the answer for given coordinates is whatever the
     * delegate decides.
     */
    public boolean contains2D(ILcdPoint aPoint) {
      return fPoint.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fPoint.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fPoint.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fPoint.contains3D(aX, aY, aZ);
    }

    /**
     * The bounds object comes straight from the delegate and is not wrapped in UnmodifiableBounds.
     */
    public ILcdBounds getBounds() {
      return fPoint.getBounds();
    }

    /**
     * Cache calls are forwarded so that the wrapper and the wrapped shape share one cache. When
     * the wrapped shape is not an ILcdCache, inserts are dropped and lookups return null.
     */
    public void insertIntoCache(Object aKey, Object aObject) {
      if (fPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPoint;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPoint;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPoint;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPoint;
        cache.clearCache();
      }
    }

    /**
     * The shallow copy from super.clone is followed by cloning the wrapped point. Without that
     * step the clone and the original would share the same delegate. A CloneNotSupportedException
     * from the delegate is rethrown unchecked.
     */
    public Object clone() {
      try {
        UnmodifiablePoint clone = (UnmodifiablePoint) super.clone();
        clone.fPoint = (ILcdPoint) fPoint.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    /**
     * Equality compares the exact wrapper class and then the delegate. A wrapper is therefore
     * never equal to the raw shape it wraps, and wrappers of different subclasses are never equal
     * to each other.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      UnmodifiablePoint that = (UnmodifiablePoint) o;

      return fPoint.equals(that.fPoint);
    }

    /**
     * The hash code matches the delegate's, which keeps it consistent with equals above.
     */
    public int hashCode() {
      return fPoint.hashCode();
    }
  }

  /**
   * This read-only view of a polypoint is widened by UnmodifiablePolypointList. The field is
   * package-visible so the subclass can cast it.
   */
  private static class UnmodifiablePolypoint implements ILcdPolypoint, ILcdCache {

    /**
     * The field is package-visible and non-final. The subclass casts it to ILcdPointList2, and
     * clone swaps in the delegate's clone.
     */
    ILcdPolypoint wrappedPolypoint;

    /**
     * The constructor is private, yet still reachable from unmodifiableShape and from the
     * subclass, since all of them are nested in the same top-level class.
     */
    private UnmodifiablePolypoint(ILcdPolypoint aPolypoint) {
      wrappedPolypoint = aPolypoint;
    }

    /**
     * The focus point and the bounds below are returned as the delegate gives them, without
     * wrapping.
     */
    public ILcdPoint getFocusPoint() {
      return wrappedPolypoint.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedPolypoint.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedPolypoint.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedPolypoint.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedPolypoint.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedPolypoint.getBounds();
    }

    public Object clone() {
      try {
        UnmodifiablePolypoint clone = (UnmodifiablePolypoint) super.clone();
        // The clone receives the result of the delegate's own clone method, so the clone and the
        // original no longer hold the same polypoint object.
        clone.wrappedPolypoint = (ILcdPolypoint) wrappedPolypoint.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    /**
     * The point count and the indexed points come straight from the delegate. A caller looping
     * from 0 to getPointCount() - 1 sees the delegate's current points.
     */
    public int getPointCount() {
      return wrappedPolypoint.getPointCount();
    }

    /**
     * An out-of-range index reaches the delegate unchanged, so the delegate's
     * IndexOutOfBoundsException propagates to the caller.
     */
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return wrappedPolypoint.getPoint(aIndex);
    }

    /**
     * The cache belongs to the delegate. A value inserted through this view is also visible to
     * code that queries the delegate directly with the same key.
     */
    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedPolypoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedPolypoint;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedPolypoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedPolypoint;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedPolypoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedPolypoint;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedPolypoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedPolypoint;
        cache.clearCache();
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiablePolypoint that = (UnmodifiablePolypoint) aO;
      // Objects.equals treats two null delegates as equal. The factory never builds a wrapper
      // around null, because a null input is returned before any wrapping.
      return Objects.equals(wrappedPolypoint, that.wrappedPolypoint);
    }

    public int hashCode() {
      // Hashing the delegate keeps equal wrappers, which hold equal delegates, at equal hash
      // codes, as long as the delegate's own equals and hashCode agree.
      return wrappedPolypoint.hashCode();
    }
  }

  /**
   * This view is created only when the input implements ILcdPointList2, so the casts in its
   * methods always succeed.
   */
  private static class UnmodifiablePolypointList extends UnmodifiablePolypoint implements ILcdPointList2 {

    public UnmodifiablePolypointList(ILcdPointList2 aPolypoint) {
      // The cast to ILcdPolypoint is needed because the parameter is typed as ILcdPointList2. The
      // factory only passes shapes it has already matched as ILcdPolypoint.
      super((ILcdPolypoint) aPolypoint);
    }

    /**
     * The indexed coordinate getters avoid creating point objects. Each call reads the delegate's
     * value at that index.
     */
    public double getX(int aIndex) {
      return ((ILcdPointList2) wrappedPolypoint).getX(aIndex);
    }

    public double getY(int aIndex) {
      return ((ILcdPointList2) wrappedPolypoint).getY(aIndex);
    }

    public double getZ(int aIndex) {
      return ((ILcdPointList2) wrappedPolypoint).getZ(aIndex);
    }

    /**
     * Fills the caller's editable point with the delegate's point at aIndex. Only that
     * caller-owned point is written to, never the delegate.
     */
    public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdPointList2) wrappedPolypoint).getPointSFCT(aIndex, aPointSFCT);
    }
  }

  /**
   * This read-only view of bounds forwards every call, including the min, max and center getters,
   * to the wrapped bounds.
   */
  private static class UnmodifiableBounds implements ILcdBounds, ILcdCache {

    /**
     * This is the wrapped bounds. It is replaced only by clone, which assigns the delegate's clone
     * to the shallow copy.
     */
    private ILcdBounds fBounds;

    public UnmodifiableBounds(ILcdBounds aBounds) {
      fBounds = aBounds;
    }

    /**
     * Whether the bounds are defined is read from the delegate each time. A view of bounds that
     * later become defined reports true from then on.
     */
    public boolean isDefined() {
      return fBounds.isDefined();
    }

    /**
     * The location point comes from the delegate unwrapped.
     */
    public ILcdPoint getLocation() {
      return fBounds.getLocation();
    }

    /**
     * Width, height and depth are forwarded as the delegate reports them. No check here ties depth
     * to whether the bounds are used in 2D or 3D.
     */
    public double getWidth() {
      return fBounds.getWidth();
    }

    public double getHeight() {
      return fBounds.getHeight();
    }

    public double getDepth() {
      return fBounds.getDepth();
    }

    /**
     * The interaction and containment tests are evaluated entirely by the delegate, so this view
     * answers exactly as the wrapped bounds would.
     */
    public boolean interacts2D(ILcdBounds aBounds) {
      return fBounds.interacts2D(aBounds);
    }

    public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
      return fBounds.interacts2D(aX, aY, aWidth, aHeight);
    }

    public boolean contains2D(ILcdBounds aBounds) {
      return fBounds.contains2D(aBounds);
    }

    public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
      return fBounds.contains2D(aX, aY, aWidth, aHeight);
    }

    public boolean interacts3D(ILcdBounds aBounds) {
      return fBounds.interacts3D(aBounds);
    }

    public boolean interacts3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
      return fBounds.interacts3D(aX, aY, aZ, aWidth, aHeight, aDepth);
    }

    public boolean contains3D(ILcdBounds aBounds) {
      return fBounds.contains3D(aBounds);
    }

    public boolean contains3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
      return fBounds.contains3D(aX, aY, aZ, aWidth, aHeight, aDepth);
    }

    /**
     * Both cloneAs methods return the delegate's result directly. That result is typed as editable
     * bounds and is not wrapped.
     */
    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return fBounds.cloneAs2DEditableBounds();
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return fBounds.cloneAs3DEditableBounds();
    }

    public ILcdPoint getFocusPoint() {
      return fBounds.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fBounds.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fBounds.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fBounds.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fBounds.contains3D(aX, aY, aZ);
    }

    /**
     * Returns what the delegate's getBounds returns, not this wrapper.
     */
    public ILcdBounds getBounds() {
      return fBounds.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (fBounds instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fBounds;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fBounds instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fBounds;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fBounds instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fBounds;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fBounds instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fBounds;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiableBounds clone = (UnmodifiableBounds) super.clone();
        clone.fBounds = (ILcdBounds) fBounds.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    /**
     * For example, two UnmodifiableBounds around the same bounds object are equal. A view compared
     * with the bare bounds it wraps fails the getClass test first.
     */
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableBounds that = (UnmodifiableBounds) aO;
      return Objects.equals(fBounds, that.fBounds);
    }

    public int hashCode() {
      return fBounds.hashCode();
    }

    @Override
    public ILcdPoint getCenter() {
      return fBounds.getCenter();
    }

    @Override
    public double getMinX() {
      return fBounds.getMinX();
    }

    @Override
    public double getMinY() {
      return fBounds.getMinY();
    }

    @Override
    public double getMinZ() {
      return fBounds.getMinZ();
    }

    @Override
    public double getMaxX() {
      return fBounds.getMaxX();
    }

    @Override
    public double getMaxY() {
      return fBounds.getMaxY();
    }

    @Override
    public double getMaxZ() {
      return fBounds.getMaxZ();
    }
  }

  /**
   * This read-only view of a variable geo buffer forwards all calls. The base shape it returns is
   * the delegate's own object and is not wrapped.
   */
  private static class UnmodifiableVariableGeoBuffer implements ILcdVariableGeoBuffer, ILcdCache {

    /**
     * This is the wrapped buffer, replaced only by clone.
     */
    private ILcdVariableGeoBuffer wrappedVariableGeoBuffer;

    public UnmodifiableVariableGeoBuffer(ILcdVariableGeoBuffer aVariableGeoBuffer) {
      wrappedVariableGeoBuffer = aVariableGeoBuffer;
    }


    /**
     * Each per-index getter hands aIndex to the delegate. An index outside the delegate's range
     * raises the delegate's IndexOutOfBoundsException.
     */
    public double getWidth(int aIndex) throws IndexOutOfBoundsException {
      return wrappedVariableGeoBuffer.getWidth(aIndex);
    }

    public double getHeightBelow(int aIndex) throws IndexOutOfBoundsException {
      return wrappedVariableGeoBuffer.getHeightBelow(aIndex);
    }

    public double getHeightAbove(int aIndex) throws IndexOutOfBoundsException {
      return wrappedVariableGeoBuffer.getHeightAbove(aIndex);
    }


    public ILcdPointList getBaseShape() {
      return wrappedVariableGeoBuffer.getBaseShape();
    }

    /**
     * The focus point and the containment answers are those of the delegate, computed on each
     * call.
     */
    public ILcdPoint getFocusPoint() {
      return wrappedVariableGeoBuffer.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedVariableGeoBuffer.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedVariableGeoBuffer.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedVariableGeoBuffer.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedVariableGeoBuffer.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedVariableGeoBuffer.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedVariableGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedVariableGeoBuffer;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedVariableGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedVariableGeoBuffer;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedVariableGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedVariableGeoBuffer;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedVariableGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedVariableGeoBuffer;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiableVariableGeoBuffer clone = (UnmodifiableVariableGeoBuffer) super.clone();
        // The cast expects the delegate's clone to be an ILcdVariableGeoBuffer again. A
        // CloneNotSupportedException from either clone step is rethrown as a RuntimeException.
        clone.wrappedVariableGeoBuffer = (ILcdVariableGeoBuffer) wrappedVariableGeoBuffer.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      UnmodifiableVariableGeoBuffer that = (UnmodifiableVariableGeoBuffer) aO;

      // Equality holds only between two variable-buffer views whose delegates are equal.
      return Objects.equals(wrappedVariableGeoBuffer, that.wrappedVariableGeoBuffer);
    }

    public int hashCode() {
      return wrappedVariableGeoBuffer.hashCode();
    }
  }

  /**
   * This read-only view of a dome forwards all calls. It is tested before ILcdSphere in
   * unmodifiableShape.
   */
  private static class UnmodifiableDome implements ILcdDome, ILcdCache {

    /**
     * This is the wrapped dome, replaced only by clone.
     */
    private ILcdDome wrappedDome;

    public UnmodifiableDome(ILcdDome aDome) {
      wrappedDome = aDome;
    }

    /**
     * Center and radius are read on every call. A view of a dome whose radius is changed through
     * its original reference reports the new radius.
     */
    public ILcdPoint getCenter() {
      return wrappedDome.getCenter();
    }

    public double getRadius() {
      return wrappedDome.getRadius();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedDome.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedDome.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedDome.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedDome.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedDome.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedDome.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedDome instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedDome;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedDome instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedDome;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedDome instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedDome;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedDome instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedDome;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiableDome clone = (UnmodifiableDome) super.clone();
        // The cast expects the delegate's clone to still be an ILcdDome. Any
        // CloneNotSupportedException from either step surfaces unchecked.
        clone.wrappedDome = (ILcdDome) wrappedDome.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      UnmodifiableDome that = (UnmodifiableDome) aO;

      return Objects.equals(wrappedDome, that.wrappedDome);
    }

    public int hashCode() {
      return wrappedDome.hashCode();
    }
  }

  /**
   * This read-only view of a sphere forwards all calls to the wrapped sphere.
   */
  private static class UnmodifiableSphere implements ILcdSphere, ILcdCache {

    /**
     * This is the wrapped sphere, replaced only by clone.
     */
    private ILcdSphere wrappedSphere;

    public UnmodifiableSphere(ILcdSphere aSphere) {
      wrappedSphere = aSphere;
    }

    /**
     * Center and radius come from the delegate on every call and are not held in this wrapper.
     */
    public ILcdPoint getCenter() {
      return wrappedSphere.getCenter();
    }

    public double getRadius() {
      return wrappedSphere.getRadius();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedSphere.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedSphere.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedSphere.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedSphere.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedSphere.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedSphere.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedSphere instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedSphere;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedSphere instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedSphere;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedSphere instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedSphere;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedSphere instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedSphere;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiableSphere clone = (UnmodifiableSphere) super.clone();
        clone.wrappedSphere = (ILcdSphere) wrappedSphere.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      UnmodifiableSphere that = (UnmodifiableSphere) aO;

      // Two sphere views are equal when their delegates are equal. A sphere view is never equal to
      // a dome view, because getClass differs.
      return Objects.equals(wrappedSphere, that.wrappedSphere);
    }

    public int hashCode() {
      return wrappedSphere.hashCode();
    }
  }

  /**
   * This read-only view of a circle defined by three points also forwards the curve methods, so
   * callers can still treat it as a curve.
   */
  private static class UnmodifiableCircleBy3Points implements ILcdCircleBy3Points, ILcdCache {

    /**
     * This is the wrapped circle, replaced only by clone.
     */
    private ILcdCircleBy3Points wrappedCircleBy3Points;

    public UnmodifiableCircleBy3Points(ILcdCircleBy3Points aCircleBy3Points) {
      wrappedCircleBy3Points = aCircleBy3Points;
    }

    /**
     * The two intermediate points are returned as the delegate gives them, without wrapping.
     */
    public ILcdPoint getFirstIntermediatePoint() {
      return wrappedCircleBy3Points.getFirstIntermediatePoint();
    }

    public ILcdPoint getSecondIntermediatePoint() {
      return wrappedCircleBy3Points.getSecondIntermediatePoint();
    }

    /**
     * The interpolation string is passed through unchanged.
     */
    public String getInterpolation() {
      return wrappedCircleBy3Points.getInterpolation();
    }

    /**
     * Center and radius are taken from the delegate rather than derived in this wrapper from the
     * three points.
     */
    public ILcdPoint getCenter() {
      return wrappedCircleBy3Points.getCenter();
    }

    public double getRadius() {
      return wrappedCircleBy3Points.getRadius();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedCircleBy3Points.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedCircleBy3Points.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedCircleBy3Points.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedCircleBy3Points.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedCircleBy3Points.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedCircleBy3Points.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedCircleBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircleBy3Points;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedCircleBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircleBy3Points;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedCircleBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircleBy3Points;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedCircleBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircleBy3Points;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiableCircleBy3Points clone = (UnmodifiableCircleBy3Points) super.clone();
        clone.wrappedCircleBy3Points = (ILcdCircleBy3Points) wrappedCircleBy3Points.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      UnmodifiableCircleBy3Points that = (UnmodifiableCircleBy3Points) aO;

      return Objects.equals(wrappedCircleBy3Points, that.wrappedCircleBy3Points);
    }

    public int hashCode() {
      return wrappedCircleBy3Points.hashCode();
    }

    /**
     * The curve getters are called on the delegate without a cast, because ILcdCircleBy3Points
     * itself provides them through its type.
     */
    public ILcdPoint getStartPoint() {
      return wrappedCircleBy3Points.getStartPoint();
    }

    public ILcdPoint getEndPoint() {
      return wrappedCircleBy3Points.getEndPoint();
    }

    public double getStartTangent2D() {
      return wrappedCircleBy3Points.getStartTangent2D();
    }

    public double getEndTangent2D() {
      return wrappedCircleBy3Points.getEndTangent2D();
    }

    public double getTangent2D(double aParam) {
      return wrappedCircleBy3Points.getTangent2D(aParam);
    }

    public double getLength2D(double aParam1, double aParam2) {
      return wrappedCircleBy3Points.getLength2D(aParam1, aParam2);
    }

    /**
     * The computed point is written into the caller's editable point. aParam goes to the delegate
     * without any range check here.
     */
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      wrappedCircleBy3Points.computePointSFCT(aParam, aPointSFCT);
    }

    /**
     * The intersection count for the segment from aP1 to aP2 is computed entirely by the delegate.
     */
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return wrappedCircleBy3Points.getLineSegmentIntersectionCount(aP1, aP2);
    }
  }

  /**
   * This read-only view of a circle is widened by UnmodifiableCircleRing. fCircle is
   * package-visible so the subclass can reach it.
   */
  private static class UnmodifiableCircle implements ILcdCircle, ILcdCache {

    /**
     * The field is not final so that clone can replace it with the delegate's clone.
     */
    ILcdCircle fCircle;

    public UnmodifiableCircle(ILcdCircle aCircle) {
      fCircle = aCircle;
    }

    /**
     * Center and radius are read from the delegate on each call.
     */
    public ILcdPoint getCenter() {
      return fCircle.getCenter();
    }

    public double getRadius() {
      return fCircle.getRadius();
    }

    public ILcdPoint getFocusPoint() {
      return fCircle.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fCircle.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fCircle.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fCircle.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fCircle.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return fCircle.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (fCircle instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fCircle;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fCircle instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fCircle;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fCircle instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fCircle;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fCircle instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fCircle;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiableCircle clone = (UnmodifiableCircle) super.clone();
        // The cast expects the delegate's clone to still be an ILcdCircle. For a ring circle, the
        // subclass relies on that clone also being an ILcdRing.
        clone.fCircle = (ILcdCircle) fCircle.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableCircle that = (UnmodifiableCircle) aO;
      return Objects.equals(fCircle, that.fCircle);
    }

    public int hashCode() {
      return fCircle.hashCode();
    }
  }

  /**
   * This view is created only when the circle also implements ILcdRing, so the casts in its
   * methods always succeed.
   */
  private static class UnmodifiableCircleRing extends UnmodifiableCircle implements ILcdRing {

    public UnmodifiableCircleRing(ILcdCircle aCircle) {
      // The circle is passed up unchanged. Its ring nature is used only by the casts in the
      // methods below.
      super(aCircle);
    }

    @Override
    public ILcdPoint getStartPoint() {
      // Each curve method casts the delegate to ILcdRing at call time instead of storing a second
      // typed reference. After clone replaces fCircle, these methods therefore act on the cloned
      // delegate.
      return ((ILcdRing) fCircle).getStartPoint();
    }

    @Override
    public ILcdPoint getEndPoint() {
      return ((ILcdRing) fCircle).getEndPoint();
    }

    @Override
    public double getStartTangent2D() {
      return ((ILcdRing) fCircle).getStartTangent2D();
    }

    @Override
    public double getEndTangent2D() {
      return ((ILcdRing) fCircle).getEndTangent2D();
    }

    @Override
    public double getTangent2D(double aParam) {
      return ((ILcdRing) fCircle).getTangent2D(aParam);
    }

    @Override
    public double getLength2D(double aParam1, double aParam2) {
      return ((ILcdRing) fCircle).getLength2D(aParam1, aParam2);
    }

    /**
     * The delegate writes the point for aParam into the caller's editable point. The wrapped
     * circle itself is not changed.
     */
    @Override
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdRing) fCircle).computePointSFCT(aParam, aPointSFCT);
    }

    @Override
    public String getInterpolation() {
      return ((ILcdRing) fCircle).getInterpolation();
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return ((ILcdRing) fCircle).getLineSegmentIntersectionCount(aP1, aP2);
    }
  }

  /**
   * This read-only view of a 2D arc band forwards all calls, including writing corner points into
   * the caller's point.
   */
  private static class UnmodifiableArcBand implements ILcdArcBand, ILcdCache {

    /**
     * This is the wrapped arc band, replaced only by clone.
     */
    private ILcdArcBand fArcBand;

    public UnmodifiableArcBand(ILcdArcBand aArcBand) {
      fArcBand = aArcBand;
    }

    public ILcdPoint getCenter() {
      return fArcBand.getCenter();
    }

    /**
     * The minimum and maximum radius are forwarded separately. The wrapper does not check how they
     * relate to each other.
     */
    public double getMinRadius() {
      return fArcBand.getMinRadius();
    }

    public double getMaxRadius() {
      return fArcBand.getMaxRadius();
    }

    /**
     * The start and arc angles are passed through in whatever unit the delegate uses.
     */
    public double getStartAngle() {
      return fArcBand.getStartAngle();
    }

    public double getArcAngle() {
      return fArcBand.getArcAngle();
    }

    public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
      fArcBand.corner2DEditablePointSFCT(aCorner, a2DEditablePointSFCT);
    }

    public ILcdPoint getFocusPoint() {
      return fArcBand.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fArcBand.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fArcBand.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fArcBand.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fArcBand.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return fArcBand.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (fArcBand instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArcBand;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fArcBand instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArcBand;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fArcBand instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArcBand;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fArcBand instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArcBand;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiableArcBand clone = (UnmodifiableArcBand) super.clone();
        // The cast expects the delegate's clone to still be an ILcdArcBand. Failures during
        // cloning come out as a RuntimeException.
        clone.fArcBand = (ILcdArcBand) fArcBand.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      UnmodifiableArcBand that = (UnmodifiableArcBand) aO;

      return Objects.equals(fArcBand, that.fArcBand);
    }

    public int hashCode() {
      return fArcBand.hashCode();
    }
  }

  /**
   * This read-only view of an ellipse is widened by UnmodifiableEllipseRing.
   */
  private static class UnmodifiableEllipse implements ILcdEllipse, ILcdCache {
    /**
     * The field is package-visible so that UnmodifiableEllipseRing can cast it to ILcdRing, and
     * non-final so that clone can replace it.
     */
    ILcdEllipse fEllipse;

    public UnmodifiableEllipse(ILcdEllipse aEllipse) {
      fEllipse = aEllipse;
    }

    public ILcdPoint getCenter() {
      return fEllipse.getCenter();
    }

    /**
     * The two axis values and the rotation angle are read from the delegate on each call.
     */
    public double getA() {
      return fEllipse.getA();
    }

    public double getB() {
      return fEllipse.getB();
    }

    public double getRotAngle() {
      return fEllipse.getRotAngle();
    }

    /**
     * Fills the caller's point for the requested corner. The delegate decides which corner numbers
     * are valid.
     */
    public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
      fEllipse.corner2DEditablePointSFCT(aCorner, a2DEditablePointSFCT);
    }

    public ILcdPoint getFocusPoint() {
      return fEllipse.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fEllipse.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fEllipse.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fEllipse.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fEllipse.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return fEllipse.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (fEllipse instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fEllipse;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fEllipse instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fEllipse;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fEllipse instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fEllipse;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fEllipse instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fEllipse;
        cache.clearCache();
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableEllipse that = (UnmodifiableEllipse) aO;
      // Two ellipse views are equal only when both are the same wrapper class and hold equal
      // ellipses. A plain ellipse view and a ring ellipse view never match.
      return Objects.equals(fEllipse, that.fEllipse);
    }

    public int hashCode() {
      return fEllipse.hashCode();
    }

    /**
     * The wrapped ellipse is cloned as well, so the clone does not share its delegate with the
     * original.
     */
    public Object clone() {
      try {
        UnmodifiableEllipse clone = (UnmodifiableEllipse) super.clone();
        clone.fEllipse = (ILcdEllipse) fEllipse.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  /**
   * This view is created only when the ellipse also implements ILcdRing, so the casts in its
   * methods always succeed.
   */
  private static class UnmodifiableEllipseRing extends UnmodifiableEllipse implements ILcdRing {

    public UnmodifiableEllipseRing(ILcdEllipse aEllipse) {
      // The ellipse is handed to the base wrapper unchanged. The ring methods below reach it
      // through a cast on each call.
      super(aEllipse);
    }

    @Override
    public ILcdPoint getStartPoint() {
      // Casting at call time keeps these methods tied to whatever fEllipse currently holds,
      // including the delegate's clone after clone.
      return ((ILcdRing) fEllipse).getStartPoint();
    }

    @Override
    public ILcdPoint getEndPoint() {
      return ((ILcdRing) fEllipse).getEndPoint();
    }

    @Override
    public double getStartTangent2D() {
      return ((ILcdRing) fEllipse).getStartTangent2D();
    }

    @Override
    public double getEndTangent2D() {
      return ((ILcdRing) fEllipse).getEndTangent2D();
    }

    @Override
    public double getTangent2D(double aParam) {
      return ((ILcdRing) fEllipse).getTangent2D(aParam);
    }

    @Override
    public double getLength2D(double aParam1, double aParam2) {
      return ((ILcdRing) fEllipse).getLength2D(aParam1, aParam2);
    }

    /**
     * The computed point is written into the caller's point. Only that caller-owned object
     * changes.
     */
    @Override
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdRing) fEllipse).computePointSFCT(aParam, aPointSFCT);
    }

    @Override
    public String getInterpolation() {
      return ((ILcdRing) fEllipse).getInterpolation();
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return ((ILcdRing) fEllipse).getLineSegmentIntersectionCount(aP1, aP2);
    }
  }

  /**
   * This read-only view of an arc is widened by UnmodifiableCurveArc.
   */
  private static class UnmodifiableArc implements ILcdArc, ILcdCache {
    /**
     * The field is package-visible so that UnmodifiableCurveArc can cast it to ILcdCurve, and
     * non-final so that clone can replace it.
     */
    ILcdArc fArc;

    public UnmodifiableArc(ILcdArc aArc) {
      fArc = aArc;
    }

    public ILcdPoint getCenter() {
      return fArc.getCenter();
    }

    /**
     * The axis values, rotation, start angle and arc angle are each read from the delegate on
     * demand.
     */
    public double getA() {
      return fArc.getA();
    }

    public double getB() {
      return fArc.getB();
    }

    public double getRotAngle() {
      return fArc.getRotAngle();
    }

    public double getStartAngle() {
      return fArc.getStartAngle();
    }

    public double getArcAngle() {
      return fArc.getArcAngle();
    }

    /**
     * The corner point is written into the caller's 2D editable point. The arc itself is only
     * read.
     */
    public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
      fArc.corner2DEditablePointSFCT(aCorner, a2DEditablePointSFCT);
    }

    public ILcdPoint getFocusPoint() {
      return fArc.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fArc.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fArc.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fArc.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fArc.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return fArc.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (fArc instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArc;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fArc instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArc;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fArc instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArc;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fArc instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fArc;
        cache.clearCache();
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableArc that = (UnmodifiableArc) aO;
      return Objects.equals(fArc, that.fArc);
    }

    public int hashCode() {
      return fArc.hashCode();
    }

    public Object clone() {
      try {
        UnmodifiableArc clone = (UnmodifiableArc) super.clone();
        // The cast expects the delegate's clone to still be an ILcdArc. For the curve subclass, it
        // must also remain an ILcdCurve.
        clone.fArc = (ILcdArc) fArc.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  /**
   * This view is created only when the arc also implements ILcdCurve, so the casts in its methods
   * always succeed.
   */
  private static class UnmodifiableCurveArc extends UnmodifiableArc implements ILcdCurve {

    public UnmodifiableCurveArc(ILcdArc aArc) {
      // The arc is handed to the base wrapper unchanged. The curve methods reach it through a
      // cast.
      super(aArc);
    }

    @Override
    public ILcdPoint getStartPoint() {
      // Each curve call casts fArc to ILcdCurve. The factory creates this class only after
      // confirming the input is a curve.
      return ((ILcdCurve) fArc).getStartPoint();
    }

    @Override
    public ILcdPoint getEndPoint() {
      return ((ILcdCurve) fArc).getEndPoint();
    }

    @Override
    public double getStartTangent2D() {
      return ((ILcdCurve) fArc).getStartTangent2D();
    }

    @Override
    public double getEndTangent2D() {
      return ((ILcdCurve) fArc).getEndTangent2D();
    }

    @Override
    public double getTangent2D(double aParam) {
      return ((ILcdCurve) fArc).getTangent2D(aParam);
    }

    @Override
    public double getLength2D(double aParam1, double aParam2) {
      return ((ILcdCurve) fArc).getLength2D(aParam1, aParam2);
    }

    @Override
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdCurve) fArc).computePointSFCT(aParam, aPointSFCT);
    }

    @Override
    public String getInterpolation() {
      return ((ILcdCurve) fArc).getInterpolation();
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return ((ILcdCurve) fArc).getLineSegmentIntersectionCount(aP1, aP2);
    }
  }

  /**
   * This read-only view of a text shape forwards all calls. The location point it returns is the
   * delegate's own object and is not wrapped.
   */
  private static class UnmodifiableText implements ILcdText, ILcdCache {

    /**
     * This is the wrapped text shape, replaced only by clone.
     */
    private ILcdText wrappedText;

    public UnmodifiableText(ILcdText aText) {
      wrappedText = aText;
    }

    /**
     * The text content is read from the delegate each time, so edits made through the original
     * text shape show up here.
     */
    public String getTextString() {
      return wrappedText.getTextString();
    }

    public ILcdPoint getLocation() {
      return wrappedText.getLocation();
    }

    /**
     * Text and character sizes are forwarded as the delegate reports them.
     */
    public double getTextWidth() {
      return wrappedText.getTextWidth();
    }

    public double getCharacterWidth() {
      return wrappedText.getCharacterWidth();
    }

    public double getCharacterHeight() {
      return wrappedText.getCharacterHeight();
    }

    /**
     * The alignment codes are returned as the delegate's int values, with no translation.
     */
    public int getHorizontalAlignment() {
      return wrappedText.getHorizontalAlignment();
    }

    public int getVerticalAlignment() {
      return wrappedText.getVerticalAlignment();
    }

    /**
     * The rotation angle comes straight from the delegate.
     */
    public double getRotAngle() {
      return wrappedText.getRotAngle();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedText.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedText.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedText.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedText.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedText.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedText.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedText instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedText;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedText instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedText;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedText instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedText;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedText instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedText;
        cache.clearCache();
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableText that = (UnmodifiableText) aO;
      return Objects.equals(wrappedText, that.wrappedText);
    }

    public int hashCode() {
      return wrappedText.hashCode();
    }

    public Object clone() {
      try {
        UnmodifiableText clone = (UnmodifiableText) super.clone();
        clone.wrappedText = (ILcdText) wrappedText.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  /**
   * The base read-only polyline declares the curve methods but does not implement ILcdCurve. Those
   * methods cast fPolyline to ILcdCurve, so calling them works only when the wrapped polyline is a
   * curve. The curve subclasses are created only for such inputs.
   */
  private static class UnmodifiablePolyline implements ILcdPolyline, ILcdCache {

    /**
     * The field is protected so the point-list and curve subclasses can cast it, and non-final so
     * clone can replace it.
     */
    protected ILcdPolyline fPolyline;

    public UnmodifiablePolyline(ILcdPolyline aPolyline) {
      fPolyline = aPolyline;
    }

    public ILcdPoint getFocusPoint() {
      return fPolyline.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fPolyline.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fPolyline.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fPolyline.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fPolyline.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return fPolyline.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (fPolyline instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolyline;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fPolyline instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolyline;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fPolyline instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolyline;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fPolyline instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolyline;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        UnmodifiablePolyline clone = (UnmodifiablePolyline) super.clone();
        clone.fPolyline = (ILcdPolyline) fPolyline.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiablePolyline that = (UnmodifiablePolyline) aO;
      return Objects.equals(fPolyline, that.fPolyline);
    }

    public int hashCode() {
      return fPolyline.hashCode();
    }

    /**
     * Point count and indexed points are available on every polyline view, because they come from
     * ILcdPolyline itself.
     */
    public int getPointCount() {
      return fPolyline.getPointCount();
    }

    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return fPolyline.getPoint(aIndex);
    }

    public ILcdPoint getStartPoint() {
      // The cast is made per call, so the curve subclasses need no field of their own and share
      // this one delegate.
      return ((ILcdCurve) fPolyline).getStartPoint();
    }

    public ILcdPoint getEndPoint() {
      return ((ILcdCurve) fPolyline).getEndPoint();
    }

    public double getStartTangent2D() {
      return ((ILcdCurve) fPolyline).getStartTangent2D();
    }

    public double getEndTangent2D() {
      return ((ILcdCurve) fPolyline).getEndTangent2D();
    }

    public double getTangent2D(double aParam) {
      return ((ILcdCurve) fPolyline).getTangent2D(aParam);
    }

    public double getLength2D(double aParam1, double aParam2) {
      return ((ILcdCurve) fPolyline).getLength2D(aParam1, aParam2);
    }

    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdCurve) fPolyline).computePointSFCT(aParam, aPointSFCT);
    }

    public String getInterpolation() {
      return ((ILcdCurve) fPolyline).getInterpolation();
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return ((ILcdCurve) fPolyline).getLineSegmentIntersectionCount(aP1, aP2);
    }
  }

  /**
   * This view is created only when the input implements ILcdPointList2, so the casts in its
   * methods always succeed.
   */
  private static class UnmodifiablePolylinePointList extends UnmodifiablePolyline implements ILcdPointList2 {
    public UnmodifiablePolylinePointList(ILcdPointList2 aPolyline) {
      // The cast to ILcdPolyline is needed because the parameter is typed as ILcdPointList2. The
      // factory only calls this after matching ILcdPolyline.
      super((ILcdPolyline) aPolyline);
    }

    /**
     * The indexed coordinates come from the delegate's point-list methods without creating point
     * objects.
     */
    public double getX(int aIndex) {
      return ((ILcdPointList2) fPolyline).getX(aIndex);
    }

    public double getY(int aIndex) {
      return ((ILcdPointList2) fPolyline).getY(aIndex);
    }

    public double getZ(int aIndex) {
      return ((ILcdPointList2) fPolyline).getZ(aIndex);
    }

    /**
     * Fills the caller's editable point with the coordinates at aIndex. The delegate is only read.
     */
    public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdPointList2) fPolyline).getPointSFCT(aIndex, aPointSFCT);
    }
  }

  /**
   * This class adds no code. It only exposes the ILcdCurve type, whose methods are already defined
   * in UnmodifiablePolyline.
   */
  private static class UnmodifiableCurvePolyline extends UnmodifiablePolyline implements ILcdCurve {

    public UnmodifiableCurvePolyline(ILcdPolyline aPolyline) {
      super(aPolyline);
    }
  }

  /**
   * This class combines point-list access with the ILcdCurve type for inputs that implement both.
   */
  private static class UnmodifiableCurvePolylinePointList extends UnmodifiablePolylinePointList implements ILcdCurve {

    public UnmodifiableCurvePolylinePointList(ILcdPointList2 aPolyline) {
      // The input goes through the point-list constructor, which casts it to ILcdPolyline. The
      // factory calls this only for inputs that are polylines, point lists and curves.
      super(aPolyline);
    }
  }

  /**
   * The base read-only polygon declares the ring methods but does not implement ILcdRing. Those
   * methods cast fPolygon to ILcdRing, so calling them works only when the wrapped polygon is a
   * ring. The ring subclasses are created only for such inputs.
   */
  private static class UnmodifiablePolygon implements ILcdPolygon, ILcdCache {

    /**
     * The field is protected so the point-list and ring subclasses can cast it, and non-final so
     * clone can replace it.
     */
    protected ILcdPolygon fPolygon;

    public UnmodifiablePolygon(ILcdPolygon aPolygon) {
      fPolygon = aPolygon;
    }

    /**
     * The orientation value is passed through exactly as the delegate reports it.
     */
    public int getOrientation() {
      return fPolygon.getOrientation();
    }

    public ILcdPoint getFocusPoint() {
      return fPolygon.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fPolygon.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fPolygon.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fPolygon.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fPolygon.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      // The bounds come from the delegate without wrapping.
      return fPolygon.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (fPolygon instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolygon;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (fPolygon instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolygon;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (fPolygon instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolygon;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (fPolygon instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) fPolygon;
        cache.clearCache();
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiablePolygon that = (UnmodifiablePolygon) aO;
      return Objects.equals(fPolygon, that.fPolygon);
    }

    public int hashCode() {
      return fPolygon.hashCode();
    }

    public Object clone() {
      try {
        UnmodifiablePolygon clone = (UnmodifiablePolygon) super.clone();
        // The cast expects the delegate's clone to still be an ILcdPolygon. Ring and point-list
        // subclasses also rely on that clone keeping those interfaces.
        clone.fPolygon = (ILcdPolygon) fPolygon.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    /**
     * Point count and indexed points are forwarded for every polygon view, whatever subclass is
     * used.
     */
    public int getPointCount() {
      return fPolygon.getPointCount();
    }

    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return fPolygon.getPoint(aIndex);
    }

    public ILcdPoint getStartPoint() {
      return ((ILcdRing) fPolygon).getStartPoint();
    }

    public ILcdPoint getEndPoint() {
      return ((ILcdRing) fPolygon).getEndPoint();
    }

    public double getStartTangent2D() {
      return ((ILcdRing) fPolygon).getStartTangent2D();
    }

    public double getEndTangent2D() {
      return ((ILcdRing) fPolygon).getEndTangent2D();
    }

    public double getTangent2D(double aParam) {
      return ((ILcdRing) fPolygon).getTangent2D(aParam);
    }

    public double getLength2D(double aParam1, double aParam2) {
      return ((ILcdRing) fPolygon).getLength2D(aParam1, aParam2);
    }

    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdRing) fPolygon).computePointSFCT(aParam, aPointSFCT);
    }

    public String getInterpolation() {
      return ((ILcdRing) fPolygon).getInterpolation();
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return ((ILcdRing) fPolygon).getLineSegmentIntersectionCount(aP1, aP2);
    }
  }

  /**
   * This view is created only when the input implements ILcdPointList2, so the casts in its
   * methods always succeed.
   */
  private static class UnmodifiablePolygonPointList extends UnmodifiablePolygon implements ILcdPointList2 {

    public UnmodifiablePolygonPointList(ILcdPointList2 aPolygon) {
      // The cast to ILcdPolygon is needed because the parameter is typed as ILcdPointList2. The
      // factory only passes shapes it has already matched as ILcdPolygon.
      super((ILcdPolygon) aPolygon);
    }

    /**
     * The indexed coordinates are read through the delegate's point-list methods.
     */
    public double getX(int aIndex) {
      return ((ILcdPointList2) fPolygon).getX(aIndex);
    }

    public double getY(int aIndex) {
      return ((ILcdPointList2) fPolygon).getY(aIndex);
    }

    public double getZ(int aIndex) {
      return ((ILcdPointList2) fPolygon).getZ(aIndex);
    }

    /**
     * The delegate writes the point at aIndex into the caller's editable point.
     */
    public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
      ((ILcdPointList2) fPolygon).getPointSFCT(aIndex, aPointSFCT);
    }
  }

  /**
   * This class adds no code. It only exposes the ILcdRing type, whose methods are already defined
   * in UnmodifiablePolygon.
   */
  private static class UnmodifiableRingPolygon extends UnmodifiablePolygon implements ILcdRing {

    public UnmodifiableRingPolygon(ILcdPolygon aPolygon) {
      super(aPolygon);
    }
  }

  /**
   * This class combines point-list access with the ILcdRing type for ring inputs.
   */
  private static class UnmodifiableRingPolygonPointList extends UnmodifiablePolygonPointList implements ILcdRing {

    public UnmodifiableRingPolygonPointList(ILcdPointList2 aPolygon) {
      // Construction goes through the point-list constructor. The ILcdRing type relies on the ring
      // methods inherited from UnmodifiablePolygon.
      super(aPolygon);
    }
  }

  /**
   * This read-only view of a 3D arc band also forwards the pitch and axis angles.
   */
  private static class UnmodifiableArcBand3D implements ILcd3DArcBand, ILcdCache {

    /**
     * This is the wrapped 3D arc band, replaced only by clone.
     */
    private ILcd3DArcBand wrappedArcBand3D;

    public UnmodifiableArcBand3D(ILcd3DArcBand aArcBand) {
      wrappedArcBand3D = aArcBand;
    }

    /**
     * The horizontal center, radii and angles are forwarded just as in the 2D arc band wrapper.
     */
    public ILcdPoint getCenter() {
      return wrappedArcBand3D.getCenter();
    }

    public double getMinRadius() {
      return wrappedArcBand3D.getMinRadius();
    }

    public double getMaxRadius() {
      return wrappedArcBand3D.getMaxRadius();
    }

    public double getStartAngle() {
      return wrappedArcBand3D.getStartAngle();
    }

    public double getArcAngle() {
      return wrappedArcBand3D.getArcAngle();
    }

    /**
     * The extra 3D getters read the delegate on each call, like the 2D ones.
     */
    public double getPitchStartAngle() {
      return wrappedArcBand3D.getPitchStartAngle();
    }

    public double getPitchArcAngle() {
      return wrappedArcBand3D.getPitchArcAngle();
    }

    public double getAxisYaw() {
      return wrappedArcBand3D.getAxisYaw();
    }

    public double getAxisPitch() {
      return wrappedArcBand3D.getAxisPitch();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedArcBand3D.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedArcBand3D.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedArcBand3D.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedArcBand3D.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedArcBand3D.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedArcBand3D.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedArcBand3D instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedArcBand3D;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedArcBand3D instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedArcBand3D;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedArcBand3D instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedArcBand3D;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedArcBand3D instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedArcBand3D;
        cache.clearCache();
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableArcBand3D that = (UnmodifiableArcBand3D) aO;
      return Objects.equals(wrappedArcBand3D, that.wrappedArcBand3D);
    }

    public int hashCode() {
      return wrappedArcBand3D.hashCode();
    }

    public Object clone() {
      try {
        UnmodifiableArcBand3D clone = (UnmodifiableArcBand3D) super.clone();
        // The cast expects the delegate's clone to still be an ILcd3DArcBand.
        clone.wrappedArcBand3D = (ILcd3DArcBand) wrappedArcBand3D.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  /**
   * This read-only view of a geo buffer forwards all calls. The base shape it returns is the
   * delegate's own object and is not wrapped.
   */
  private static class UnmodifiableGeoBuffer implements ILcdGeoBuffer, ILcdCache {
    /**
     * This is the wrapped geo buffer, replaced only by clone.
     */
    private ILcdGeoBuffer wrappedGeoBuffer;

    public UnmodifiableGeoBuffer(ILcdGeoBuffer aGeoBuffer) {
      wrappedGeoBuffer = aGeoBuffer;
    }

    /**
     * The buffer width is read from the delegate on each call.
     */
    public double getWidth() {
      return wrappedGeoBuffer.getWidth();
    }

    /**
     * The join and end cap styles are returned as the delegate's int codes.
     */
    public int getJoinStyle() {
      return wrappedGeoBuffer.getJoinStyle();
    }

    public int getEndCapStyle() {
      return wrappedGeoBuffer.getEndCapStyle();
    }

    public ILcdShape getBaseShape() {
      return wrappedGeoBuffer.getBaseShape();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedGeoBuffer.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedGeoBuffer.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedGeoBuffer.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedGeoBuffer.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedGeoBuffer.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return wrappedGeoBuffer.getBounds();
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedGeoBuffer;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedGeoBuffer;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedGeoBuffer;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedGeoBuffer instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedGeoBuffer;
        cache.clearCache();
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableGeoBuffer that = (UnmodifiableGeoBuffer) aO;
      return Objects.equals(wrappedGeoBuffer, that.wrappedGeoBuffer);
    }

    public int hashCode() {
      return wrappedGeoBuffer.hashCode();
    }

    public Object clone() {
      try {
        UnmodifiableGeoBuffer clone = (UnmodifiableGeoBuffer) super.clone();
        // The cast expects the delegate's clone to still be an ILcdGeoBuffer. A clone failure
        // surfaces as a RuntimeException.
        clone.wrappedGeoBuffer = (ILcdGeoBuffer) wrappedGeoBuffer.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  /**
   * This read-only view of a circular arc defined by a bulge forwards both the arc getters and the
   * curve getters.
   */
  private static class UnmodifiableCircularArcByBulge implements ILcdCircularArcByBulge, ILcdCache {

    /**
     * This is the wrapped bulge arc, replaced only by clone.
     */
    private ILcdCircularArcByBulge wrappedCircularArcByBulge;

    public UnmodifiableCircularArcByBulge(ILcdCircularArcByBulge aArc) {
      wrappedCircularArcByBulge = aArc;
    }


    /**
     * Center, radius and angles are read from the delegate rather than derived here from the
     * bulge.
     */
    public ILcdPoint getCenter() {
      return wrappedCircularArcByBulge.getCenter();
    }

    public double getRadius() {
      return wrappedCircularArcByBulge.getRadius();
    }

    public double getStartAngle() {
      return wrappedCircularArcByBulge.getStartAngle();
    }

    public ILcdBounds getBounds() {
      return wrappedCircularArcByBulge.getBounds();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedCircularArcByBulge.getFocusPoint();
    }

    public double getArcAngle() {
      return wrappedCircularArcByBulge.getArcAngle();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedCircularArcByBulge.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedCircularArcByBulge.contains2D(aX, aY);
    }

    /**
     * The bulge value is forwarded unchanged.
     */
    public double getBulge() {
      return wrappedCircularArcByBulge.getBulge();
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedCircularArcByBulge.contains3D(aPoint);
    }

    public String getInterpolation() {
      return wrappedCircularArcByBulge.getInterpolation();
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedCircularArcByBulge.contains3D(aX, aY, aZ);
    }

    public ILcdPoint getStartPoint() {
      return wrappedCircularArcByBulge.getStartPoint();
    }

    public ILcdPoint getEndPoint() {
      return wrappedCircularArcByBulge.getEndPoint();
    }

    public double getStartTangent2D() {
      return wrappedCircularArcByBulge.getStartTangent2D();
    }

    public double getEndTangent2D() {
      return wrappedCircularArcByBulge.getEndTangent2D();
    }

    public double getTangent2D(double aParam) {
      return wrappedCircularArcByBulge.getTangent2D(aParam);
    }

    public double getLength2D(double aParam1, double aParam2) {
      return wrappedCircularArcByBulge.getLength2D(aParam1, aParam2);
    }

    /**
     * The point at aParam is written into the caller's editable point. The arc is only read.
     */
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      wrappedCircularArcByBulge.computePointSFCT(aParam, aPointSFCT);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return wrappedCircularArcByBulge.getLineSegmentIntersectionCount(aP1, aP2);
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedCircularArcByBulge instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByBulge;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedCircularArcByBulge instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByBulge;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedCircularArcByBulge instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByBulge;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedCircularArcByBulge instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByBulge;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        // The local named arc is the shallow copy of this wrapper, not a new arc. Only its
        // delegate field is replaced with the delegate's clone.
        UnmodifiableCircularArcByBulge arc = (UnmodifiableCircularArcByBulge) super.clone();
        arc.wrappedCircularArcByBulge = (ILcdCircularArcByBulge) wrappedCircularArcByBulge.clone();
        return arc;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableCircularArcByBulge that = (UnmodifiableCircularArcByBulge) aO;
      return Objects.equals(wrappedCircularArcByBulge, that.wrappedCircularArcByBulge);
    }

    public int hashCode() {
      return wrappedCircularArcByBulge.hashCode();
    }

  }

  /**
   * This read-only view of a circular arc through three points forwards both the arc getters and
   * the curve getters.
   */
  private static class UnmodifiableCircularArcBy3Points implements ILcdCircularArcBy3Points, ILcdCache {

    /**
     * This is the wrapped three-point arc, replaced only by clone.
     */
    private ILcdCircularArcBy3Points wrappedCircularArcBy3Points;

    public UnmodifiableCircularArcBy3Points(ILcdCircularArcBy3Points aArc) {
      wrappedCircularArcBy3Points = aArc;
    }

    /**
     * The intermediate point is returned as the delegate gives it. The center and radius below are
     * not recomputed from it here.
     */
    public ILcdPoint getIntermediatePoint() {
      return wrappedCircularArcBy3Points.getIntermediatePoint();
    }

    public ILcdPoint getCenter() {
      return wrappedCircularArcBy3Points.getCenter();
    }

    public double getRadius() {
      return wrappedCircularArcBy3Points.getRadius();
    }

    public double getStartAngle() {
      return wrappedCircularArcBy3Points.getStartAngle();
    }

    public ILcdBounds getBounds() {
      return wrappedCircularArcBy3Points.getBounds();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedCircularArcBy3Points.getFocusPoint();
    }

    public double getArcAngle() {
      return wrappedCircularArcBy3Points.getArcAngle();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedCircularArcBy3Points.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedCircularArcBy3Points.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedCircularArcBy3Points.contains3D(aPoint);
    }

    public String getInterpolation() {
      return wrappedCircularArcBy3Points.getInterpolation();
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedCircularArcBy3Points.contains3D(aX, aY, aZ);
    }

    public ILcdPoint getStartPoint() {
      return wrappedCircularArcBy3Points.getStartPoint();
    }

    public ILcdPoint getEndPoint() {
      return wrappedCircularArcBy3Points.getEndPoint();
    }

    public double getStartTangent2D() {
      return wrappedCircularArcBy3Points.getStartTangent2D();
    }

    public double getEndTangent2D() {
      return wrappedCircularArcBy3Points.getEndTangent2D();
    }

    public double getTangent2D(double aParam) {
      return wrappedCircularArcBy3Points.getTangent2D(aParam);
    }

    public double getLength2D(double aParam1, double aParam2) {
      return wrappedCircularArcBy3Points.getLength2D(aParam1, aParam2);
    }

    /**
     * The computed point goes into the caller's editable point. The delegate is left as it was.
     */
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      wrappedCircularArcBy3Points.computePointSFCT(aParam, aPointSFCT);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return wrappedCircularArcBy3Points.getLineSegmentIntersectionCount(aP1, aP2);
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedCircularArcBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcBy3Points;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedCircularArcBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcBy3Points;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedCircularArcBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcBy3Points;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedCircularArcBy3Points instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcBy3Points;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        // As in the bulge arc wrapper, arc is the shallow copy of this wrapper, whose delegate is
        // then swapped for the delegate's clone.
        UnmodifiableCircularArcBy3Points arc = (UnmodifiableCircularArcBy3Points) super.clone();
        arc.wrappedCircularArcBy3Points = (ILcdCircularArcBy3Points) wrappedCircularArcBy3Points.clone();
        return arc;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableCircularArcBy3Points that = (UnmodifiableCircularArcBy3Points) aO;
      return Objects.equals(wrappedCircularArcBy3Points, that.wrappedCircularArcBy3Points);
    }

    public int hashCode() {
      return wrappedCircularArcBy3Points.hashCode();
    }

  }

  /**
   * This read-only view of a circular arc defined by its center point forwards both the arc
   * getters and the curve getters.
   */
  private static class UnmodifiableCircularArcByCenterPoint implements ILcdCircularArcByCenterPoint, ILcdCache {

    /**
     * This is the wrapped center-point arc, replaced only by clone.
     */
    private ILcdCircularArcByCenterPoint wrappedCircularArcByCenterPoint;

    public UnmodifiableCircularArcByCenterPoint(ILcdCircularArcByCenterPoint aArc) {
      wrappedCircularArcByCenterPoint = aArc;
    }

    /**
     * Center, radius and angles come straight from the delegate on every call.
     */
    public ILcdPoint getCenter() {
      return wrappedCircularArcByCenterPoint.getCenter();
    }

    public double getRadius() {
      return wrappedCircularArcByCenterPoint.getRadius();
    }

    public double getStartAngle() {
      return wrappedCircularArcByCenterPoint.getStartAngle();
    }

    public ILcdBounds getBounds() {
      return wrappedCircularArcByCenterPoint.getBounds();
    }

    public ILcdPoint getFocusPoint() {
      return wrappedCircularArcByCenterPoint.getFocusPoint();
    }

    public double getArcAngle() {
      return wrappedCircularArcByCenterPoint.getArcAngle();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return wrappedCircularArcByCenterPoint.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return wrappedCircularArcByCenterPoint.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return wrappedCircularArcByCenterPoint.contains3D(aPoint);
    }

    public String getInterpolation() {
      return wrappedCircularArcByCenterPoint.getInterpolation();
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return wrappedCircularArcByCenterPoint.contains3D(aX, aY, aZ);
    }

    public ILcdPoint getStartPoint() {
      return wrappedCircularArcByCenterPoint.getStartPoint();
    }

    public ILcdPoint getEndPoint() {
      return wrappedCircularArcByCenterPoint.getEndPoint();
    }

    public double getStartTangent2D() {
      return wrappedCircularArcByCenterPoint.getStartTangent2D();
    }

    public double getEndTangent2D() {
      return wrappedCircularArcByCenterPoint.getEndTangent2D();
    }

    public double getTangent2D(double aParam) {
      return wrappedCircularArcByCenterPoint.getTangent2D(aParam);
    }

    public double getLength2D(double aParam1, double aParam2) {
      return wrappedCircularArcByCenterPoint.getLength2D(aParam1, aParam2);
    }

    /**
     * The computed point is written into the caller's point, not into the arc.
     */
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      wrappedCircularArcByCenterPoint.computePointSFCT(aParam, aPointSFCT);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return wrappedCircularArcByCenterPoint.getLineSegmentIntersectionCount(aP1, aP2);
    }

    public void insertIntoCache(Object aKey, Object aObject) {
      if (wrappedCircularArcByCenterPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByCenterPoint;
        cache.insertIntoCache(aKey, aObject);
      }
    }

    public Object getCachedObject(Object aKey) {
      if (wrappedCircularArcByCenterPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByCenterPoint;
        return cache.getCachedObject(aKey);
      }
      return null;
    }

    public Object removeCachedObject(Object aKey) {
      if (wrappedCircularArcByCenterPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByCenterPoint;
        return cache.removeCachedObject(aKey);
      }
      return null;
    }

    public void clearCache() {
      if (wrappedCircularArcByCenterPoint instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) wrappedCircularArcByCenterPoint;
        cache.clearCache();
      }
    }

    public Object clone() {
      try {
        // The shallow copy gets its own delegate from the delegate's clone method. A
        // CloneNotSupportedException becomes a RuntimeException.
        UnmodifiableCircularArcByCenterPoint arc = (UnmodifiableCircularArcByCenterPoint) super.clone();
        arc.wrappedCircularArcByCenterPoint = (ILcdCircularArcByCenterPoint) wrappedCircularArcByCenterPoint.clone();
        return arc;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      UnmodifiableCircularArcByCenterPoint that = (UnmodifiableCircularArcByCenterPoint) aO;
      // Equal only to another center-point arc view whose delegate is equal. Views of the other
      // circular arc kinds fail the getClass test.
      return Objects.equals(wrappedCircularArcByCenterPoint, that.wrappedCircularArcByCenterPoint);
    }

    public int hashCode() {
      return wrappedCircularArcByCenterPoint.hashCode();
    }

  }
}
