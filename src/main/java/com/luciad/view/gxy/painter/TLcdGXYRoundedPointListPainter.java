package com.luciad.view.gxy.painter;

import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinBezierSplineStrategy;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.gxy.pathpainter.HotPointGeneralPath;
import com.luciad.internal.view.gxy.pathpainter.TouchablePath;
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
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;

/**
 * <p>
 * Painter that paints a list of points as a polyline or polygon path with rounded corners.
 * Any of the constructors of {@link com.luciad.view.gxy.painter.TLcdGXYPointListPainter}
 * can be used.
 * </p>
 *
 * <p>
 * You can set the roundness of the corners using the method {@link #setRoundness}.
 * 0.0 paints the path with sharp edges, whereas 1.0 paints the path with very rounded edges.
 * </p>
 *
 * @see TLcdGXYPointListPainter
 */
public class TLcdGXYRoundedPointListPainter extends TLcdGXYPointListPainter {

  private TLinBezierSplineStrategy splineStrategy = new TLinBezierSplineStrategy();

  /**
   * These are per-instance scratch paths that are reset and refilled on each use; they are never
   * serialized and are replaced on clone.
   */
  private transient TLcdGeneralPath cachedGeneralPath = new TLcdGeneralPath();
  private transient TLcdAWTPath cachedAwtPath = new TLcdAWTPath();

  /**
   * Instantiates a default <code>TLcdGXYRoundedPointListPainter</code>.
   */
  public TLcdGXYRoundedPointListPainter() {
  }

  /**
   * Instantiates a <code>TLcdGXYRoundedPointListPainter</code>
   * with the specified display name.
   *
   * @param aDisplayName The display name.
   */
  public TLcdGXYRoundedPointListPainter(String aDisplayName) {
    super(aDisplayName);
  }

  /**
   * Instantiates a <code>TLcdGXYRoundedPointListPainter</code> that will paint
   * depending on the specified mode.
   *
   * @param aPointListMode One of the PointListMode values.
   */
  public TLcdGXYRoundedPointListPainter(int aPointListMode) {
    super(aPointListMode);
  }

  /**
   * Instantiates a <code>TLcdGXYRoundedPointListPainter</code>
   * with the specified display name, in the specified mode.
   *
   * @param aDisplayName The display name.
   * @param aPointListMode One of the PointListMode values.
   */
  public TLcdGXYRoundedPointListPainter(String aDisplayName, int aPointListMode) {
    super(aDisplayName, aPointListMode);
  }

  /**
   * Returns the roundness factor.
   *
   * @return the roundness factor.
   *
   * @see #setRoundness(double)
   */
  public double getRoundness() {
    return splineStrategy.getRoundness();
  }

