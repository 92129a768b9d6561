/*
 * Paints one ILcdCurve, set through setObject, and answers bounds, hit-test, anchor and snap
 * queries for it. paint, boundsSFCT and isTouched each ask the nested path support for screen
 * paths, passing reusable AWT paths and a two-slot array that is read back as outline (slot 0) and
 * fill (slot 1). The support's calculateAWTPath and calculateGeneralPath discretize the curve
 * through the context's pen, which must be an ALcdGXYPen. shouldDrawLine and shouldFillArea
 * combine bit 1 of the render mode with the normal painter mode or, under the 0x20 bit, the
 * selection mode; only rings are filled and drawn closed.
 */
package com.luciad.view.gxy;

import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * A painter for {@code ILcdCurve} objects.
 */
class CurvePainter
    extends ALcdGXYAreaPainter
    implements ILcdGXYPathPainter {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CurvePainter.class);

  private ILcdCurve curve;

  /**
   * Built with this painter as its event source and callback target; clone replaces it so a copy
   * never reports through the original painter.
   */
  private CurvePathSupport pathSupport = new CurvePathSupport(this);

  /**
   * Scratch paths reused across calls; clone calls createPaths so copies do not share these
   * buffers.
   */
  private transient ILcdAWTPath linePath;
  private transient ILcdAWTPath fillPath;
  private transient ILcdAWTPath boundsPath;

  CurvePainter() {
    createPaths();
    pathSupport.setSlidingCache(true);
  }

  @Override
  public void setObject(Object aObject) {
    curve = (ILcdCurve) aObject;
  }

  @Override
  public Object getObject() {
    return curve;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdAWTPath[] paths = new ILcdAWTPath[2];
    // The fill path is handed over only when filling, so paths[1] is read only in that case.
    Object editedObject = pathSupport.retrieveEditedPaths(
        curve,
        aGraphics,
        aMode,
        aGXYContext,
        null,
        linePath,
        shouldFillArea(aMode) ? fillPath : null,
        paths);

    // Filling happens before the outline so the line is drawn on top; non-ring curves are never
    // filled, whatever the mode.
    if (editedObject instanceof ILcdRing && shouldFillArea(aMode)) {
      // fill the polygon
      getFillStyle().setupGraphics(aGraphics, editedObject, aMode, aGXYContext);
      paths[1].fillPolygon(aGraphics);
    }

    if (shouldDrawLine(aMode)) {
      // draw the polyline or polygon
      getLineStyle().setupGraphics(aGraphics, editedObject, aMode, aGXYContext);
      // A ring is stroked closed; any other curve stays open.
      if (editedObject instanceof ILcdRing) {
        paths[0].drawPolygon(aGraphics);
      } else {
        paths[0].drawPolyline(aGraphics);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdAWTPath[] paths = new ILcdAWTPath[2];
    // Uses boundsPath rather than linePath, and only the outline slot paths[0] feeds the
    // rectangle, so the fill never widens the bounds.
    pathSupport.retrieveEditedPaths(
        curve,
        aGraphics,
        aMode,
        aGXYContext,
        null,
        boundsPath,
        shouldFillArea(aMode) ? fillPath : null,
        paths);
    Rectangle boundsSFCT = new Rectangle();
    paths[0].calculateAWTBoundsSFCT(boundsSFCT);
    aBoundsSFCT.move2D(boundsSFCT.getX(), boundsSFCT.getY());
    aBoundsSFCT.setWidth(boundsSFCT.getWidth());
    aBoundsSFCT.setHeight(boundsSFCT.getHeight());
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdAWTPath[] paths = new ILcdAWTPath[2];
    pathSupport.retrieveEditedPaths(
        curve,
        aGraphics,
        aMode,
        aGXYContext,
        null,
        linePath,
        shouldFillArea(aMode) ? fillPath : null,
        paths);
    // Hit tests run only when bit 1 of the render mode is set; the fill test comes first and
    // short-circuits the line test.
    if ((aMode & 1) != 0) {
      return (shouldFillArea(aMode) && isPolygonTouched(aGXYContext, paths[1])) || isLineTouched(aGXYContext, paths[0]);
    }
    return false;
  }

  // Painter modes: 0 = outline only, 1 = fill only, 2 = outline and fill
  private boolean isLineTouched(ILcdGXYContext aGXYContext, ILcdAWTPath aPath) {
    // Reads getMode() directly rather than resolveMode, so the selection mode is not consulted
    // here.
    if (((getMode() != 0) && (getMode() != 2))) {
      return false;
    }
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    return aPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), sensitivity);
  }

  private boolean isPolygonTouched(ILcdGXYContext aGXYContext, ILcdAWTPath aPaths) {
    // Checks the painter's own curve, not the edited object returned by the support.
    if (curve instanceof ILcdRing) {
      if (getMode() == 1 || getMode() == 2) {
        return aPaths.polygonContains(aGXYContext.getX(), aGXYContext.getY());
      }
    }
    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    TLcdXYZPoint pointSFCT = new TLcdXYZPoint();
    // The anchor is the curve point at parameter 0.5, taken from model to world to view
    // coordinates.
    curve.computePointSFCT(0.5, pointSFCT);
    try {
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(pointSFCT, pointSFCT);
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(pointSFCT, aPointSFCT);
    } catch (TLcdOutOfBoundsException e) {
      // A transformation failure becomes a TLcdNoBoundsException that keeps the original exception
      // as its cause.
      throw new TLcdNoBoundsException("Anchor point out of bounds", e);
    }
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return true;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    // The start point wins: if both ends lie within the sensitivity, as when they coincide, the
    // start point is returned; null means neither end is near.
    if (pen.isTouched(curve.getStartPoint(), aGXYContext.getX(), aGXYContext.getY(), sensitivity,
                      aGXYContext.getModelXYWorldTransformation(),
                      aGXYContext.getGXYViewXYWorldTransformation())
    ) {
      return curve.getStartPoint();
    } else if (pen.isTouched(curve.getEndPoint(), aGXYContext.getX(), aGXYContext.getY(), sensitivity,
                             aGXYContext.getModelXYWorldTransformation(),
                             aGXYContext.getGXYViewXYWorldTransformation())) {
      return curve.getEndPoint();
    }

    return null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return null;
  }

  @Override
  public String getDisplayName() {
    return "Curve painter";
  }

  public void setPaintCache(boolean aPaintCache) {
    pathSupport.setPaintCache(aPaintCache);
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    // Reports success without checking whether a path was produced.
    pathSupport.appendAWTPath(getObject(), aGXYContext, aRenderMode, true, false, aAWTPathSFCT);
    return true;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    pathSupport.appendGeneralPath(getObject(), aGXYContext, aRenderMode, aGeneralPathSFCT, true);
    return true;
  }

  @Override
  public Object clone() {
    // The copy gets fresh scratch paths and its own support, rebound below so that its events come
    // from the copy.
    CurvePainter clone = (CurvePainter) super.clone();
    clone.createPaths();
    clone.pathSupport = (CurvePathSupport) pathSupport.clone();
    clone.pathSupport.setPainter(clone);
    return clone;
  }

  private void createPaths() {
    linePath = new TLcdAWTPath(50);
    fillPath = new TLcdAWTPath(50);
    // The bounds path is built with a different constructor than the other two and serves only
    // boundsSFCT.
    boundsPath = new TLcdAWTPath(50, 1D, Integer.MIN_VALUE, Integer.MAX_VALUE);
  }

  /**
   * Example: 0x21 has the 0x20 bit set, so the selection mode applies; 0x01 uses the normal mode.
   */
  int resolveMode(int aRenderingMode) {
    // 0x20 marks the selected rendering mode
    if ((aRenderingMode & 0x20) != 0) {
      return getSelectionMode();
    } else {
      return getMode();
    }
  }

  boolean shouldDrawLine(int aMode) {
    // Without bit 1 of the render mode nothing is drawn, whatever the painter mode.
    if ((aMode & 1) == 0) {
      return false;
    }

    int mode = resolveMode(aMode);
    return mode == 2 || mode == 0;
  }

  boolean shouldFillArea(int aMode) {
    if ((aMode & 1) == 0) {
      return false;
    }

    int mode = resolveMode(aMode);
    return mode == 2 || mode == 1;
  }

  /**
   * Auxiliary class that supports AWT painting and GeneralPath calculating of curves.
   */
  private static class CurvePathSupport extends ALinGXYPathPainterSupport {

    private CurvePainter painter;

    /**
     * Create a new curve painter support for a certain curve painter.
     *
     * @param aPainter This painter support's painter will be notified of changes.
     */
    public CurvePathSupport(CurvePainter aPainter) {
      super(aPainter);
      this.painter = aPainter;
    }

    @Override
    protected boolean isEditable(Object aObject) {
      // Objects are never editable here, and edit below does nothing and returns 0.
      return false;
    }

    @Override
    protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
      return 0;
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      // Discretizing needs an ALcdGXYPen; any other pen only logs a warning and yields false.
      if (pen instanceof ALcdGXYPen) {
        ((ALcdGXYPen) pen).appendCurve((ILcdCurve) aObject, true, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aAWTPathSFCT);
        return true;
      }
      LOGGER.warn("ALcdGXYPen needed to discretize an ILcdCurve, but got " + pen);
      return false;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      if (pen instanceof ALcdGXYPen) {
        ((ALcdGXYPen) pen).appendCurve((ILcdCurve) aObject, true, aGXYContext.getModelXYWorldTransformation(), aGeneralPathSFCT);
        return true;
      }
      LOGGER.warn("ALcdGXYPen needed to discretize an ILcdCurve, but got " + pen);
      return false;
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      painter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    public void setPainter(CurvePainter aPainter) {
      this.painter = aPainter;
      // Sets both the callback target and the event source, so events from a cloned support name
      // the new painter.
      setEventSource(aPainter);
    }
  }

}
