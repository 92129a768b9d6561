package com.luciad.view.gxy.editor;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.transform.PathTransformer;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.paint.stroke.LineStylePainter;
import com.luciad.internal.view.paint.stroke.StrokeLineStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.transformation.IdentityModelTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYGeneralPath;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.GXYProjection;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.ScalablePen;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Base editor for one shape that a subclass paints, hit-tests and reshapes. It keeps one shape at
 * a time, and it reuses scratch points and paths between calls. So an instance must not be used
 * from two threads at once, and it must not be re-entered while it is painting.
 */
abstract class AbstractShapeEditor implements CompositeCurveElement, ILcdGXYEditor {

  /**
   * Reshape cursor shared by all editors; getMovingCursor returns it when the hit part is a
   * reshaping handle.
   */
  private static Cursor sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  protected static final int MODE_NONE = 0;

  protected static final int MODE_DEFAULT = 1;

  protected AbstractGXYPainter gxyObject;

  protected Logger logger;

  private boolean fPaintCache = true;
  private boolean snapToInvisiblePoints = false;
  private int minimumEditDelta = 3;

  private Style lineStyle = AbstractGXYPainter.defaultLineStyle;
  private ILcdIcon snapIcon = new SymbolIcon(2, 9, Color.magenta);

  /**
   * Maps points from the snap layer's model into this layer's model. This only happens when the
   * two model references differ. It is null after setModelModelTransformationClass was given a
   * null class, and then transforming across references is skipped.
   */
  private ModelXYTransformation modelTransformation = new IdentityModelTransformation();

  /**
   * Transient fields are rebuilt by resetTransientFields after cloning or deserialization, so they
   * must never be null when painting.
   */
  private transient ILcdShape shape;
  private transient PathBuilder mainPath = new PathBuilder();
  private transient PathBuilder auxPath = new PathBuilder();
  private transient Rectangle boundsRect = new Rectangle();
  private transient ILcd3DEditablePoint scratchShape = new Point3D();
  private transient MutablePoint2D scratchPoint = new MutablePoint2D();
  private transient MutablePoint2D snapPoint = new MutablePoint2D();
  private transient ILcd2DEditableBounds anchorBounds = new TLcdXYBounds();

  /**
   * The logger is named after the painter's class, not this editor's, so messages show up under
   * the painter.
   */
  protected AbstractShapeEditor(AbstractGXYPainter gxyObject) {
    this.gxyObject = gxyObject;
    this.logger = LoggerFactory.getLogger(gxyObject.getClass().getName());

  }

  public AbstractGXYPainter getGxyObject() {
    return gxyObject;
  }

  public void setGxyObject(AbstractGXYPainter gxyObject) {
    this.gxyObject = gxyObject;
  }

  @Override
  public String getDisplayName() {
    return gxyObject.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    gxyObject.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    gxyObject.removePropertyChangeListener(listener);
  }

  protected abstract void firePropertyChangeEvent(PropertyChangeEvent event);

  @Override
  public void setObject(Object object) {

    // Rejects null as well, since instanceof is false for null; the message then reads "null is
    // not a shape".
    if (!(object instanceof ILcdShape)) {
      throw new ClassCastException(object + " is not a shape");
    }
    // A shape of the right type can still be refused by the subclass; in that case the current
    // shape is kept unchanged.
    if (!isSupportedShape((ILcdShape) object)) {
      throw new ClassCastException(object + " is not a supported shape");
    }
    this.shape = (ILcdShape) object;
  }

  @Override
  public Object getObject() {
    return getShape();
  }

  /**
   * Tests whether the given shape can be assigned to this editor.
   *
   * @param aShape a shape to test
   *
   * @return true if the shape is supported
   */
  protected abstract boolean isSupportedShape(ILcdShape aShape);

  protected abstract boolean acceptsShape(ILcdShape aShape);

  public ILcdShape getShape() {
    return shape;
  }

