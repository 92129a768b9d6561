/*
 * Paints point lists as rounded curves: each point list is first collected as straight segments
 * and then passed through a Bezier spline strategy whose roundness controls the smoothing. The
 * painter installs its own path support through createPathSupport, so the inherited painting and
 * hit testing work on the spline path rather than the raw polyline. Bounds join the inherited
 * bounds with the pen's polyline bounds. Touch tests check handles through the superclass before
 * testing the body against the rounded AWT path. The scratch paths are transient and are rebuilt
 * after cloning and after deserialization.
 */
package com.luciad.view.gxy.painter;

import com.luciad.internal.view.gxy.GeneralPathCopier;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinBezierSplineStrategy;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.gxy.pathpainter.HotPointGeneralPath;
import com.luciad.internal.view.gxy.pathpainter.HotPointPathSupport;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;

public class TLcdGXYRoundedPointListPainter extends TLcdGXYPointListPainter {

  /**
   * Holds the roundness used by every spline this painter builds; clone copies it so each painter
   * copy has its own strategy object.
   */
  private TLinBezierSplineStrategy splineStrategy;

  // scratch path.
  private transient TLcdGeneralPath scratchPath;

  /**
   * Reused by isTouched to avoid allocating a path per hit test; like scratchPath it is transient
   * and recreated by resetTransientState.
   */
  private transient TLcdAWTPath scratchAwtPath;

  /**
   * Default constructor.
   */
  public TLcdGXYRoundedPointListPainter() {
    splineStrategy = new TLinBezierSplineStrategy();
    scratchPath = new TLcdGeneralPath();
    scratchAwtPath = new TLcdAWTPath();
  }

  /**
   * Get the roundness of this painter.
   * @return the roundness of this painter.
   */
  public double getRoundness() {
    // Roundness lives only in the spline strategy, so the cache entries below compare against this
    // value to detect changes.
    return splineStrategy.getRoundness();
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // The superclass fills the bounds first; the union below then widens them to also cover the
    // polyline through the points, so the result covers both.
    super.boundsSFCT(aGraphics, aRenderMode, aGXYContext, aBoundsSFCT);
    TLcdXYBounds bounds = new TLcdXYBounds();
    // Requires the painted object to be an ILcdPointList, otherwise the cast fails.
    aGXYContext.getGXYPen().polylineBoundsSFCT((ILcdPointList) getObject(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), bounds);
    aBoundsSFCT.setTo2DUnion(bounds);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Snapping is offered only when roundness is exactly 0; any other roundness turns it off even
    // if the superclass supports it.
    return super.supportSnap(aGraphics, aGXYContext) && this.getRoundness() == 0.;
  }

  @Override
  public Object clone() {
    TLcdGXYRoundedPointListPainter clone = (TLcdGXYRoundedPointListPainter) super.clone();
    clone.splineStrategy = (TLinBezierSplineStrategy) splineStrategy.clone();

    //Clone PainterPathSupport and rebind it to the clone.
    clone.pathSupport = (PainterPathSupport) pathSupport.clone();
    clone.pathSupport.rebind(clone);

    // Gives the clone its own scratch paths, so the two painters do not write into the same
    // buffers.
    clone.resetTransientState();

    return clone;
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    // Transient fields are not restored by defaultReadObject and would be null without this call.
    resetTransientState();
  }

  private void resetTransientState() {
    scratchPath = new TLcdGeneralPath();
    scratchAwtPath = new TLcdAWTPath();
  }

  @Override
  PainterPathSupport createPathSupport() {
    return new PathBuilder(this);
  }

  /**
   * Returns the segment touched at the position of the given ILcdGXYContext.
   *
   * @param aGraphics a graphics.
   * @param aRenderMode a render mode.
   * @param aGXYContext a context.
   *
   * @return the segment touched at the position of the given ILcdGXYContext.
   */
  @Override
  public int getTouchedSegment(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // The delta is subtracted so the test uses the position the context reports minus its current
    // drag offset.
    return getTouchedSegment(
            aGXYContext.getGXYPen(),
            aGXYContext.getX() - aGXYContext.getDeltaX(),
            aGXYContext.getY() - aGXYContext.getDeltaY(),
            true,
            aGXYContext.getModelXYWorldTransformation(),
            aGXYContext.getGXYViewXYWorldTransformation());
  }

  /**
   * Returns true if the object is touched.
   * Bit 1 of <code>aRenderMode</code> checks the body, bit 2 checks the handles.
   *
   * @param aGraphics   the Graphics to paint on
   * @param aRenderMode the mode rendering mode.
   * @param aGXYContext the ILcdGXYContext containing the rendering context
   *
   * @return if the object is touched.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {

    boolean touched = false;

    int paint_mode = getMode();
    // The rounded AWT path is built before the bit checks, even when only handles are tested.
    scratchAwtPath.reset();
    appendAWTPath(aGXYContext, paint_mode, scratchAwtPath);

    boolean checkBody   = (aRenderMode & 1) != 0;
    boolean checkHandles = (aRenderMode & 2) != 0;

    if (checkHandles) {
      // Clearing bit 1 makes the superclass test handles only; for example render mode 3 becomes
      // 2, and the body is then tested here against the rounded path.
      int handlesOnlyMode = aRenderMode & (~1);
      touched = super.isTouched(aGraphics, handlesOnlyMode, aGXYContext);
    }

    if (!touched && checkBody) {

      int x = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y = aGXYContext.getY() - aGXYContext.getDeltaY();

      // Modes 0, 1 and 2 test the outline; modes 1 and 2 also count a point inside the polygon as
      // a hit.
      if (paint_mode == 0 ||
          paint_mode == 1 ||
          paint_mode == 2) {

        // modes 1 and 2 are also touched inside the polygon
        if (paint_mode == 1 ||
            paint_mode == 2) {
          if (scratchAwtPath.polygonContains(x, y)) {
            return true;
          }
        }

        // The tolerance is derived from the pen's hot point size.
        double sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
        if (scratchAwtPath.isPolylineTouched(x, y, sensitivity)) {
          return true;
        }

      } else if (paint_mode == 4) {
        double sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
        if (scratchAwtPath.isPolylineTouched(x, y, sensitivity)) {
          return true;
        }
      } else if (paint_mode == 3) {
        // Mode 3 is handed to the superclass with the original render mode; any other mode leaves
        // touched false.
        return super.isTouched(aGraphics, aRenderMode, aGXYContext);
      }
    }

    return touched;

  }

  /**
   * Path support that builds the rounded (spline) paths of this painter.
   */
  private static class PathBuilder extends PainterPathSupport {