  /**
   * Sets the roundness factor.
   *
   * @param aRoundness value between 0 and 1
   * @throws IllegalArgumentException  if <code>aRoundness</code> is not in the interval [0.0, 1.0]
   *
   * @see #getRoundness()
   */
  public void setRoundness(double aRoundness) {
    // Both ends are inclusive: 0.0 and 1.0 are accepted. Range validation runs before the change
    // check.
    if (aRoundness < 0.0 || aRoundness > 1.0) {
      throw new IllegalArgumentException("Factor must be in the interval [0.0 - 1.0]!");
    }
    if (aRoundness != splineStrategy.getRoundness()) {
      double old_roundness = splineStrategy.getRoundness();
      splineStrategy.setRoundness(aRoundness);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "roundness", new Double(old_roundness), new Double(aRoundness)));
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // The bounds are widened by the straight polyline through the raw points, on top of what super
    // reports.
    super.boundsSFCT(aGraphics, aRenderMode, aGXYContext, aBoundsSFCT);
    TLcdXYBounds bounds = new TLcdXYBounds();
    aGXYContext.getGXYPen().polylineBoundsSFCT((ILcdPointList) getObject(), aGXYContext.getModelXYWorldTransformation(),
                                               aGXYContext.getGXYViewXYWorldTransformation(), bounds);
    aBoundsSFCT.setTo2DUnion(bounds);
  }

  /**
   * Snapping is offered only when roundness is exactly 0.
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // short-circuit AND evaluation to execute super.supportSnap always.
    return super.supportSnap(aGraphics, aGXYContext) && (getRoundness() == 0);
  }

  @Override
  public Object clone() {
    TLcdGXYRoundedPointListPainter clone = (TLcdGXYRoundedPointListPainter) super.clone();
    clone.splineStrategy = (TLinBezierSplineStrategy) splineStrategy.clone();
    // The support object keeps a back reference to its painter; without a fresh copy re-pointed at
    // the clone, the clone would compute paths with the original's spline strategy and scratch
    // paths.
    clone.pointListSupport = (PointListPainterSupport) pointListSupport.clone();
    clone.pointListSupport.setPainter(clone);
    // Fresh scratch paths stop the clone and the original from resetting each other's path
    // contents.
    clone.resetTransientState();
    return clone;
  }

  /**
   * Default deserialization leaves the transient scratch paths null, so they are rebuilt before
   * any path work.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    resetTransientState();
  }

  private void resetTransientState() {
    cachedGeneralPath = new TLcdGeneralPath();
    cachedAwtPath = new TLcdAWTPath();
  }


  @Override
  PointListPainterSupport createPointListSupport() {
    return new RoundedPathPainterSupport(this);
  }

  @Override
  public int getTouchedSegment(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return getTouchedSegment(aGXYContext.getGXYPen(),
                             aGXYContext.getX() - aGXYContext.getDeltaX(),
                             aGXYContext.getY() - aGXYContext.getDeltaY(),
                             true /* cycled */,
                             aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
  }

  //implementation of the isTouched method leveraging the cachedAwtPath.
  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    int paint_mode = getMode();

    // The shared scratch path is rebuilt on every call, and its contents hold only until the next
    // hit test.
    cachedAwtPath.reset(); //reset path
    appendAWTPath(aGXYContext, paint_mode, cachedAwtPath);

    // When bit 0x20 is set, super's test runs first, and any hit there is returned at once.
    if ((aRenderMode & 0x20) != 0) {
      if (super.isTouched(aGraphics, aRenderMode, aGXYContext)) {
        return true;
      }
    }
    if ((aRenderMode & 1) != 0) {
      int x = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y = aGXYContext.getY() - aGXYContext.getDeltaY();

      if (paint_mode == 0 ||
          paint_mode == 1 ||
          paint_mode == 2) {

        // For modes 1 and 2, a location inside the rounded path also counts as a hit.
        if (((paint_mode == 1) ||
             (paint_mode == 2)) &&
            (cachedAwtPath.polygonContains(x, y))) {
          return true;
        }

        // The touch tolerance comes from the pen's hot point size via the context.
        if (cachedAwtPath.isPolylineTouched(x, y, TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()))) {
          return true;
        }
      } else if (paint_mode == 4) {

        if (cachedAwtPath.isPolylineTouched(x, y, TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()))) {
          return true;
        }
      } else if (paint_mode == 3) {
        // Mode 3 is decided entirely by super.
        return super.isTouched(aGraphics, aRenderMode, aGXYContext);
      }
    }

    // Any other mode, or a render mode without either bit, is reported as not touched.
    return false;
  }

  /**
   * A PathPainterSupport that adds rounding corners functionality to the path (painting the path as simple, selection,
   * edit, ...) to the TLcdGXYPointListPainter. The rounding strategy is stored in the wrapped TLcdGXYRoundedPointListPainter
   */
  private static class RoundedPathPainterSupport extends PointListPainterSupport {

    /**
     * This typed copy of the painter gives access to the spline strategy and scratch paths;
     * setPainter keeps it in step with super's reference.
     */
    private TLcdGXYRoundedPointListPainter painter2;

    public RoundedPathPainterSupport(TLcdGXYRoundedPointListPainter aPainter) {
      super(aPainter);

      painter2 = aPainter;
    }

    @Override
    public void setPainter(TLcdGXYPointListPainter aPainter) {
      super.setPainter(aPainter);
      // A painter that is not a TLcdGXYRoundedPointListPainter fails here with a
      // ClassCastException.
      painter2 = (TLcdGXYRoundedPointListPainter) aPainter;
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext,
                                       int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {

      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // The painter's scratch path is reused, so it is reset first; otherwise points from the
      // previous computation would carry over.
      painter2.cachedGeneralPath.reset(); //reset path
      calculateGeneralPath(aObject, aGXYContext, aRenderMode, painter2.cachedGeneralPath, aIsSubPath);

      // append this path to the AWT path
      pen.appendGeneralPath(painter2.cachedGeneralPath, vwt, aAWTPathSFCT);

      return true;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode,
                                           ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      int initialCapacity = ((ILcdPointList) aObject).getPointCount();
      // The intermediate path matches the target's class so that super records hot points exactly
      // when the caller wants them; the point count is only a capacity hint.
      TLcdGeneralPath path = (aGeneralPathSFCT instanceof HotPointGeneralPath) ? new HotPointGeneralPath(initialCapacity) : new TLcdGeneralPath(initialCapacity);
      super.calculateGeneralPath(aObject, aGXYContext, aRenderMode, path, aIsSubPath); //get the points in the path

      // The rounded curve is written into the target, and isAsPolygon decides whether the curve
      // closes.
      painter2.splineStrategy.calculateSpline(path, aGeneralPathSFCT, aGXYContext, isAsPolygon(aObject));

      // add hot points
      if (aGeneralPathSFCT instanceof HotPointGeneralPath) {
        TouchablePath.HotPoint aHotPoint;
        for (int i = 0; i < ((HotPointGeneralPath) path).getHotPointCount(); i++) {
          aHotPoint = ((HotPointGeneralPath) path).getHotPoint(i);
          ((HotPointGeneralPath) aGeneralPathSFCT).addHotPoint(aHotPoint.getPointIndex(), aHotPoint.getX(), aHotPoint.getY());
        }
      }
      return true;
    }

    @Override
    protected ALinGXYPathPainterSupport.MyCache createCacheObject(ILcdGXYContext aGXYContext) {
      return new RoundnessCacheObject(aGXYContext, painter2);
    }

    /**
     * A cached entry stays valid only while the painter is still reachable and its roundness
     * equals the value captured at creation, compared exactly.
     */
    static class RoundnessCacheObject extends InsidePointCache {
      // We hold only a weak reference to the painter.
      private WeakReference<TLcdGXYRoundedPointListPainter> painterRef;
      private double cachedRoundness = Double.NaN;

      public RoundnessCacheObject(ILcdGXYContext aGXYContext, TLcdGXYRoundedPointListPainter aPainter) {
        super(aGXYContext, aPainter);
        this.painterRef = new WeakReference<TLcdGXYRoundedPointListPainter>(aPainter);
        this.cachedRoundness = aPainter.getRoundness();
      }

      @Override
      public boolean isValid(ILcdGXYContext aGXYContext) {
        TLcdGXYRoundedPointListPainter painter = painterRef.get();
        return super.isValid(aGXYContext) && painter != null && this.cachedRoundness == painter.getRoundness();
      }
    }
  }
}