  public void setPaintCache(boolean fPaintCache) {
    if (this.fPaintCache != fPaintCache) {
      this.fPaintCache = fPaintCache;
      // Fires only on a real change, so listeners on the painter never see an event with equal old
      // and new values.
      if (fPaintCache == true) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  public void setSnapToInvisiblePoints(boolean b) {
    if (snapToInvisiblePoints != b) {
      snapToInvisiblePoints = b;
      if (snapToInvisiblePoints == true) {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  public void setLineStyle(Style lineStyle) {
    // Fires unless both old and new are null or equal, so setting the same style twice notifies
    // once.
    if (this.lineStyle != null && !this.lineStyle.equals(lineStyle) ||
        this.lineStyle == null && lineStyle != null) {
      Style tmp = this.lineStyle;
      this.lineStyle = lineStyle;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "lineStyle", tmp, this.lineStyle));
    }
  }

  public Style getLineStyle() {
    return lineStyle;
  }

  public void setSnapIcon(ILcdIcon snapIcon) {
    // Same change rule as setLineStyle: null-to-null and equal icons fire no event.
    if (this.snapIcon != null && !this.snapIcon.equals(snapIcon) ||
        this.snapIcon == null && snapIcon != null) {

      ILcdIcon tmp = this.snapIcon;
      this.snapIcon = snapIcon;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", tmp, this.snapIcon));
    }
  }

  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Pixel threshold used by applyEdit. With the default 3, a drag of (2, -2) is ignored, while (3,
   * 0) or (0, 5) edits the shape. A value of 0 or less never suppresses anything.
   */
  public void setMinimumEditDelta(int minimumEditDelta) {
    this.minimumEditDelta = minimumEditDelta;
  }

  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  protected void paintLineStyle(PaintCache orig, Graphics g, int mode, ILcdGXYContext lc) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(g, orig.getPaintObject(), mode, lc);
    }
  }

  //
  // Painting
  //

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext lc) {
    if (logger.isTraceEnabled()) {
      logger.trace(describeMode(mode));
    }

    // Edit the shape to prepare for painting
    int[] layerIndex = new int[]{0};
    PaintCache[] clonedCache = new PaintCache[]{null};
    // When the mode is creating, reshaping or translating, cache becomes an edited clone. The
    // shared cached object is then never changed by painting.
    computeEditedShape(getPaintObject(shape, lc), g, mode, lc, layerIndex, clonedCache);
    PaintCache cache = clonedCache[0];

    // reset paths, for body and handles
    mainPath.reset();
    auxPath.reset();

    // Paint the body
    if (appendPaths(cache, mode, lc, mainPath, needsAuxPath(mode) ? auxPath : null)) {
      if (shouldPaintBody(mode)) {
        paintPaths(cache, mainPath, auxPath, g, mode, lc);
      }
    }

    // Paint overlay
    paintShapeOverlay(cache, g, mode, lc);

    // Paint handles
    paintHandles(cache, g, mode, lc);

    // Paint snap
    if (shouldPaintSnaps(mode)) {
      paintSnapTarget(cache, g, mode, lc);
    }

    // Paint layered shape
    paintLayeredShape(cache.getPaintObject(), g, layerIndex[0], lc);
  }

  /**
   * True if the bounds are computed from the secondary path instead of the primary one.
   *
   * @return true if the bounds are computed from the secondary path.
   */
  protected boolean hasAuxPath() {
    return false;
  }


  protected boolean needsAuxPath(int mode) {
    return false;
  }

  /**
   * Computes a shape, based on the existing one plus editing activity.
   *
   * @param original  The original paint cache
   * @param g         The graphics object
   * @param mode      The render mode
   * @param context   The label context
   * @param layer     Layer index to paint the shape on top of; 0 if none
   * @param cloneHolder A clone to hold the edited version, if needed.
   */


  protected void computeEditedShape(PaintCache original, Graphics g, int mode, ILcdGXYContext context,
                                    int[] layer, PaintCache[] cloneHolder) {

    PaintCache paintCache;
    // Defaults: no layer, and the original cache is drawn as is. These only change when an edit
    // applies.
    layer[0] = 0;
    cloneHolder[0] = original;

    // Reshaping, creating or translating
    if ((mode & 0x80) != 0 ||
        (mode & 0x100) != 0 ||
        (mode & 0x40) != 0) {

      if (acceptsShape(original.getPaintObject())) {
        // Clone the shape, so we do not modify the existing shape.
        paintCache = (PaintCache) original.clone();
        // The paint mode is converted to an edit mode, so the same edit logic used by edit()
        // previews the drag on the clone.
        layer[0] = applyEdit(g, paintCache, ShapeRenderState.paintModeToEditMode(mode), context);
        cloneHolder[0] = paintCache;
      }
    }

  }

  protected boolean shouldPaintBody(int mode) {
    // Body or default
    return ((mode & 1) != 0 || (mode & 0x10) != 0);
  }

  /**
   * Secondarily paints an overlay on top of the main body.
   *
   * @param original the original paint cache
   * @param g        the graphics
   * @param mode     the render mode
   * @param lc       the label context
   *
   * @see #paintPaths(PaintCache, LabelGeometry, LabelGeometry, Graphics, int, LabelContext)
   */
  protected void paintShapeOverlay(PaintCache original, Graphics g,
                                   int mode, ILcdGXYContext lc) {
  }

  protected boolean shouldExpandBounds(int mode) {
    // Handles or creating
    return (mode & 2) != 0 ||
           (mode & 0x100) != 0;
  }


  /**
   * Paints the handles of the given paint cache, one for each of its snap indices.
   *
   * @param original the original paint cache
   * @param g        the graphics
   * @param mode     the render mode
   * @param lc       the label context
   *
   * @see #paintHandle(int, PaintCache, Graphics, int, LabelContext)
   */
  protected void paintHandles(PaintCache original, Graphics g, int mode, ILcdGXYContext lc) {

    int aHandles[] = getSnapIndices(original, g, lc);

    // Paint handles.
    for (int aHandle : aHandles) {
      paintHandle(aHandle, original, g, mode, lc);
    }
  }

  protected void paintHandle(int i, PaintCache original, Graphics g, int mode, ILcdGXYContext lc) {
    try {

      GXYPen gxyPen = lc.getGXYPen();
      ILcdModelXYWorldTransformation model2world = lc.getModelXYWorldTransformation();
      GXYProjection worldReference = lc.getGXYViewXYWorldTransformation();

      // A handle is drawn only if it can be selected in this mode and has a snap point. Otherwise
      // scratchShape holds stale data.
      if (hitTestPart(i, original, g, mode, lc) && checkSnapPoint(original, i, scratchShape)) {
          gxyPen.setLocation(scratchShape, model2world, worldReference);
          gxyPen.paintAt(gxyPen.getScreenX(), gxyPen.getScreenY(), g);
      }

    } catch (TLcdOutOfBoundsException e) {
      // Forget about this handle.
    }
  }