    /**
     * Typed reference to the owning painter, needed to reach its scratch path and spline strategy;
     * rebind keeps it current.
     */
    private TLcdGXYRoundedPointListPainter painter2;

    public PathBuilder(TLcdGXYRoundedPointListPainter aPainter) {
      super(aPainter);
      painter2 = (TLcdGXYRoundedPointListPainter) aPainter;
    }

    @Override
    public void rebind(TLcdGXYPointListPainter aPainter) {
      super.rebind(aPainter);
      painter2 = (TLcdGXYRoundedPointListPainter) aPainter;
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // The general path is built in the painter's scratch path, then the pen maps it through the
      // view transformation into the AWT path; the method always reports success.
      painter2.scratchPath.reset();
      calculateGeneralPath(aObject, aGXYContext, aRenderMode, painter2.scratchPath, aIsSubPath);
      pen.appendGeneralPath(painter2.scratchPath, vwt, aAWTPathSFCT);
      return true;
    }

    @Override
    protected int appendPointList(ILcdPointList aPointList, ILcdGXYContext aGXYContext, int aPointCounter, ILcdGeneralPath aGeneralPathSFCT, boolean aPolygon, boolean aLastPointList, boolean aShouldStartAtBoundary) {
      int initialCapacity = aPointList.getPointCount();
      // The temporary path matches the target's type so hot points of the unrounded points are
      // recorded when the target tracks them.
      ILcdGeneralPath tempPath = aGeneralPathSFCT instanceof HotPointGeneralPath
                                 ? new HotPointGeneralPath()
                                 : new TLcdGeneralPath();
      // The raw segments are appended by the painter; its returned counter is passed back
      // unchanged.
      int result = painter2.appendToGeneralPath(aPointList, aGXYContext, aPolygon, aPointCounter, tempPath);
      // Closing or breaking before the spline lets the strategy see the polygon structure of the
      // straight path.
      if (aPolygon) {
        if (aLastPointList) {
          tempPath.closePolygon();
        } else {
          tempPath.breakPolygon();
        }
      }
      if (aShouldStartAtBoundary) {
        // Sized by the point count; this branch sends the spline through GeneralPathCopier and
        // does not copy hot points.
        TLcdGeneralPath pathAtBoundary = new TLcdGeneralPath(initialCapacity);
        painter2.splineStrategy.calculateSpline(tempPath, pathAtBoundary, aGXYContext, aPolygon);
        GeneralPathCopier.copyPathTo(pathAtBoundary, aGeneralPathSFCT, aGXYContext);
      } else {
        painter2.splineStrategy.calculateSpline(tempPath, aGeneralPathSFCT, aGXYContext, aPolygon);
        // copy the hot points of the unrounded path to the target path
        if (aGeneralPathSFCT instanceof HotPointGeneralPath) {
          // Hot points keep the indices and positions of the original points, not of the rounded
          // curve.
          for (int i = 0; i < ((HotPointGeneralPath) tempPath).getHotPointCount(); i++) {
            HotPointPathSupport.HotPoint point = ((HotPointGeneralPath) tempPath).getHotPoint(i);
            ((HotPointGeneralPath) aGeneralPathSFCT).addHotPoint(point.getPointIndex(), point.getX(), point.getY());
          }
        }
      }

      // The spline output must be closed or broken again in the target, since the temporary path's
      // markers are not copied there.
      if (aPolygon) {
        if (aLastPointList) {
          aGeneralPathSFCT.closePolygon();
        } else {
          aGeneralPathSFCT.breakPolygon();
        }
      }
      return result;
    }

    @Override
    protected ALinGXYPathPainterSupport.MyCache createCacheObject(ILcdGXYContext aGXYContext) {
      return new PainterCacheEntry(aGXYContext, painter2);
    }

    static class PainterCacheEntry extends InsidePointCache {

      /**
       * A weak reference, so a cache entry does not keep the painter reachable.
       */
      private WeakReference<TLcdGXYRoundedPointListPainter> painterRef;
      private double cachedRoundness = Double.NaN;

      public PainterCacheEntry(ILcdGXYContext aGXYContext, TLcdGXYRoundedPointListPainter aPainter) {
        super(aGXYContext, aPainter);
        painterRef = new WeakReference<TLcdGXYRoundedPointListPainter>(aPainter);
        cachedRoundness = aPainter.getRoundness();
      }

      @Override
      public boolean isValid(ILcdGXYContext aGXYContext) {
        TLcdGXYRoundedPointListPainter painter = painterRef.get();
        // An entry goes stale once the painter is collected or its roundness changes; for example
        // cached 0.5 against a current 0.7 returns false and forces a rebuild.
        return super.isValid(aGXYContext) && painter != null && cachedRoundness == painter.getRoundness();
      }
    }
  }

}
