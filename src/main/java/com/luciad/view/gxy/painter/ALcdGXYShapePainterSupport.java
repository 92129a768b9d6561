/*
 * Provides shared painting and editing logic for a single shape that a subclass turns into a
 * concrete painter and editor. Display name and property listener calls are forwarded to an owner
 * painter. paint and boundsSFCT follow the same pipeline. They fetch a MyShapeCache for the
 * current shape and let applyEdit swap in an edited clone while a drag is in progress. They then
 * build a body path and an optional fill path, and finally draw or measure the result. Touch
 * tests, cursors, snapping and edits all go through getTouchedPart, so handles are always checked
 * before the body. The abstract hooks supply handle ids, point access and path construction.
 * Scratch paths and points are reused across calls, and clone and deserialization recreate them
 * through resetTransients.
 */
package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.transformation.TLinGXYWorldBoundaryUtil;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.internal.view.gxy.TLinGeodesic;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>Base implementation for a shape painter.</p>
 */
abstract class ALcdGXYShapePainterSupport
    implements ILcdGXYEditor, ILcdGXYPainter {

  /**
   * Painter that receives the forwarded display-name and listener calls. clone sets it to null, so
   * setOwner must be called on a copy before getDisplayName or the listener methods are used.
   */
  protected ALcdGXYPainter owner;

  /**
   * Logs under the owner painter's class name rather than this class, so messages appear with the
   * painter that uses this support.
   */
  protected ILcdLogger fLogger;
  /**
   * Both cursors are static and shared by every instance. getTranslatingCursor picks between them.
   */
  private static Cursor sCursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
  private static Cursor sCursorReshaping = new Cursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * getTouchedPart returns TOUCH_NONE, TOUCH_BODY or a handle id from getHandleIds. isTouched and
   * edit count any value above zero as a hit.
   */
  protected final static int TOUCH_NONE = 0;
  protected final static int TOUCH_BODY = 1;

  /**
   * When true and the shape implements ILcdCache, the MyShapeCache is stored on the shape, keyed
   * by this editor. Its general path is then kept between paints.
   */
  private boolean fPaintCache = true;

  protected ALcdGXYShapePainterSupport(ALcdGXYPainter aOwner) {
    owner = aOwner;
    fLogger = TLcdLoggerFactory.getLogger(aOwner.getClass().getName());
  }

  public ALcdGXYPainter getOwner() {
    return owner;
  }

  public void setOwner(ALcdGXYPainter aOwner) {
    owner = aOwner;
  }

  @Override
  public String getDisplayName() {
    return owner.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    owner.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    owner.removePropertyChangeListener(aPropertyChangeListener);
  }

  protected abstract void firePropertyChangeEvent(PropertyChangeEvent e);

  /**
   * A null argument fails the instanceof test and also ends in a ClassCastException. On any
   * rejection the current shape stays as it was.
   */
  @Override
  public void setObject(Object aObject) {
    if (!(aObject instanceof ILcdShape)) {
      throw new ClassCastException(aObject + " is not a shape");
    } else if (!isSupportedShape((ILcdShape) aObject)) {
      throw new ClassCastException(aObject + " is not a supported shape");
    }
    shape = (ILcdShape) aObject;
  }

  protected abstract boolean isSupportedShape(ILcdShape aObject);


  /**
   * Tests whether or not the given shape can be edited by this editor.
   *
   * @param aShape the shape to test
   * @return true if the shape can be edited by this editor; false otherwise.
   */
  protected abstract boolean isEditableShape(ILcdShape aShape);

  /**
   * Read by getObject and by getGXYEditor's identity check.
   */
  public ILcdShape getShape2() {
    return shape;
  }

  /**
   * Sets whether the painting data is cached on shapes that support caching.
   *
   * @param aPaintCache whether to cache
   */
  public void setPaintCache(boolean aPaintCache) {
    // An event fires only when the value actually changes, and the old and new values are given as
    // boxed booleans.
    if (fPaintCache != aPaintCache) {
      fPaintCache = aPaintCache;
      if (fPaintCache) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * @return whether to cache
   * @see #setPaintCache(boolean)
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Read by snapTarget. When true, a snap point whose handle isIsHandleVisible reports as hidden
   * can still be offered as a snap target.
   */
  private boolean snapToInvisiblePoints = false;

  public void setSnapToInvisiblePoints(boolean aSnapToInvisiblePoints) {
    // As with paintCache, an event fires only on a real change.
    if (snapToInvisiblePoints != aSnapToInvisiblePoints) {
      snapToInvisiblePoints = aSnapToInvisiblePoints;
      if (snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * editShape compares this value against the absolute drag delta of translate edits.
   */
  private int minimumEditDelta = 3;

  /**
   * Returns the minimum translation distance, in pixels, for an edit operation to be executed.
   * Translation operations moving less than the returned number of pixels are ignored and don't
   * result in an edited shape.
   *
   * @see #setMinimumEditDelta(int)
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Sets the minimum translation distance, in pixels,  for an edit operation to be executed.
   * Translation operations moving less than the given number of pixels are ignored and don't
   * result in an edited shape.
   *
   * @param aDelta The minimum distance, in pixels, for an edit operation to be executed.
   *               Translation operations moving less than the given number of pixels are
   *               ignored. Defaults to 3.
   * @see #getMinimumEditDelta()
   */
  public void setMinimumEditDelta(int aDelta) {
    // The value is not validated. With zero or a negative value, the absolute-delta test in
    // editShape can never be below it, so every translation goes through.
    minimumEditDelta = aDelta;
  }

  /**
   * Starts as the painter-wide default style. applyLineStyle skips the setup when the style is
   * null.
   */
  private ILcdGXYPainterStyle lineStyle = ALcdGXYPainter.defaultLineStyle;

  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    // Change detection uses equals, and null counts as a distinct value. The event is fired only
    // when old and new differ under that rule.
    if ((lineStyle != null && !lineStyle.equals(aLineStyle)) || (lineStyle == null && aLineStyle != null)) {
      Object old_line_style = lineStyle;
      lineStyle = aLineStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lineStyle", old_line_style, lineStyle));
    }
  }

  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * paintSnaps draws this icon centred on a touched snap point. If the icon is null, it falls back
   * to a small square.
   */
  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);

  public void setSnapIcon(ILcdIcon aSnapIcon) {
    // Uses the same null-aware equals check as setLineStyle before firing "snapIcon".
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
    }
  }

  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * The style configures colour and stroke on the Graphics for the cache's shape. paintPath calls
   * this just before stroking.
   */
  protected void applyLineStyle(Graphics aGraphics, ALcdGXYShapePainterSupport.MyShapeCache aObject, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, aObject.getShape(), aRenderMode, aGXYContext);
    }
  }

  /**
   * Steps run in a fixed order: edit preview, path building, body, extras, handles, snaps, then
   * edit feedback. Each later step works on the cache that applyEdit returned.
   */
  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {

    if (fLogger.isTraceEnabled()) {
      fLogger.trace(painterMode(aRenderMode));
    }

    // One-element arrays serve as out-parameters, so applyEdit can return both the touched part
    // and the cache to paint.
    int[] touchedInEdit = {0};
    MyShapeCache[] editedShape = {null};

    // During creating, reshaping or translating, the returned cache holds an edited clone of the
    // shape. The preview is drawn without changing the model object.
    applyEdit(getShapeCache(shape, aGXYContext), aGraphics, aRenderMode, aGXYContext, touchedInEdit, editedShape);
    MyShapeCache shapeCache = editedShape[0];

    // bodyPath and fillPath are shared scratch fields. Resetting them drops points left from the
    // previous paint or bounds call.
    bodyPath.reset();
    fillPath.reset();

    // A fill path is requested only when the subclass says this render mode needs one. Otherwise
    // null is passed and buildPaths builds only the outline.
    boolean gotBodyAWTPath = buildPaths(shapeCache, aRenderMode, aGXYContext, bodyPath, needsFillPath(aRenderMode) ? fillPath : null);

    if (gotBodyAWTPath && isBodyPaintMode(aRenderMode)) {
      paintPath(shapeCache, bodyPath, fillPath, aGraphics, aRenderMode, aGXYContext);
    }

    // Extras and handles are drawn whatever the body mode is. For handles, visibility is decided
    // per handle by isHandleVisible.
    paintExtras(shapeCache, aGraphics, aRenderMode, aGXYContext);

    paintHandles(shapeCache, aGraphics, aRenderMode, aGXYContext);

    if (isSnapsPaintMode(aRenderMode)) {
      paintSnaps(shapeCache, aGraphics, aRenderMode, aGXYContext);
    }

    // The feedback gets the part touched by the edit, which is 0 when no edit was applied.
    paintEditFeedback(shapeCache.getShape(), aGraphics, touchedInEdit[0], aGXYContext);
  }

  /**
   * When true, boundsSFCT builds the fill path and measures it instead of the outline.
   */
  protected boolean isArea() {
    return false;
  }

  protected boolean needsFillPath(int aRenderMode) {
    return false;
  }

  /**
   * Defaults to "nothing touched, paint the given cache". Only the three editing render bits, on
   * an editable shape, replace these values.
   */
  protected void applyEdit(MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, int[] aEditTouched, MyShapeCache[] aEditedShapeCache) {
    aEditTouched[0] = 0;
    aEditedShapeCache[0] = aShapeCache;
    // creating, reshaping or translating
    if ((aRenderMode & 0x100) != 0 || (aRenderMode & 0x80) != 0 || (aRenderMode & 0x40) != 0) {
      if (isEditableShape(aShapeCache.getShape())) {
        // The clone copies the shape and drops its cached paths. The edit below changes only the
        // copy.
        MyShapeCache tmpEditedShapeCache = (MyShapeCache) aShapeCache.clone();
        // editShape takes edit-mode flags, so the paint mode is converted first. Its return value
        // records which part the edit touched.
        aEditTouched[0] = editShape(aGraphics, tmpEditedShapeCache, TLinGXYPainterUtil.paintModeToEditMode(aRenderMode), aGXYContext);
        aEditedShapeCache[0] = tmpEditedShapeCache;
      }
    }
  }

  /**
   * True when the BODY or DEFAULT bit listed in painterMode is set.
   */
  protected boolean isBodyPaintMode(int aRenderMode) {
    return (aRenderMode & 1) != 0 || (aRenderMode & 0x10) != 0;
  }

  protected void paintExtras(MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
  }

  /**
   * Only extendBoundsForHandles consults this. paintHandles relies on isHandleVisible instead.
   */
  protected boolean isHandlesPaintMode(int aRenderMode) {
    return (aRenderMode & 2) != 0
           || (aRenderMode & 0x100) != 0;
  }

  /**
   * Handles are drawn in the order that getHandleIds returns them.
   */
  protected void paintHandles(MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    int[] handles = getHandleIds(aShapeCache, aGraphics, aGXYContext);
    for (int handleId : handles) {
      paintHandle(handleId, aShapeCache, aGraphics, aRenderMode, aGXYContext);
    }
  }

  /**
   * The handle location is written into the shared modelPoint3D. The pen then projects it to view
   * coordinates, where the hot point is drawn.
   */
  protected void paintHandle(int aHandleId, ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    try {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      if (isHandleVisible(aHandleId, aShapeCache, aGraphics, aRenderMode, aGXYContext)) {
        if (fillEditablePoint(aShapeCache, aHandleId, modelPoint3D)) {
          pen.moveTo(modelPoint3D, mwt, vwt);
          pen.drawHotPoint(pen.getX(), pen.getY(), aGraphics);
        }
      }
    } catch (TLcdOutOfBoundsException exception) {
      //The handle is outside of the valid bounds, skip painting it
    }
  }

  /**
   * True only when the SNAPS bit is set.
   */
  protected boolean isSnapsPaintMode(int aRenderMode) {
    return (aRenderMode & 4) != 0;
  }

  /**
   * The loop stops at the first snap point near the cursor. snapPoint then still holds that
   * point's location for the drawing step below.
   */
  protected void paintSnaps(MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    boolean touched = false;
    int[] snaps = getSnapPointIds(aShapeCache, aGraphics, aGXYContext);
    //is a snap point touched?
    for (int snap_point_index = 0; snap_point_index < snaps.length && !touched; snap_point_index++) {
      if (fillEditablePoint(aShapeCache, snaps[snap_point_index], snapPoint)) {
        touched = isPointTouched(aGXYContext, snapPoint);
      }
    }

    if (touched) {
      try {

        pen.moveTo(snapPoint, mwt, vwt);

        // The icon is centred on the pen position. For example, a 10-pixel-wide icon with the pen
        // at x 100 is drawn from x 95.
        if (snapIcon != null) {
          snapIcon.paintIcon(null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2, pen.getY() - snapIcon.getIconHeight() / 2);
        } else {
          // The fallback is a 6-by-6 square whose top-left is 3 pixels up and left of the snap
          // point.
          aGraphics.drawRect(pen.getX() - 3, pen.getY() - 3, 6, 6);
        }
      } catch (TLcdOutOfBoundsException e) {
        // the snap point is outside of the valid bounds, skip painting it
      }

    }
  }

  protected void paintEditFeedback(ILcdShape aShape, Graphics aGraphics, int aTouchedLocation, ILcdGXYContext aGXYContext) {
    //to be overridden by sub-classes
  }

  /**
   * The outline is always built and the fill path only when one is passed. This base version
   * always returns true, so paint and boundsSFCT always proceed.
   */
  protected boolean buildPaths(MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdAWTPath aPathSFCT, ILcdAWTPath aPathForFillSFCT) {
    buildPath(aShapeCache, aRenderMode, aGXYContext, aPathSFCT, false);
    if (aPathForFillSFCT != null) {
      buildPath(aShapeCache, aRenderMode, aGXYContext, aPathForFillSFCT, true);
    }
    return true;
  }

  /**
   * Only the outline is stroked here. The fill path is accepted but not used by this base version.
   */
  protected void paintPath(MyShapeCache aShapeCache, ILcdAWTPath aAWTPath, ILcdAWTPath aAWTPathForFill, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    applyLineStyle(aGraphics, aShapeCache, aRenderMode, aGXYContext);
    aAWTPath.drawPolyline(aGraphics);
  }

  /**
   * With caching on and an ILcdCache shape, the same MyShapeCache is reused across calls until
   * clearCache empties it. Otherwise a fresh cache is made on every call. Either way,
   * updateForContext runs so paths from another world reference are dropped.
   */
  protected MyShapeCache getShapeCache(ILcdShape aShape, ILcdGXYContext aGXYContext) {
    MyShapeCache ret;
    if (fPaintCache && (aShape instanceof ILcdCache)) {
      ILcdCache cacher = (ILcdCache) aShape;
      ret = (MyShapeCache) cacher.getCachedObject(this);
      if (ret == null) {
        ret = createShapeCache(aShape);
        cacher.insertIntoCache(this, ret);
      }
    } else {
      ret = createShapeCache(aShape);
    }
    ret.updateForContext(aGXYContext);
    return ret;
  }

  protected abstract MyShapeCache createShapeCache(ILcdShape aShape);

  /**
   * Builds the general path of the shape.
   * <p/>
   * The geometry of the shape is only approximated giving an acceptable error as indicated by
   * {@link ALcdGXYPen#getViewDistanceThreshold()} and {@link ALcdGXYPen#getWorldDistanceThreshold()}.
   * These parameters result in an optimal worldDistanceThreshold that is used for approximating
   * the geometry of the shape. The smaller the error tolerance, the more implicit points are
   * constructed in order to approximate the shape's geometry below the error tolerance. These points
   * can be reused when the viewTransformation remains the same.
   * If the scale of the view changes, or in other words, the worldDistanceThreshold changes,
   * the points inside the cached generalpath become invalid and are recalculated with the new worlddistanceThreshold.
   *
   * @param aShapeCache   The cache where the generalpath should be stored in
   * @param aRenderMode   The current renderMode of the painter.
   * @param aGXYContext   The current context of the painter
   * @param aGeneralPath  The generalpath that should be build. This must be initialized with an empty path.
   * @return A boolean indicating if the generalpath could be build.
   */
  protected abstract boolean buildGeneralPath(MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPath);

  /**
   * Turns the shape into view coordinates in aResult. When caching applies, it goes through a
   * world-coordinate general path that is kept on the cache and rebuilt when the scale drifts.
   * Otherwise buildAWTPath draws straight into aResult.
   */
  protected void buildPath(MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdAWTPath aResult, boolean aFilled) {

    ILcdGeneralPath generalPath = aShapeCache.getGeneralPath();

    // A general path is used either for filling a complete shape or when the shape can carry
    // cached data. In any other case, a stored general path is thrown away in the else branch
    // below.
    if ((aFilled && aShapeCache.isComplete()) || (fPaintCache && (aShapeCache.getShape() instanceof ILcdCache))) {

      boolean skipGeneralPath = false;

      ALcdGXYPen pen = null;
      double optimalWorldDistanceTreshold = 0;

      // The threshold can only be derived from an ALcdGXYPen. With another pen it stays 0, and any
      // existing general path is reused without a scale check.
      if (aGXYContext.getGXYPen() instanceof ALcdGXYPen) {
        pen = (ALcdGXYPen) aGXYContext.getGXYPen();

        optimalWorldDistanceTreshold = computeOptimalThreshold(pen, aGXYContext);

        // Check if it would be better to bypass the general path when the threshold gets too small.
        if (optimalWorldDistanceTreshold < 1) {
          generalPath = null;
          aShapeCache.updateGeneralPath(null, null, 0.0);
          skipGeneralPath = !aFilled;
        } else if (generalPath != null) {

          double generalPathWorldDistanceTreshold = aShapeCache.getGeneralPathWorldDistanceTreshold();
          // check if the scale of the view has been changed so much that we have to recalculate a new generalpath
          if (optimalWorldDistanceTreshold > 2 * generalPathWorldDistanceTreshold || optimalWorldDistanceTreshold < 0.5 * generalPathWorldDistanceTreshold) {
            generalPath = null;
            aShapeCache.updateGeneralPath(null, null, 0.0);
          }
        }
      }

      if (generalPath == null && !skipGeneralPath) {
        generalPath = new TLcdGeneralPath();
        // The pen's threshold is set to the optimal value only while buildGeneralPath runs, then
        // restored, so the pen's own setting is unchanged afterwards.
        double oldPenWorldDistanceTreshold = 0.0;
        if (pen != null) {
          oldPenWorldDistanceTreshold = pen.getWorldDistanceThreshold();
          pen.setWorldDistanceThreshold(optimalWorldDistanceTreshold);
        }
        buildGeneralPath(aShapeCache, aRenderMode, aGXYContext, generalPath);
        if (pen != null) {
          pen.setWorldDistanceThreshold(oldPenWorldDistanceTreshold);
        }
        // The path is stored with the world reference and threshold it was built for.
        // updateForContext and the scale check above compare against these values. The fill
        // variant is cleared because it was derived from the old path.
        aShapeCache.updateGeneralPath(generalPath, aGXYContext.getModelXYWorldTransformation().getXYWorldReference(), optimalWorldDistanceTreshold);
        aShapeCache.setGeneralPathForFill(null);
      }

    } else if (generalPath != null) {
      generalPath = null;
      aShapeCache.updateGeneralPath(null, null, 0.0);
    }

    if (generalPath != null) {
      // cache the path fixed for filling
      if (aFilled && aShapeCache.getGeneralPathForFill() == null) {
        TLinGXYWorldBoundaryUtil util = new TLinGXYWorldBoundaryUtil();
        TLinWorldBoundary boundary = util.getWorldBoundary(aGXYContext.getGXYView());
        generalPath = util.fixPathForFill(boundary, generalPath, aShapeCache.getShape(), aGXYContext);
        aShapeCache.setGeneralPathForFill(generalPath);
      } else if (aFilled) {
        generalPath = aShapeCache.getGeneralPathForFill();
      }

      aGXYContext.getGXYPen().resetPosition();
      // The cached path is in world coordinates, so only the view-world transformation is needed
      // to append it to aResult in view pixels.
      aGXYContext.getGXYPen().appendGeneralPath(generalPath, aGXYContext.getGXYViewXYWorldTransformation(), aResult);
    } else {
      // Used when no general path applies, for example when the threshold is below 1 and an
      // outline is being built.
      buildAWTPath(aShapeCache, aRenderMode, aGXYContext, aResult);
    }
  }

  // computes the worldDistanceTreshold that matches the viewDistanceTreshold
  private double computeOptimalThreshold(ALcdGXYPen aPen, ILcdGXYContext aGXYContext) {
    return Math.min(aPen.getViewDistanceThreshold() / aGXYContext.getGXYView().getScale(), aPen.getWorldDistanceThreshold());
  }

  protected abstract boolean buildAWTPath(MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdAWTPath aResult);

  /**
   * Repeats paint's edit preview, so the returned view bounds cover the shape as it is being
   * dragged, not only its stored geometry.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    MyShapeCache shapeCache = getShapeCache(shape, aGXYContext);

    int[] editResult = new int[1];
    MyShapeCache[] editedShape = new MyShapeCache[1];
    applyEdit(shapeCache, aGraphics, aRenderMode, aGXYContext, editResult, editedShape);
    int touched_edit = editResult[0];
    shapeCache = editedShape[0];

    bodyPath.reset();
    fillPath.reset();

    // For areas the fill path is measured, because it can differ from the outline after fixing
    // against the world boundary.
    boolean bodyAWTPathCalculated = buildPaths(shapeCache, aRenderMode, aGXYContext, bodyPath, isArea() ? fillPath : null);

    if (bodyAWTPathCalculated) {

      if (isArea()) {
        fillPath.calculateAWTBoundsSFCT(awtBounds);
      } else {
        bodyPath.calculateAWTBoundsSFCT(awtBounds);
      }
      // awtBounds is a shared scratch rectangle in view pixels. Its values are copied into the
      // caller's bounds.
      aBoundsSFCT.move2D(awtBounds.x, awtBounds.y);
      aBoundsSFCT.setWidth(awtBounds.width);
      aBoundsSFCT.setHeight(awtBounds.height);

      // creating, reshaping or translating
      if ((aRenderMode & 0x100) != 0
          || (aRenderMode & 0x80) != 0
          || (aRenderMode & 0x40) != 0) {
        // Subclasses can grow the bounds to cover their edit feedback, and get the part touched by
        // the edit to do so.
        extendBoundsForEdit(aGraphics, shapeCache.getShape(), touched_edit, aGXYContext, aBoundsSFCT);
      }

      extendBoundsForHandle(shapeCache, touched_edit, aGraphics, aRenderMode, aGXYContext, aBoundsSFCT);

      extendBoundsForHandles(shapeCache, touched_edit, aGraphics, aRenderMode, aGXYContext, aBoundsSFCT);
    } else {
      // Raised when buildPaths reports no path. This base buildPaths always returns true, so only
      // an overriding subclass reaches this branch.
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  protected void extendBoundsForHandle(MyShapeCache aShapeCache, int aEditTouchedId, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
    //subclasses extend if necessary
  }

  /**
   * Grows the bounds on every side by the pen's hot point size so handles drawn at the edges are
   * included. For example, bounds at (10,20) of size 100x50 with size 4 become (6,16) of size
   * 108x58.
   */
  protected void extendBoundsForHandles(MyShapeCache aShapeCache, int aEditTouchedId, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {

    // Extend bounds with handle size
    if (!isHandlesPaintMode(aRenderMode)) {
      return;
    }

    double d = aGXYContext.getGXYPen().getHotPointSize();
    aBoundsSFCT.translate2D(-d, -d);
    aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2 * d);
    aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2 * d);
  }

  protected void extendBoundsForEdit(Graphics aGraphics, ILcdShape aShape, int aTouchedLocation, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
  }

  /**
   * No edit preview is applied, so the test runs against the stored shape.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return getTouchedPart(getShapeCache(shape, aGXYContext), aGraphics, aRenderMode, aGXYContext) > 0;
  }

  /**
   * Builds the trace text from the render bits. For example, a mode with the BODY and DEFAULT bits
   * gives "BODY DEFAULT ".
   */
  private String painterMode(int aRenderMode) {
    String str = "";

    if ((aRenderMode & 1) != 0) {
      str += "BODY ";
    }

    if ((aRenderMode & 0x100) != 0) {
      str += "CREATING ";
    }

    if ((aRenderMode & 0x10) != 0) {
      str += "DEFAULT ";
    }

    if ((aRenderMode & 2) != 0) {
      str += "HANDLES ";
    }

    if ((aRenderMode & 0x80) != 0) {
      str += "RESHAPING ";
    }

    if ((aRenderMode & 0x20) != 0) {
      str += "SELECTED ";
    }

    if ((aRenderMode & 4) != 0) {
      str += "SNAPS ";
    }

    if ((aRenderMode & 0x40) != 0) {
      str += "TRANSLATING ";
    }

    return str;
  }

  /**
   * The first visible handle within the handle sensitivity wins, in getHandleIds order. Outside
   * creating mode, the drag delta is subtracted so the test uses the point where the drag started
   * rather than where the mouse is now.
   */
  private int findTouchedHandle(MyShapeCache aShapeCache, int aRenderMode, Graphics aGraphics, ILcdGXYContext aGXYContext) {

    int x = aGXYContext.getX();
    int y = aGXYContext.getY();

    if (!TLinGXYPainterUtil.isCreatingPaintMode(aRenderMode)) {
      x -= aGXYContext.getDeltaX();
      y -= aGXYContext.getDeltaY();
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    int[] handles = getHandleIds(aShapeCache, aGraphics, aGXYContext);

    for (int handleId : handles) {
      if (isHandleVisible(handleId, aShapeCache, aGraphics, aRenderMode, aGXYContext)) {
        if (fillEditablePoint(aShapeCache, handleId, worldPoint)) {
          // The world point is filled with the handle's model location, and the pen projects it
          // through both transformations before comparing with x and y.
          if (pen.isTouched(worldPoint, x, y, TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, pen.getHotPointSize()), mwt, vwt)) {
            return handleId;
          }
        }
      }
    }
    return TOUCH_NONE;
  }

  /**
   * Handles take priority over the body. The body counts only in BODY mode and when canEditShape
   * agrees.
   */
  private int getTouchedPart(MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {

    int touched_shape_handle = findTouchedHandle(aShapeCache, aRenderMode, aGraphics, aGXYContext);
    if (touched_shape_handle != TOUCH_NONE) {
      return touched_shape_handle;
    }

    //is the shape body touched?
    if ((aRenderMode & 1) != 0 && canEditShape(aShapeCache, aGraphics, aRenderMode, aGXYContext)) {
      return TOUCH_BODY;
    }

    return TOUCH_NONE;
  }

  /**
   * When more than one editing bit is set, creating wins over translating, and translating over
   * reshaping. Nothing touched, or no editing bit, gives null.
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    MyShapeCache shapeCache = getShapeCache(shape, aGXYContext);
    int touched = getTouchedPart(shapeCache, aGraphics, aRenderMode, aGXYContext);
    if (touched != TOUCH_NONE) {
      if ((aRenderMode & 0x100) != 0) {
        return getCreatingCursor(touched, shapeCache, aGraphics, aRenderMode, aGXYContext);
      } else if ((aRenderMode & 0x40) != 0) {
        return getTranslatingCursor(touched, shapeCache, aGraphics, aRenderMode, aGXYContext);
      } else if ((aRenderMode & 0x80) != 0) {
        return getReshapingCursor(touched, shapeCache, aGraphics, aRenderMode, aGXYContext);
      }
    }
    return null;
  }

  protected Cursor getCreatingCursor(int aTouched, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return null;
  }

  /**
   * A touch that the subclass classes as a reshape touch shows the crosshair, and any other touch
   * shows the move cursor.
   */
  protected Cursor getTranslatingCursor(int aTouched, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (isReshapeTouch(aTouched)) {
      return sCursorReshaping;
    } else {
      return sCursorTranslating;
    }
  }

  protected Cursor getReshapingCursor(int aTouched, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return null;
  }

  /**
   * setObject is called only when a different object, compared by identity, is passed. Unsupported
   * objects throw from there.
   */
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != getShape2()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Unlike paint, this edits the cache of the real shape, not a clone. The edit counts as applied
   * when editShape returns a part above zero.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return editShape(aGraphics, getShapeCache(shape, aGXYContext), aRenderMode, aGXYContext) > 0;
  }

  protected int editShape(Graphics aGraphics, MyShapeCache aShapeCache, int aEditMode, ILcdGXYContext aGXYContext) {
    int result = 0;

    // translating
    if ((aEditMode & 0x40) != 0) {
      // Small drags are discarded before any hit testing. With the default delta of 3, a drag of
      // (2,-1) returns 0, while (3,0) goes on.
      if (Math.abs(aGXYContext.getDeltaX()) < minimumEditDelta && Math.abs(aGXYContext.getDeltaY()) < minimumEditDelta) {
        return 0;
      }
    }

    try {
      // The touch test needs paint-mode flags, so the edit mode is converted back.
      int touched = getTouchedPart(aShapeCache, aGraphics, TLinGXYPainterUtil.editModeToPaintMode(aEditMode), aGXYContext);
      // The branches are tested in this order. A mode carrying any of these three bits goes to
      // applyEditAt even if the translate or reshape bit is also set.
      if ((aEditMode & 0x200) != 0 || (aEditMode & 0x100) != 0 || (aEditMode & 0x400) != 0) {
        result = applyEditAt(aShapeCache, aGraphics, aEditMode, aGXYContext, touched);
      } else if ((aEditMode & 0x40) != 0) {
        result = editTouchedPoint(aShapeCache, aGraphics, aEditMode, aGXYContext, touched);
      } else if ((aEditMode & 0x80) != 0) {
        result = reshapeShape(aShapeCache, aGraphics, aEditMode, aGXYContext, touched);
      }
    } catch (TLcdOutOfBoundsException e) {
      // the edit falls outside of the valid bounds, nothing is edited
    }

    // After a successful edit, everything cached on the shape is dropped, so the next
    // getShapeCache call builds a fresh MyShapeCache from the new geometry.
    if (result != TOUCH_NONE && (getShape2() instanceof ILcdCache)) {
      ((ILcdCache) getShape2()).clearCache();
    }

    return result;
  }

  protected abstract int applyEditAt(MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched) throws TLcdOutOfBoundsException;

  /**
   * A reshape touch moves that point to the snap target or to the current mouse position. Any
   * other touch translates the whole shape and may then snap the touched point. Both paths
   * invalidate the cached paths.
   */
  protected int editTouchedPoint(MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    if (isReshapeTouch(aTouched)) {
      if (canSnapTo(aShapeCache, aGraphics, aGXYContext)) {
        computeSnapPoint(aGXYContext, modelPoint3D);
      } else {
        // find WorldPoint
        vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
        // get the modelpoint from worldpoint
        mwt.worldPoint2modelSFCT(worldPoint, modelPoint3D);
      }
      fillPoint(aShapeCache, aTouched, (ILcdPoint) modelPoint3D);
      aShapeCache.invalidateCache();
    } else {
      // Snap acceptance is evaluated before translateShape moves the shape.
      boolean accept_snap_target = acceptSnapTarget(aGraphics, aGXYContext);

      // translate
      translateShape(aShapeCache, aGraphics, aEditMode, aGXYContext, aTouched);

      if (accept_snap_target) {
        moveToSnapTarget(aGXYContext, aShapeCache, aTouched);
      }

      aShapeCache.invalidateCache();
      // A translation with nothing touched still counts as an edit of the body.
      if (aTouched == TOUCH_NONE) {
        return TOUCH_BODY;
      }
    }
    return aTouched;
  }

  /**
   * Keeps the drag in view space. For example, with the focus point drawn at (100,50) and a delta
   * of (10,-5), the shape's focus is moved to the model point under (110,45).
   */
  protected void translateShape(MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched) throws TLcdOutOfBoundsException {
    // translate:
    // convert dx,dy into model coordinates
    // then move the shape's focus point there
    ILcd2DEditableShape editableShape = (ILcd2DEditableShape) aShapeCache.getShape();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdPoint focusPoint = editableShape.getFocusPoint();
    pen.moveTo(focusPoint, mwt, vwt);

    vwt.viewXYPoint2worldSFCT(pen.getX() + aGXYContext.getDeltaX(), pen.getY() + aGXYContext.getDeltaY(), worldPoint);
    mwt.worldPoint2modelSFCT(worldPoint, modelPoint3D);
    editableShape.move2D(modelPoint3D.getX(), modelPoint3D.getY());
  }

  protected abstract int reshapeShape(MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched) throws TLcdOutOfBoundsException;

  protected abstract boolean isReshapeTouch(int aTouched);

  /**
   * Snapping is attempted only when canSnapTo allows it. The result is true only if the point
   * could also be set.
   */
  protected boolean trySnapEdit(MyShapeCache aShapeCache, int aPointId, Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return canSnapTo(aShapeCache, aGraphics, aGXYContext) && moveToSnapTarget(aGXYContext, aShapeCache, aPointId);
  }

  /**
   * When the snap target lives in another layer with a different model reference, the point is
   * converted through the model-model transformation. That transformation's references are set in
   * canSnapTo, so canSnapTo must run first.
   */
  protected void computeSnapPoint(ILcdGXYContext aGXYContext, ILcd3DEditablePoint aResult) throws TLcdOutOfBoundsException {
    ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
    ILcdGXYLayer shape_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();

    // if needed, convert the point to model coordinates
    if (snap_layer != shape_layer
        && !snap_layer.getModel().getModelReference().equals(shape_layer.getModel().getModelReference())) {
      getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, aResult);
    } else {
      aResult.move2D(snap_point);
    }
  }

  /**
   * An out-of-bounds conversion is treated as a failed snap rather than raised.
   */
  private boolean moveToSnapTarget(ILcdGXYContext aGXYContext, MyShapeCache aShapeCache, int aTouchedPoint) {
    try {
      computeSnapPoint(aGXYContext, modelPoint3D);
      return fillPoint(aShapeCache, aTouchedPoint, (ILcdPoint) modelPoint3D);
    } catch (TLcdOutOfBoundsException exception) {
      return false;
    }
  }

  /**
   * Scratch points shared by many methods. Each call overwrites them, so their values are
   * meaningful only within the call that filled them.
   */
  private transient ILcd3DEditablePoint modelPoint3D = new TLcdXYZPoint();
  private transient TLcdXYPoint worldPoint = new TLcdXYPoint();
  private transient TLcdXYPoint snapPoint = new TLcdXYPoint();

  /**
   * Converts snap points between model references when snapping across layers.
   * setModelModelTransformationClass can replace it.
   */
  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();

  /**
   * Instantiated by reflection with a no-argument constructor. If this fails, the error is logged
   * and the previous transformation is kept. A null class sets the transformation to null, and
   * canSnapTo then skips reference conversion.
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
    try {
      modelModelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    } catch (InstantiationException exception) {
      fLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Instantiation exception:" + exception.getMessage() + ".");
    } catch (IllegalAccessException exception) {
      fLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Illegal access exception:" + exception.getMessage() + ".");
    } catch (ClassCastException exception) {
      fLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. " +
                    "The class does not implement ILcdModelModelTransformation:" + exception.getMessage() + ".");
    } catch (NullPointerException exception) {
      modelModelTransformation = null;
    }
  }

  private ILcdModelModelTransformation getModelModelTransformation() {
    return modelModelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return canSnapTo(getShapeCache(shape, aGXYContext), aGraphics, aGXYContext);
  }

  /**
   * Refuses non-editable shapes and non-point targets. It then needs the same layer, an equal
   * model reference, or a successful conversion of the point, and finally asks the subclass
   * whether the snap touches the shape.
   */
  protected boolean canSnapTo(MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (!isEditableShape(aShapeCache.getShape())) {
      return false;
    }

    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

    // we can only snap to points
    if (!(snap_target instanceof ILcdPoint)) {
      return false;
    }

    ILcdPoint snap_point = (ILcdPoint) snap_target;

    boolean same_layer = (snap_target_layer == object_layer);
    // With no snap target layer this is false, so only the same-layer test or a conversion can
    // allow the snap.
    boolean same_model_ref = (snap_target_layer != null)
                             && (object_layer.getModel().getModelReference().equals(snap_target_layer.getModel().getModelReference()));

    //The model modelTransformation must be checked
    boolean compatible_model_ref = false;
    // The transformation's source and destination are set here and left in place, so
    // computeSnapPoint can later reuse them.
    if (!same_model_ref && (snap_target_layer != null) && (getModelModelTransformation() != null)) {
      try {
        getModelModelTransformation().setSourceReference(object_layer.getModel().getModelReference());
        getModelModelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());
        getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint3D);
        compatible_model_ref = true;
      } catch (TLcdOutOfBoundsException ex) {
        compatible_model_ref = false;
      }
    }


    // The snap point must be usable in this shape's model reference by at least one of the three
    // routes.
    if (!(same_layer || same_model_ref || compatible_model_ref)) {
      return false;
    }

    // handles and selected
    int touched = getTouchedPart(aShapeCache, aGraphics, 34, aGXYContext);

    return isSnapTouched(aShapeCache, touched, snap_point, aGraphics, aGXYContext);
  }

  protected abstract boolean isSnapTouched(MyShapeCache aShapeCache, int aTouched, ILcdPoint aSnap, Graphics aGraphics, ILcdGXYContext aGXYContext);

  /**
   * Looks for the first snap point of this shape that lies under the mouse. Only visible handles
   * count, unless snapping to invisible points is enabled.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    boolean touched = false;
    MyShapeCache shapeCache = getShapeCache(shape, aGXYContext);

    int[] snapPointIds = getSnapPointIds(shapeCache, aGraphics, aGXYContext);

    for (int snap_point_index = 0; snap_point_index < snapPointIds.length && !touched; snap_point_index++) {
      int pointId = snapPointIds[snap_point_index];
      // body, handles and default
      boolean canSnap = isHandleVisible(pointId, shapeCache, aGraphics, 19, aGXYContext) || isSnapToInvisiblePoints();
      if (canSnap && fillEditablePoint(shapeCache, pointId, snapPoint)) {
        touched = isPointTouched(aGXYContext, snapPoint);
      }
    }

    // snapPoint is a reused scratch field, so a clone is returned to keep later calls from
    // changing the caller's target.
    return touched ? snapPoint.clone() : null;
  }

  /**
   * Writes the location of the given point id into the scratch point. false means no location was
   * written.
   */
  protected abstract boolean fillEditablePoint(MyShapeCache aShapeCache, int aTouched, ILcd2DEditablePoint aNewLocation);

  /**
   * Moves the given point id of the cached shape to the new location and reports whether that
   * happened.
   */
  protected abstract boolean fillPoint(MyShapeCache aShapeCache, int aTouched, ILcdPoint aNewLocation);

  /**
   * Ids tested by paintSnaps and snapTarget, in the order given.
   */
  protected abstract int[] getSnapPointIds(MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext);

  /**
   * Ids drawn and hit-tested as handles. Order decides which handle wins in findTouchedHandle.
   */
  protected abstract int[] getHandleIds(MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext);

  protected abstract boolean isHandleVisible(int aHandleId, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext);

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return true;
  }

  /**
   * The test position is the mouse location minus the drag delta, which is where the drag began,
   * and the tolerance comes from the pen's hot point size.
   */
  private boolean isPointTouched(ILcdGXYContext aGXYContext, ILcdPoint aPoint) {
    return aGXYContext.getGXYPen().isTouched(aPoint,
                                             aGXYContext.getX() - aGXYContext.getDeltaX(),
                                             aGXYContext.getY() - aGXYContext.getDeltaY(),
                                             TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                                             aGXYContext.getModelXYWorldTransformation(),
                                             aGXYContext.getGXYViewXYWorldTransformation());
  }

  protected abstract boolean canEditShape(MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext);

  /**
   * Scratch bounds filled by anchorPointSFCT through boundsSFCT.
   */
  private transient TLcdXYBounds anchorBounds = new TLcdXYBounds();

  /**
   * The anchor is the centre of the view bounds, truncated to int. For example, bounds at x 6 with
   * width 108 give x 60.
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    boundsSFCT(aGraphics, aRenderMode, aGXYContext, anchorBounds);
    aPointSFCT.x = (int) (anchorBounds.getLocation().getX() + anchorBounds.getWidth() / 2);
    aPointSFCT.y = (int) (anchorBounds.getLocation().getY() + anchorBounds.getHeight() / 2);
  }

  /**
   * Shallow copy. The snap icon, the model-model transformation and a cloneable line style are
   * copied, the owner is cleared, and the scratch fields are recreated so the copies do not share
   * them. The shape reference comes through the shallow copy unchanged.
   */
  @Override
  public Object clone() {
    try {
      ALcdGXYShapePainterSupport clone = (ALcdGXYShapePainterSupport) super.clone();

      // this should be set by owner
      clone.owner = null;

      //copy properties
      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }
      if (modelModelTransformation != null) {
        clone.modelModelTransformation = GeometryUtil.cloneTransformation(modelModelTransformation);
      }
      if (lineStyle instanceof ILcdCloneable) {
        clone.lineStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) lineStyle).clone();
      }
      clone.resetTransients();
      return clone;
    } catch (CloneNotSupportedException exception) {
      throw new RuntimeException(exception);
    }
  }

  /**
   * Makes sure that transient field are set to non-null values when deserializing.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    resetTransients();
  }

  /**
   * Initializes all transient fields
   */
  protected void resetTransients() {
    bodyPath = new TLcdAWTPath();
    fillPath = new TLcdAWTPath();
    awtBounds = new Rectangle();
    anchorBounds = new TLcdXYBounds();
    worldPoint = new TLcdXYPoint();
    modelPoint3D = new TLcdXYZPoint();
    snapPoint = new TLcdXYPoint();
  }

  @Override
  public Object getObject() {
    return getShape2();
  }

  /**
   * The object being painted or edited. setObject sets it after type checks.
   */
  private transient ILcdShape shape;
  private transient TLcdAWTPath bodyPath = new TLcdAWTPath();
  private transient TLcdAWTPath fillPath = new TLcdAWTPath();
  private transient Rectangle awtBounds = new Rectangle();

  /**
   * Per-shape state kept between paints. It holds the shape, the ellipsoid of the layer's
   * reference, and a world-coordinate general path with the world reference and threshold it was
   * built for, plus a fill variant. The class is an inner class and logs through the enclosing
   * editor.
   */
  protected abstract class MyShapeCache implements Cloneable {

    private ILcdShape shape;
    private ILcdEllipsoid fEllipsoid = null;

    private ILcdXYWorldReference generalPathWorldReference;
    private ILcdGeneralPath generalPath;
    private ILcdGeneralPath generalPathForFill;
    private double generalPathWorldDistanceTreshold;

    protected MyShapeCache(ILcdShape aShape) {
      shape = aShape;
    }

    /**
     * Called on every getShapeCache. Cached paths are dropped when the view's world reference
     * differs from the one they were built in. The ellipsoid is then refreshed and
     * ellipsoidChanged is called on any change, including to or from null.
     */
    public void updateForContext(ILcdGXYContext aGXYContext) {
      // check if the view has changed and if the generalpath should be invalidated
      ILcdGXYView view = aGXYContext.getGXYView();
      if (generalPathWorldReference != null) {
        if (!generalPathWorldReference.equals(view.getXYWorldReference())) {
          generalPath = null;
          generalPathForFill = null;
          generalPathWorldReference = null;
          generalPathWorldDistanceTreshold = 0;
        }
      }

      ILcdEllipsoid newEllipsoid = null;
      ILcdModelReference reference = aGXYContext.getGXYLayer().getModel().getModelReference();
      // An ellipsoid is taken only from a geodetic reference, or from a grid reference whose
      // projection is a TLinGeodesic. For any other reference it is null.
      if ((reference instanceof ILcdGeodeticReference) || (reference instanceof ILcdGridReference &&
                                                           ((ILcdGridReference) reference).getProjection() instanceof TLinGeodesic)) {
        newEllipsoid = ((ILcdGeoReference) reference).getGeodeticDatum().getEllipsoid();
      }

      boolean ellipsoidsEqual;
      if (newEllipsoid == null) {
        ellipsoidsEqual = fEllipsoid == null;
      } else {
        ellipsoidsEqual = newEllipsoid.equals(fEllipsoid);
      }
      if (!ellipsoidsEqual) {
        fEllipsoid = newEllipsoid;
        ellipsoidChanged();
      }
    }

    public ILcdGeneralPath getGeneralPath() {
      return generalPath;
    }

    /**
     * The third value is stored as the world distance threshold. buildPath passes the optimal
     * threshold, or 0 when clearing.
     */
    public void updateGeneralPath(ILcdGeneralPath aGeneralPath, ILcdXYWorldReference aWorldReference, double aViewScale) {
      this.generalPath = aGeneralPath;
      this.generalPathWorldReference = aWorldReference;
      this.generalPathWorldDistanceTreshold = aViewScale;
    }

    public ILcdGeneralPath getGeneralPathForFill() {
      return generalPathForFill;
    }

    public void setGeneralPathForFill(ILcdGeneralPath aGeneralPathForFill) {
      generalPathForFill = aGeneralPathForFill;
    }

    public ILcdXYWorldReference getGeneralPathWorldReference() {
      return generalPathWorldReference;
    }

    public double getGeneralPathWorldDistanceTreshold() {
      return generalPathWorldDistanceTreshold;
    }

    public final ILcdEllipsoid getEllipsoid() {
      return fEllipsoid;
    }

    /**
     * Hook for subclasses to drop data that depends on the ellipsoid. It runs only when
     * updateForContext sees a change.
     */
    protected void ellipsoidChanged() {

    }

    public final ILcdShape getShape() {
      return shape;
    }

    /**
     * The shape is cloned so edits on the copy leave the original alone. Cached paths and their
     * world reference are cleared, while the ellipsoid is kept. If cloning fails, the error is
     * logged and null is returned.
     */
    @Override
    protected Object clone() {
      try {
        MyShapeCache shapeCache = (MyShapeCache) super.clone();
        shapeCache.shape = (ILcdShape) shape.clone();
        shapeCache.generalPath = null;
        shapeCache.generalPathForFill = null;
        shapeCache.generalPathWorldReference = null;
        return shapeCache;
      } catch (CloneNotSupportedException ex) {
        fLogger.error("Cloning of shape failed: " + shape, this, ex);
        return null;
      }
    }

    /**
     * buildPath reuses a cached path for a fill only when this is true, or when shape caching is
     * active.
     */
    public abstract boolean isComplete();

    /**
     * Clears the general path, its fill variant, its world reference and threshold, so the next
     * buildPath starts from scratch. The ellipsoid is kept.
     */
    public void invalidateCache() {
      generalPathWorldReference = null;
      generalPath = null;
      generalPathForFill = null;
      generalPathWorldDistanceTreshold = 0;
    }
  }
}