  protected boolean shouldPaintSnaps(int mode) {
    // 4 is SNAPS.
    return (mode & 4) != 0;
  }

  /**
   * Paints the snap icon, or a small square if there is no icon, at the first handle point that is hit.
   *
   * @param original the original paint cache
   * @param g        the graphics
   * @param mode     the render mode
   * @param lc       the label context
   */
  protected void paintSnapTarget(PaintCache original, Graphics g, int mode, ILcdGXYContext lc) {
    GXYPen gxyPen = lc.getGXYPen();

    ILcdModelXYWorldTransformation model2world = lc.getModelXYWorldTransformation();
    GXYProjection worldReference = lc.getGXYViewXYWorldTransformation();

    ILcdPoint point = null;
    boolean hit = false;
    int[] hotPoints = getHandleIndices(original, g, lc);

    // Stops at the first handle whose snap point lies within the pen's pick tolerance of the
    // cursor; only that one is marked.
    for (int i = 0; i < hotPoints.length && !hit; i++) {
      if (checkSnapPoint(original, hotPoints[i], snapPoint)) {
        point = snapPoint;
        hit = hitTestShapeInPen(lc, point);
      }
    }

    if (hit) {
      try {
        gxyPen.setLocation(point, model2world, worldReference);

        if (snapIcon != null) {
          // The icon is centred on the point. For the default 9-pixel symbol, the offset is 9/2 =
          // 4 in integer division.
          snapIcon.paintIcon(null, g, gxyPen.getPointX() - snapIcon.getIconWidth() / 2,
                                    gxyPen.getPointY() - snapIcon.getIconHeight() / 2);
        } else {
          Graphics2D g2 = (Graphics2D) g;
          // Fallback marker: a 6x6 square centred on the screen point, 3 pixels each side.
          g2.draw(new Rectangle2D.Double(gxyPen.getScreenX() - 3.0, gxyPen.getScreenY() - 3.0, 6.0, 6.0));
        }
      } catch (TLcdOutOfBoundsException e) {
        // Forget about this one.
      }
    }
  }

  protected void paintLayeredShape(com.luciad.shape.ILcdShape layeredShape,
                                   Graphics g, int layer, ILcdGXYContext lc) {
  }

  protected abstract boolean snapToShape(PaintCache original, int i, ILcdPoint point,
                                         Graphics g, ILcdGXYContext lc);

  protected abstract boolean checkSnapPoint(PaintCache layeredCache, int hit,
                                            ILcd2DEditablePoint point);

  protected abstract boolean isSnapHit(PaintCache original, int i, ILcdPoint dest);

  protected abstract int applyEditMode(PaintCache shape, Graphics g, int mode,
                                       ILcdGXYContext lc, int i) throws TLcdOutOfBoundsException;

  protected abstract int resizeShape(PaintCache shape, Graphics g, int mode,
                                     ILcdGXYContext lc, int i) throws TLcdOutOfBoundsException;

  protected abstract boolean isReshapingMode(int part);

  protected abstract int[] getHandleIndices(PaintCache original, Graphics g, ILcdGXYContext lc);

  protected abstract int[] getSnapIndices(PaintCache original, Graphics g, ILcdGXYContext lc);

  protected abstract boolean hitTestPart(int i, PaintCache original, Graphics g,
                                         int mode, ILcdGXYContext lc);

  protected abstract boolean isBodyHit(PaintCache original, Graphics g, int mode, ILcdGXYContext lc);

  /**
   * Adds shape specific bounds while the shape is being created, reshaped or translated.
   * By default, does nothing.
   *
   * @param g      The Graphics object.
   * @param shape  The shape for which bounds are computed.
   * @param mode   The paint layer returned by the edit
   * @param lc     the label context
   * @param bounds A MutableBounds2D to hold the result
   */
  protected void contributeShapeBounds(Graphics g, ILcdShape shape, int mode, ILcdGXYContext lc,
                                       ILcd2DEditableBounds bounds) {
  }

  /**
   * Appends the body path to <code>primaryPath</code> and, if it is given, also to <code>secondaryPath</code>
   * in its secondary form.
   *
   * @param original      The original paint cache
   * @param mode          The render mode
   * @param context       The label context
   * @param primaryPath   The path to append the path information to
   * @param secondaryPath Optional, secondary path to add path information to, or null
   *
   * @return always true
   */
  protected boolean appendPaths(PaintCache original, int mode, ILcdGXYContext context,
                                LabelGeometry primaryPath, LabelGeometry secondaryPath) {
    // The secondary path is appended after the primary one; appendPath caches the secondary
    // variant separately in the cache.
    appendPath(original, mode, context, primaryPath, false);
    if (secondaryPath != null) {
      appendPath(original, mode, context, secondaryPath, true);
    }
    return true;
  }

  /**
   * Paints the shape using the supplied style, render mode and label context.
   *
   * @param original The original paint cache
   * @param g        The Graphics to draw upon
   * @param mode     The paint mode
   * @param context  The label context
   */
  protected void paintPaths(PaintCache original, LabelGeometry pathPrimary,
                            LabelGeometry pathSecondary, Graphics g, int mode, ILcdGXYContext context) {
    // Stroke styles paint the path themselves. Other styles only set up the Graphics, and the path
    // is then drawn with it.
    if (getLineStyle() instanceof StrokeLineStyle) {
      LineStylePainter.paintPath((Graphics2D) g, pathPrimary, (StrokeLineStyle) getLineStyle(), mode);
    } else {
      paintLineStyle(original, g, mode, context);
      pathPrimary.draw(g);
    }
  }

  /**
   * Returns the paint cache of the given shape, taken from the shape's cache when possible.
   */
  protected PaintCache getPaintObject(ILcdShape shape, ILcdGXYContext context) {
    PaintCache cachedObject;
    // The cache is keyed by this editor, so two editors on the same shape keep separate caches.
    // Shapes that are not cacheable get a fresh cache on each call.
    if (fPaintCache && shape instanceof ILcdCache cacheable) {
      cachedObject = (PaintCache) cacheable.getCachedObject(this);
      if (cachedObject == null) {
        cachedObject = createPaintCache(shape);
        cacheable.insertIntoCache(this, cachedObject);
      }
    } else {
      cachedObject = createPaintCache(shape);
    }
    // Always refreshed for the current context, whether the cache is new or reused.
    cachedObject.update(context);
    return cachedObject;
  }

  protected abstract PaintCache createPaintCache(ILcdShape shape);

  /**
   * Appends the body path to the given path, reusing the cached general path when its scale still fits.
   */
  protected void appendPath(PaintCache cache, int mode, ILcdGXYContext context, LabelGeometry path,
                            boolean secondary) {
    GXYNavigationState generalPath = cache.getCachedPath();
    // For the primary path without caching, any stored general path is dropped. Drawing then falls
    // back to appendAwtPath.
    if (!secondary && (!fPaintCache || !(cache.getPaintObject() instanceof ILcdCache))) {
      if (generalPath != null) {
        generalPath = null;
        cache.invalidateCache();
      }
    } else {
      boolean skipCache = false;
      ScalablePen scalablePen = null;
      double scale = 0.0;
      if (context.getGXYPen() instanceof ScalablePen) {
        scalablePen = (ScalablePen) context.getGXYPen();
        scale = computeScaleFactor(scalablePen, context);
        // Below scale 1 the pen is drawn thinner than its base width. A cached path is then not
        // reused. The primary path skips caching and uses the AWT path, while the secondary path
        // rebuilds it.
        if (scale < 1.0) {
          generalPath = null;
          cache.invalidateCache();
          skipCache = !secondary;
        } else if (generalPath != null) {
          double cachedScale = cache.getCachedScale();
          // The cached path stays valid while the scale is within a factor of 2. With a cached
          // scale of 4, any scale from 2 to 8 reuses it, and 9 rebuilds it.
          if (scale > 2.0 * cachedScale || scale < 0.5 * cachedScale) {
            generalPath = null;
            cache.invalidateCache();
          }
        }
      }
      if (generalPath == null && !skipCache) {
        generalPath = new GXYGeneralPath();
        double previousMaxWidth = 0.0;
        if (scalablePen != null) {
          previousMaxWidth = scalablePen.getMaxWidth();
          // The pen's max width is limited to the scale while building, then restored. Other users
          // of the pen therefore see no change.
          scalablePen.setMaxWidth(scale);
        }
        appendGeneralPathOf(cache, mode, context, generalPath);
        if (scalablePen != null) {
          scalablePen.setMaxWidth(previousMaxWidth);
        }
        // Stored with its world reference and scale, so the next call can judge whether the path
        // is still valid.
        cache.setCachedPath(generalPath, context.getModelXYWorldTransformation().getXYWorldReference(), scale);
      }
    }
    if (generalPath != null) {
      if (secondary) {
        // The secondary form is computed once from the general path and kept until the cache is
        // invalidated.
        if (cache.getSecondaryPath() == null) {
          generalPath = new PathTransformer().transform(generalPath, cache.getPaintObject(), context);
          cache.setSecondaryPath(generalPath);
        } else {
          generalPath = cache.getSecondaryPath();
        }
      }
      // The pen's path is reset before appending, so earlier geometry does not leak into this
      // path.
      context.getGXYPen().resetPath();
      context.getGXYPen().appendPath(generalPath, context.getGXYViewXYWorldTransformation(), path);
    } else {
      appendAwtPath(cache, mode, context, path);
    }
  }

  /**
   * Appends the Shape's body path to the specified <code>pathBuilder</code>.
   *
   * @param original    the original paint object
   * @param mode        the paint mode
   * @param context     the label context
   * @param pathBuilder paths will be appended to this shape
   *
   * @return true if path information was added to the shape, else false
   */
  protected abstract boolean appendAwtPath(PaintCache original, int mode, ILcdGXYContext context,
                                           LabelGeometry pathBuilder);

  protected abstract boolean appendGeneralPathOf(PaintCache original, int mode, ILcdGXYContext context,
                                                 GXYNavigationState generalPath);

  private double computeScaleFactor(ScalablePen pen, ILcdGXYContext context) {
    // The scale is the base width divided by the view scale, capped at the pen's max width. For
    // example, base 2 at view scale 0.5 gives 4, or the max width if that is smaller.
    return Math.min(pen.getBaseWidth() / context.getGXYView().getScale(), pen.getMaxWidth());
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext context, int mode, LabelGeometry path) {
    return appendPaths(getPaintObject(getShape(), context), mode, context, path, null);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext context, int mode, GXYNavigationState generalPath) {
    return appendGeneralPathOf(getPaintObject(getShape(), context), mode, context, generalPath);
  }

  @Override
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext context, ILcd2DEditableBounds bounds)
      throws TLcdNoBoundsException {
    PaintCache original = getPaintObject(shape, context);
    int[] layerIndex = new int[1];
    PaintCache[] clonedCache = new PaintCache[1];
    computeEditedShape(original, g, mode, context, layerIndex, clonedCache);
    int layer = layerIndex[0];
    PaintCache cache = clonedCache[0];

    mainPath.reset();
    auxPath.reset();

    // Bounds come from the secondary path when hasAuxPath is true, so the secondary path must be
    // built here in that case.
    if (appendPaths(cache, mode, context, mainPath, hasAuxPath() ? auxPath : null)) {
      if (hasAuxPath()) {
        auxPath.computeBounds(boundsRect);
      } else {
        mainPath.computeBounds(boundsRect);
      }
      // Starts from the path's pixel rectangle; the contribute steps below may then only add to
      // it.
      bounds.move2D(boundsRect.getX(), boundsRect.getY());
      bounds.setWidth(boundsRect.getWidth());
      bounds.setHeight(boundsRect.getHeight());
      // Creating, reshaping or translating
      if ((mode & 0x100) != 0 || (mode & 0x80) != 0 || (mode & 0x40) != 0) {
        contributeShapeBounds(g, cache.getPaintObject(), layer, context, bounds);
      }
      contributeBodyBounds(cache, layer, g, mode, context, bounds);
      contributeHandleBounds(cache, layer, g, mode, context, bounds);
      return;
    }
    // Reached only if a subclass's appendPaths returns false.
    throw TLcdNoBoundsException.getSharedInstance();
  }

  protected void contributeBodyBounds(PaintCache cache, int layer, Graphics g, int mode, ILcdGXYContext context,
                                      ILcd2DEditableBounds bounds) {
  }

  /**
   * Enlarges the bounds by the pen's half width if the mode paints handles or creates the shape.
   */
  protected void contributeHandleBounds(PaintCache cache, int layer, Graphics g, int mode, ILcdGXYContext context,
                                        ILcd2DEditableBounds bounds) {
    if (shouldExpandBounds(mode)) {
      double halfWidth = context.getGXYPen().getHalfWidth();
      // Grows the box by the pen's half width on every side. A half width of 3 shifts the origin
      // by -3 and adds 6 to the width and the height.
      bounds.translate2D(-halfWidth, -halfWidth);
      bounds.setWidth(bounds.getWidth() + 2.0 * halfWidth);
      bounds.setHeight(bounds.getHeight() + 2.0 * halfWidth);
    }
  }

  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext context) {
    // findHit returns 0 for no hit, 1 for the body, or a handle index, so handle indices must be
    // nonzero.
    return findHit(getPaintObject(shape, context), g, mode, context) > 0;
  }

  /**
   * Returns a string describing the render mode elements of the specified render mode.
   *
   * @param mode the render mode
   *
   * @return a string describing the render mode elements of the specified render mode.
   */
  private String describeMode(int mode) {
    String s = "";


    if ((mode & 1) != 0) {
      s += "BODY ";
    }
    if ((mode & 0x100) != 0) {
      s += "CREATING ";
    }
    if ((mode & 0x10) != 0) {
      s += "DEFAULT ";
    }
    if ((mode & 2) != 0) {
      s += "HANDLES ";
    }
    if ((mode & 0x80) != 0) {
      s += "RESHAPING ";
    }
    if ((mode & 0x20) != 0) {
      s += "SELECTED ";
    }
    if ((mode & 4) != 0) {
      s += "SNAPS ";
    }
    if ((mode & 0x40) != 0) {
      s += "TRANSLATING ";
    }

    return s;
  }

  private int findHitPart(PaintCache original, int mode, Graphics g, ILcdGXYContext context) {

    // In model-space modes the drag offset (index) is subtracted, so the hit test uses where the
    // drag started.
    int anchorX = context.getX();
    int anchorY = context.getY();
    if (!ShapeRenderState.isScreenSpace(mode)) {
      anchorX -= context.getDeltaX();
      anchorY -= context.getDeltaY();
    }

    GXYPen gxyPen = context.getGXYPen();
    ILcdModelXYWorldTransformation model2world = context.getModelXYWorldTransformation();
    GXYProjection worldReference = context.getGXYViewXYWorldTransformation();

    // Get all handles for the current shape.
    int[] aHandles = getSnapIndices(original, g, context);

    // The first matching handle wins, so the order of getSnapIndices sets priority among
    // overlapping handles.
    for (int aHandle : aHandles) {
      // Test if the part can be selected
      if (!hitTestPart(aHandle, original, g, mode, context)) {
        continue;
      }
      // Test if the part is snap-able.
      if (!checkSnapPoint(original, aHandle, scratchPoint)) {
        continue;
      }

      // Test if we are hitting a snap target
      if (gxyPen.hitTest(scratchPoint,
                         anchorX, anchorY,
                         ShapeRenderState.getPickTolerance(context, gxyPen.getHalfWidth()),
                         model2world, worldReference)) {
        return aHandle;
      }
    }
    // 0 means no handle; this is why handle indices must not be 0.
    return 0;
  }

  /**
   * Handles are tested before the body, so a handle on the outline is edited instead of the whole
   * shape.
   */
  private int findHit(PaintCache original, Graphics g, int mode, ILcdGXYContext context) {
    int hit;

    // Test for handle hit.
    hit = findHitPart(original, mode, g, context);
    if (hit != 0) {
      return hit;
    }


    // Test for a body hit
    if ((mode & 1) != 0 && isBodyHit(original, g, mode, context)) {
      return 1;
    }

    // No hits
    return 0;
  }

  //
  // Cursors
  //

  @Override
  public Cursor getCursor(Graphics g, int mode, ILcdGXYContext context) {
    // Get the paint cache
    PaintCache original = getPaintObject(shape, context);

    // Test if the shape is hit, otherwise do not return a cursor
    int hit = findHit(original, g, mode, context);
    if (hit == 0) {
      return null;
    }

    // Mode specific cursors: creating, translating, reshaping
    if ((mode & 0x100) != 0) {
      return getCreatingCursor(hit, original, g, mode, context);
    }
    if ((mode & 0x40) != 0) {
      return getMovingCursor(hit, original, g, mode, context);
    }
    if ((mode & 0x80) != 0) {
      return getDefaultCursor(hit, original, g, mode, context);
    }
    return null;
  }

  protected Cursor getCreatingCursor(int hit, PaintCache original, Graphics g, int mode, ILcdGXYContext context) {
    return null;
  }

  protected Cursor getMovingCursor(int hit, PaintCache original, Graphics g, int mode, ILcdGXYContext context) {
    if (isReshapingMode(hit)) {
      return AbstractShapeEditor.sCursorReshaping;
    } else {
      return MoveCursors.getMoveCursor();
    }
  }

  protected Cursor getDefaultCursor(int hit, PaintCache original, Graphics g, int mode, ILcdGXYContext context) {
    // Fall-back to the default cursor
    return null;

  }

  public ILcdGXYEditor getGXYEditor(Object domainObject) {
    // The shape is replaced only when it is a different object; passing the current shape does not
    // re-validate it.
    if (domainObject != getShape()) {
      setObject(domainObject);
    }
    return this;
  }

  /**
   * Edits the shape according to the specified mode.
   *
   * @param g       the graphics
   * @param mode    the edit mode
   * @param context the context in which the mode will be applied.
   *
   * @return true if the shape was edited, false otherwise.
   */
  @Override
  public boolean edit(Graphics g, int mode, ILcdGXYContext context) {
    return applyEdit(g, getPaintObject(shape, context), mode, context) > 0;
  }

  /**
   * Implements edit-related modes.
   *
   * @param mode    the edit mode for this shape.
   * @param context the label context.
   *
   * @return the edited part, or 0 if nothing was edited.
   */
  private int applyEdit(Graphics g, PaintCache original, int mode, ILcdGXYContext context) {

    int hitTestResult = 0;

    // Ignore translations smaller than the minimum edit delta
    if ((mode & 0x40) != 0 &&
        Math.abs(context.getDeltaX()) < minimumEditDelta && Math.abs(context.getDeltaY()) < minimumEditDelta) {
      return 0;
    }

    try {
      // The hit is computed in the hit-test form of the mode, then the edit bits decide which edit
      // runs.
      int hit = findHit(original, g, ShapeRenderState.toHitMode(mode), context);
      // 0x200, 0x100 and 0x400 go to the subclass before translation, so creating takes precedence
      // over moving.
      if ((mode & 0x200) != 0 ||
          (mode & 0x100) != 0 ||
          (mode & 0x400) != 0) {
        hitTestResult = applyEditMode(original, g, mode, context, hit);
      } else if ((mode & 0x40) != 0) {
        hitTestResult = editByMode(original, g, mode, context, hit);
      } else if ((mode & 0x80) != 0) {
        hitTestResult = resizeShape(original, g, mode, context, hit);
      }
    } catch (TLcdOutOfBoundsException e) {
      // So no operation.
    }

    // Any nonzero result clears the shape's caches, forcing getPaintObject to rebuild them for the
    // edited geometry.
    if (hitTestResult != 0 && getShape() instanceof ILcdCache) {
      ((ILcdCache) getShape()).clearCache();
    }
    return hitTestResult;
  }


  protected int editByMode(PaintCache original, Graphics g, int mode, ILcdGXYContext context, int i) throws TLcdOutOfBoundsException {

    ILcdModelXYWorldTransformation transformation = context.getModelXYWorldTransformation();
    GXYProjection projection = context.getGXYViewXYWorldTransformation();

    int hitTestResult = i;
    // A reshaping handle moves to the snap target if one is accepted, otherwise to the cursor's
    // model point.
    if (isReshapingMode(i)) {
      if (canSnapTo(original, g, context)) {

        // Fetch the original snap point, and transform it to the layer's model
        transformToLayerModel(context, scratchShape);

      } else {
        // Apply point transformation
        projection.projectScreenPoint(context.getX(), context.getY(), scratchPoint);

        transformation.worldPoint2modelSFCT(scratchPoint, scratchShape);
      }

      // Move the handle to the point.
      isSnapHit(original, i, scratchShape);

      original.invalidateCache();
    } else {
      // Checked before moving, because the move would change what the snap test sees.
      boolean snap = acceptSnapTarget(g, context);

      // Handle is hit. Initially apply motion
      moveFocusPoint(original, g, mode, context, i);

      // on snap, apply more
      if (snap) {
        applyEditWithTransform(context, original, i);
      }

      // Clear up. Finally compute.
      original.invalidateCache();

      // Return 1 if nothing in particular was hit
      if (i == 0) {
        hitTestResult = 1;
      }
    }

    return hitTestResult;
  }

  protected void moveFocusPoint(PaintCache src, Graphics g, int mode, ILcdGXYContext context,
                                int handleHit) throws TLcdOutOfBoundsException {

    // Get the shape 's focus point.
    ILcd2DEditableShape shape = (ILcd2DEditableShape) src.getPaintObject();

    GXYPen gxyPen = context.getGXYPen();

    ILcdModelXYWorldTransformation model2world = context.getModelXYWorldTransformation();
    GXYProjection worldReference = context.getGXYViewXYWorldTransformation();

    // Get the original focus
    gxyPen.setLocation(shape.getFocusPoint(), model2world, worldReference);

    // Unproject the current screen point
    worldReference.unprojectShape(
        new MutablePoint2D(gxyPen.getScreenX() + context.getDeltaX(), gxyPen.getScreenY() + context.getDeltaY()),
        this.scratchPoint);
    // Transform the shape
    model2world.worldPoint2modelSFCT(scratchPoint, scratchShape);
    shape.move2D(scratchShape.getX(), scratchShape.getY());
  }

  //
  // General edits
  //

  protected boolean acceptEdit(PaintCache editedShape, int handleHit, Graphics g, ILcdGXYContext context) {
    return canSnapTo(editedShape, g, context) &&
           applyEditWithTransform(context, editedShape, handleHit);
  }

  protected void transformToLayerModel(ILcdGXYContext context, ILcd3DEditablePoint target) throws TLcdOutOfBoundsException {
    ILcdPoint sourcePoint = ((ILcdPoint) context.getSnapTarget());
    // Transform the original snap point, which is in the label's model.
    ILcdGXYLayer domainObjectLayer = context.getGXYLayer();
    ILcdGXYLayer labelLayer = context.getSnapTargetLayer();


    // The snap point is transformed only when the layers differ and their references don't match;
    // otherwise it is copied as is.
    if (labelLayer != domainObjectLayer &&
        !TLinReferenceUtil.equalForTransformation(labelLayer.getModel().getModelReference(),
                                             domainObjectLayer.getModel().getModelReference())) {
      getModelTransformation().transformPoint3D(sourcePoint, target);
    } else {
      target.move2D(sourcePoint);
    }
  }

  private boolean applyEditWithTransform(ILcdGXYContext context, PaintCache editedShape, int hit) {
    try {
      transformToLayerModel(context, scratchShape);
      return isSnapHit(editedShape, hit, scratchShape);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  public void setModelModelTransformationClass(Class sourceToTargetModelTransformationClass) {

    try {
      // Needs a public no-argument constructor. Each failure is logged and keeps the previous
      // transformation, except a null class, which sets it to null.
      modelTransformation = (ModelXYTransformation) sourceToTargetModelTransformationClass.newInstance();
    } catch (InstantiationException error) {
      logger.error("Could not instantiate a" +
                   sourceToTargetModelTransformationClass.getName() + " " +
                   "as a model to model transformation. " +
                   "Instantiation exception:" + error.getMessage() + ".");

    } catch (IllegalAccessException error) {
      logger.error("Could not instantiate a" +
                   sourceToTargetModelTransformationClass.getName() + " " +
                   "as a model to model transformation. " +
                   "Illegal access exception:" + error.getMessage() + ".");

    } catch (java.lang.ClassCastException error) {
      logger.error("Could not instantiate a" +
                   sourceToTargetModelTransformationClass.getName() + " " +
                   "as a model to model transformation. " +
                   "The class does not implement ILcdModelModelTransformation:" + error.getMessage() + ".");
    } catch (NullPointerException ignore) {
      modelTransformation = null;
    }
  }

  private ModelXYTransformation getModelTransformation() {
    return modelTransformation;
  }


  @Override
  public boolean acceptSnapTarget(Graphics g, ILcdGXYContext context) {
    return
        canSnapTo(getPaintObject(shape, context), g, context);
  }

  protected boolean canSnapTo(PaintCache editedShape, Graphics g, ILcdGXYContext lc) {

    if (!acceptsShape(editedShape.getPaintObject())) {
      return false;
    }

    Object obj = lc.getSnapTarget();
    ILcdGXYLayer objectLayer = lc.getGXYLayer();
    ILcdGXYLayer snapLayer = lc.getSnapTargetLayer();

    if (!(obj instanceof ILcdPoint)) {
      return false;
    }
    ILcdPoint point = (ILcdPoint) obj;


    boolean sameLayer = snapLayer == objectLayer;
    // objectLayer is dereferenced here and must not be null whenever snapLayer is set.
    boolean sameReference = snapLayer != null && TLinReferenceUtil.equalForTransformation(objectLayer.getModel().getModelReference(),
                                                                                     snapLayer.getModel().getModelReference());
    boolean sameReferenceAfterTransformation = false;
    if (!sameReference && snapLayer != null &&
        getModelTransformation() != null) {
      try {
        // Setting references on the shared transformation also changes what transformToLayerModel
        // later uses.
        getModelTransformation().setSourceReference(objectLayer.getModel().getModelReference());
        getModelTransformation().setTargetReference(snapLayer.getModel().getModelReference());
        getModelTransformation().transformPoint3D(point, scratchShape);
        // Counts as matching only if the point converts; a ConversionException leaves snapping
        // disabled across these references.
        sameReferenceAfterTransformation = true;
      } catch (TLcdOutOfBoundsException e) {
        // Nothing to do.
      }
    }

    if (!sameLayer && !sameReference && !sameReferenceAfterTransformation) {
      return false;
    }


    // Hit test with the handles and selected mode bits
    int hit = findHit(editedShape, g, 34, lc);

    return
        snapToShape(editedShape, hit, point, g, lc);
  }

  @Override
  public Object snapTarget(Graphics g, ILcdGXYContext context) {

    int[] hotPoints;

    int i;
    boolean hit = false;
    boolean checkHit;


    // Get the paint cache
    PaintCache original = getPaintObject(shape, context);

    hotPoints = getHandleIndices(original, g, context);

    for (i = 0; i < hotPoints.length && !hit; i++) {
      // Hit test with the body, handles and default mode bits
      checkHit = hitTestPart(hotPoints[i], original, g, 19, context);

      // With this option, handles that are not visible in the current mode still count as snap
      // targets.
      checkHit = checkHit || isSnapToInvisiblePoints();

      if (checkHit && checkSnapPoint(original, hotPoints[i], snapPoint)) {
        hit = hitTestShapeInPen(context, snapPoint);
      }
    }
    // Returns a clone because snapPoint is reused on the next call.
    return hit ? snapPoint.clone() : null;
  }

  @Override
  public boolean supportSnap(Graphics g, ILcdGXYContext context) {
    return true;
  }

  /**
   * Tests if the pen is hitted by the shape at the specified point.
   *
   * @param context The context of hit detection
   * @param point   the 2D model point at which the pen hit test is done
   *
   * @return The result of the hit test
   */
  private boolean hitTestShapeInPen(ILcdGXYContext context, ILcdPoint point) {
    // Uses the drag start (point minus index), the same anchor findHitPart uses in model-space
    // modes.
    return context.getGXYPen().hitTest(point,
                                       context.getX() - context.getDeltaX(),
                                       context.getY() - context.getDeltaY(),
                                       ShapeRenderState.getPickTolerance(context, context.getGXYPen().getHalfWidth()),
                                       context.getModelXYWorldTransformation(),
                                       context.getGXYViewXYWorldTransformation());
  }

  @Override
  public void anchorPointSFCT(Graphics g, int mode, ILcdGXYContext lc,
                              Point point) throws TLcdNoBoundsException {

    boundsSFCT(g, mode, lc, anchorBounds);
    // The anchor is the centre of the bounds, truncated to int. For x 10 and width 5, it is (int)
    // 12.5, which gives 12.
    point.x = (int) (anchorBounds.getLocation().getX() + anchorBounds.getWidth() / 2.0);
    point.y = (int) (anchorBounds.getLocation().getY() + anchorBounds.getHeight() / 2.0);
  }

  // Serializable

  /**
   * Returns a clone of this editor.<p> The snap icon, model to model transformation and the line style are cloned.
   *
   * @return a clone of this editor
   */
  @Override
  public Object clone() {
    try {
      AbstractShapeEditor result = (AbstractShapeEditor) super.clone();
      // A clone is detached from the painter. getDisplayName and the listener methods fail until
      // setGxyObject is called.
      result.gxyObject = null;
      if (this.snapIcon != null) {
        result.snapIcon = (ILcdIcon) this.snapIcon.clone();
      }
      if (this.modelTransformation != null) {
        result.modelTransformation = TransformationUtil.copy(modelTransformation);
      }
      if (lineStyle instanceof Buffer3) {
        result.lineStyle = (Style) ((Buffer3) lineStyle).clone();
      }

      // Without this step the clone would share scratch points and paths with this editor.
      result.resetTransientFields();

      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    // Transient fields come back null after deserialization and must be recreated before any use.
    resetTransientFields();
  }

  /**
   * Resets the transient fields (PathBuilders, Points and Rectangles).
   */
  protected void resetTransientFields() {
    mainPath = new PathBuilder();
    auxPath = new PathBuilder();
    boundsRect = new Rectangle();
    anchorBounds = new TLcdXYBounds();
    scratchPoint = new MutablePoint2D();
    scratchShape = new Point3D();
    snapPoint = new MutablePoint2D();
  }

}
