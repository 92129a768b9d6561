/*
 * Shows and edits one rectangular bounds object in a GXY view: a single instance paints it,
 * hit-tests it, edits it and hands itself out as the editor for whatever object is asked for. The
 * object given to setObject or getGXYEditor is state shared by every method, and paint, edit,
 * boundsSFCT, isTouched and getCursor each act on bit flags of an int mode. During a paint or
 * bounds query with a pending edit, applyEdit works on a clone so the preview leaves the real
 * object unchanged, while edit applies the change to the object itself. Every corner position
 * comes from computeCornerPoint, which also rotates corners of oriented bounds, and the scratch
 * points and outline buffers are fields reused from call to call.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.view.gxy.cv;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Acts as painter, editor and editor provider for the same bounds object; getGXYEditor returns
 * this instance itself, so each lookup retargets the shared fBounds.
 */
class BoundsEditor
  extends com.luciad.view.gxy.i
  implements com.luciad.view.gxy.ILcdGXYPainter, com.luciad.view.gxy.ILcdGXYEditor, com.luciad.view.gxy.ILcdGXYEditorProvider
{
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(BoundsEditor.class.getName());

  /**
   * Corner indices run clockwise from the lower left when y points up; the 0..3 loops in
   * findTouchedCorner, drawCorners and acceptSnapTarget rely on these values.
   */
  public static final int CORNER_LOWER_LEFT = 0;
  public static final int CORNER_UPPER_LEFT = 1;
  public static final int CORNER_UPPER_RIGHT = 2;
  public static final int CORNER_LOWER_RIGHT = 3;
  /**
   * Edge identifiers returned by findTouchedEdge, where -1 means no edge was hit.
   */
  private static final int SIDE_BOTTOM = 0;
  private static final int SIDE_LEFT = 1;
  private static final int SIDE_TOP = 2;
  private static final int SIDE_RIGHT = 3;
  /**
   * Drawing modes for the outline; MODE_FILL and MODE_LINE_AND_FILL also make the interior count
   * as touched in isTouched.
   */
  public static final int MODE_LINE = 0;
  public static final int MODE_FILL = 1;
  public static final int MODE_LINE_AND_FILL = 2;
  /**
   * Cursors returned by getCursor: the crosshair over a corner, the two resize cursors over an
   * edge.
   */
  private static Cursor sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  private static Cursor verticalResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  private static Cursor horizontalResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
  /**
   * Initial capacity of a new outline buffer created in getCachedOutline.
   */
  private static final int HANDLE_COUNT = 4;
  /**
   * When true and the bounds is an instance of o, paintOutline reuses a per-layer stored outline
   * instead of rebuilding it on every paint.
   */
  private boolean fPaintCache = false;
  private int mode = MODE_LINE;
  private boolean fillSelection = false;
  /**
   * Either style may be set to null; setupGraphicsForLine and setupGraphicsForFill then leave the
   * Graphics settings as they are.
   */
  private com.luciad.view.gxy.ILcdGXYPainterStyle lineStyle = defaultLineStyle;
  private com.luciad.view.gxy.ILcdGXYPainterStyle fillStyle = defaultFillStyle;
  /**
   * Drawn centred on the touched corner when the snap target is painted; if set to null, a small
   * square is drawn instead.
   */
  private com.luciad.gui.ILcdIcon snapIcon = new com.luciad.gui.TLcdSymbol(2, 9, Color.magenta);
  /**
   * Used on snap points from another layer's model reference; setModelModelTransformationClass
   * replaces it and may leave it null, which stops acceptSnapTarget from ever setting its
   * transformation flag.
   */
  private com.luciad.transformation.ILcdModelModelTransformation modelTransformation = new com.luciad.transformation.TLcdGeoReference2GeoReference();
  /**
   * The edited object; being transient it is not kept when the editor is serialized and must be
   * set again through setObject.
   */
  private transient com.luciad.shape.ILcdBounds fBounds;
  /**
   * Outline buffer created lazily by getCachedOutline for the case with no per-layer cache.
   */
  private transient cv sharedOutline;
  /**
   * View-space outline that paint and boundsSFCT fill and then read within the same call;
   * readObject recreates it because it is transient.
   */
  private transient com.luciad.view.gxy.X outline = new com.luciad.view.gxy.X();
  private transient Rectangle tmpRect = new Rectangle();
  /**
   * Scratch points overwritten by nearly every helper; a result left in them must be copied, as
   * findTouchedEdge and buildOutline do with cloneAs2DEditablePoint, before the next helper runs.
   */
  private com.luciad.shape.shape3D.ILcd3DEditablePoint tmpModelPoint = new com.luciad.shape.shape3D.TLcdXYZPoint();
  private com.luciad.shape.shape2D.TLcdXYPoint tmpPoint2D = new com.luciad.shape.shape2D.TLcdXYPoint();

  /**
   * setMode does nothing here because mode already starts at MODE_LINE, so constructing the editor
   * fires no property event.
   */
  public BoundsEditor() {
    setMode(MODE_LINE);
    setDisplayName("Bounds");
  }

  @Override
  public void setObject(Object o) {
    fBounds = (com.luciad.shape.ILcdBounds) o;
  }

  @Override
  public final Object getObject() {
    return fBounds;
  }

  /**
   * Fires a paintCache property change only when the value really changes, with the old and new
   * values as boxed Booleans.
   */
  public void setPaintCache(boolean flag) {
    if (fPaintCache != flag) {
      fPaintCache = flag;
      if (fPaintCache == true) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * aMode is not checked; a value other than the three MODE constants makes paint draw no line and
   * fill only through fillSelection.
   */
  public void setMode(int aMode) {
    if (mode != aMode) {
      int old = mode;
      mode = aMode;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "mode", old, mode));
    }
  }

  public int getMode() {
    return mode;
  }

  /**
   * When true, paint fills the outline whenever the paint mode has bit 0x20, and isTouched counts
   * the interior under bit 1.
   */
  public void setFillSelection(boolean aFill) {
    if (fillSelection != aFill) {
      fillSelection = aFill;
      if (fillSelection == true) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean getFillSelection() {
    return fillSelection;
  }

  /**
   * Change test is null-safe: the event fires only if the new style differs by equals, so null
   * over null or an equal style does nothing; setFillStyle and setSnapIcon use the same test.
   */
  public void setLineStyle(com.luciad.view.gxy.ILcdGXYPainterStyle style) {
    if (((lineStyle != null) && (!lineStyle.equals(style))) || ((lineStyle == null) && (style != null))) {
      com.luciad.view.gxy.ILcdGXYPainterStyle old = lineStyle;
      lineStyle = style;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lineStyle", old, lineStyle));
    }
  }

  public com.luciad.view.gxy.ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  public void setFillStyle(com.luciad.view.gxy.ILcdGXYPainterStyle style) {
    if (((fillStyle != null) && (!fillStyle.equals(style))) || ((fillStyle == null) && (style != null))) {
      com.luciad.view.gxy.ILcdGXYPainterStyle old = fillStyle;
      fillStyle = style;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "fillStyle", old, fillStyle));
    }
  }

  public com.luciad.view.gxy.ILcdGXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  public void setSnapIcon(com.luciad.gui.ILcdIcon icon) {
    if (((snapIcon != null) && (!snapIcon.equals(icon))) || ((snapIcon == null) && (icon != null))) {
      com.luciad.gui.ILcdIcon old = snapIcon;
      snapIcon = icon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old, snapIcon));
    }
  }

  public com.luciad.gui.ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  @Override
  public Cursor getCursor(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext context) {
    if (((mode & 0x40) != 0) || ((mode & 0x80) != 0)) {
      int corner = findTouchedCorner(fBounds, context);
      if ((corner >= 0) && (corner < 4)) {
        return sCursorReshaping;
      }
      if ((mode & 0x80) != 0) {
        int side;
        // Strict edge test; -1 matches neither branch and falls through to the isTouched check.
        if (((side = findTouchedEdge(context, true)) == SIDE_LEFT) || (side == SIDE_RIGHT)) {
          return verticalResizeCursor;
        }
        else if ((side == SIDE_BOTTOM) || (side == SIDE_TOP)) {
          return horizontalResizeCursor;
        }
      }
      if (isTouched(g, mode, context)) {
        return com.luciad.internal.samples.common.Y.getMoveCursor();
      }
    }
    return null;
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYEditor getGXYEditor(Object o) {
    setObject(o);
    return this;
  }

  @Override
  public int getCreationClickCount() {
    return 2;
  }

  @Override
  public boolean isTouched(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext context) {
    boolean check_corners;
    boolean check_edges;
    int x, y;
    check_corners = ((mode & 2) != 0);
    check_edges = ((mode & 1) != 0);
    if (check_corners) {
      if (findTouchedCorner(fBounds, context) != -1) {
        return true;
      }
    }
    if (check_edges) {
      if (findTouchedEdge(context, true) != -1) {
        return true;
      }
    }
    // The interior test maps the view point to world and then model coordinates and calls
    // contains2D; a point that cannot be transformed throws TLcdOutOfBoundsException and is
    // reported as not touched.
    if ((check_edges) && ((fillSelection) || (this.mode == MODE_FILL) || (this.mode == MODE_LINE_AND_FILL))) {
      try {
        x = context.getX() - context.getDeltaX();
        y = context.getY() - context.getDeltaY();
        context.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(x, y, tmpPoint2D);
        context.getModelXYWorldTransformation().worldPoint2modelSFCT(tmpPoint2D, tmpModelPoint);
        return fBounds.contains2D(tmpModelPoint);
      }
      catch (com.luciad.util.TLcdOutOfBoundsException e) {
        // Ignore exception
      }
    }
    return false;
  }

  @Override
  public void paint(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext context) {
    try {
      com.luciad.shape.ILcdBounds bounds;
      com.luciad.view.gxy.ILcdGXYPen gxyPen;
      com.luciad.transformation.ILcdModelXYWorldTransformation transformation;
      com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter;
      bounds = fBounds;
      gxyPen = context.getGXYPen();
      transformation = context.getModelXYWorldTransformation();
      pointConverter = context.getGXYViewXYWorldTransformation();

      // draw the outline of the edited bounds
      if ((mode & 1) != 0) {
        // Under bit 0x80, 0x40 or 0x100 the pending edit is previewed: applyEdit runs on a 2D
        // editable clone, with the mode first passed through paintModeToEditMode, and the outline
        // is built from that clone rather than from fBounds.
        if (((((mode & 0x80) != 0) ||
            ((mode & 0x40) != 0) ||
            ((mode & 0x100) != 0))) &&
            (bounds instanceof com.luciad.shape.shape2D.ILcd2DEditableBounds)) {
          com.luciad.shape.shape2D.ILcd2DEditableBounds editBounds;
          editBounds = bounds.cloneAs2DEditableBounds();
          applyEdit(context, editBounds, com.luciad.internal.view.gxy.c.q.paintModeToEditMode(mode), g);
          // bounds now names the clone, so the snap marker below sits on the previewed corners.
          bounds = editBounds;
          buildOutline(bounds, context, outline);
        }
        else {
          // With no pending edit the outline comes from fBounds, possibly from the per-layer
          // cache.
          paintOutline(context, outline);
        }
        // The fill style configures g right before its outline call and the line style right
        // before its own, with the fill first.
        if ((this.mode == MODE_FILL) || (this.mode == MODE_LINE_AND_FILL) ||
            (fillSelection && ((mode & 0x20) != 0))) {
          setupGraphicsForFill(g, mode, context);
          outline.Q(g);
        }
        if ((this.mode == MODE_LINE) || (this.mode == MODE_LINE_AND_FILL)) {
          setupGraphicsForLine(g, mode, context);
          outline.O(g);
        }
      }

      // draw the corners
      if ((mode & 2) != 0) {
        drawCorners(gxyPen, context, g);
      }

      // draw the snap target
      // only when a corner is touched
      if ((mode & 4) != 0) {
        int corner;
        // Tested against the possibly previewed bounds, at the same delta-adjusted position as
        // isTouched.
        if ((corner = findTouchedCorner(bounds, context)) >= 0) {
          try {
            computeCornerPoint(bounds, corner, tmpModelPoint);
            // After the pen call, the pen's aRw() and aRx() serve as the x and y at which the
            // marker is centred.
            gxyPen.a(tmpModelPoint, transformation, pointConverter);
            if (snapIcon != null) {
              // Centred by subtracting half the icon size with integer division, e.g. a 9-pixel
              // icon at x 100 starts at x 96.
              snapIcon.paintIcon(null, g,
                  gxyPen.aRw() - snapIcon.getIconWidth() / 2,
                  gxyPen.aRx() - snapIcon.getIconHeight() / 2);
            }
            else {
              // Fallback marker spanning 3 pixels on each side of the corner.
              g.drawRect(gxyPen.aRw() - 3, gxyPen.aRx() - 3, 6, 6);
            }
          }
          catch (com.luciad.util.TLcdOutOfBoundsException e1) {
            // ignore
          }
        }
      }
    }
    catch (Exception e) {
      if (sLogger.isTraceEnabled())
        sLogger.error("painting[" + fBounds + "]: " + e.getMessage(), e);
    }
  }

  @Override
  public boolean edit(Graphics g, int editMode, com.luciad.view.gxy.ILcdGXYContext context) {
    return applyEdit(context, (com.luciad.shape.shape2D.ILcd2DEditableBounds) fBounds, editMode, g);
  }

  private boolean applyEdit(com.luciad.view.gxy.ILcdGXYContext context, com.luciad.shape.shape2D.ILcd2DEditableBounds bounds,
                            int editMode, Graphics g) {
    boolean bEdited = false;
    int corner, side;
    try {
      com.luciad.view.gxy.ILcdGXYPen gxyPen;
      com.luciad.transformation.ILcdModelXYWorldTransformation transformation;
      com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter;
      gxyPen = context.getGXYPen();
      transformation = context.getModelXYWorldTransformation();
      pointConverter = context.getGXYViewXYWorldTransformation();

      // With an accepted snap target, the point goes through getModelTransformation() after the
      // calls with both layers' model references, and its result becomes the new location; width
      // and height stay as they were.
      if ((editMode & 0x200) != 0) {
        if (acceptSnapTarget(g, context)) {
          com.luciad.shape.ILcdPoint point = (com.luciad.shape.ILcdPoint) context.getSnapTarget();
          getModelTransformation().aM(context.getGXYLayer().getModel().getModelReference());
          getModelTransformation().aL(context.getSnapTargetLayer().getModel().getModelReference());
          getModelTransformation().x(point, tmpModelPoint);
          bounds.move2D(tmpModelPoint);
        }
        else {
          com.luciad.shape.shape3D.ILcd3DEditablePoint point;
          // Without a snap target the cursor position is mapped view to world to model into a
          // fresh point from the layer's model reference.
          point = transformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          pointConverter.viewXYPoint2worldSFCT(context.getX(), context.getY(), tmpPoint2D);
          transformation.worldPoint2modelSFCT(tmpPoint2D, point);
          bounds.move2D(point);
        }
        sLogger.a(() -> "\n editor :first point loc_x " + bounds.getLocation().getX() + " loc_y " + bounds.getLocation().getY() +
            " height " + bounds.getHeight() + " width " + bounds.getWidth());
        bEdited = true;
      }
      else if (((editMode & 0x100) != 0) ||
          ((editMode & 0x400) != 0)) {
        // only grab the CORNER_UPPER_RIGHT
        if (!linkToSnapTarget(g, bounds, CORNER_UPPER_RIGHT, editMode, context)) {
          // Without a snap, the cursor becomes the new upper-right corner while moveCorner keeps
          // the lower-left corner fixed.
          pointConverter.viewXYPoint2worldSFCT(context.getX(), context.getY(), tmpPoint2D);
          transformation.worldPoint2modelSFCT(tmpPoint2D, tmpModelPoint);
          moveCorner(bounds, CORNER_UPPER_RIGHT, (com.luciad.shape.ILcdPoint) tmpModelPoint);
        }
        bEdited = true;
      }
      else {
        // A corner takes priority over an edge; the edge test here is non-strict, unlike in
        // getCursor and isTouched. bEdited becomes true even when neither a corner nor an edge was
        // hit.
        if ((editMode & 0x80) != 0) {
          corner = findTouchedCorner(bounds, context);
          side = findTouchedEdge(context, false);
          if (corner >= 0) {
            if (!linkToSnapTarget(g, bounds, corner, editMode, context)) {
              pointConverter.viewXYPoint2worldSFCT(context.getX(), context.getY(), tmpPoint2D);
              transformation.worldPoint2modelSFCT(tmpPoint2D, tmpModelPoint);
              moveCorner(bounds, corner, (com.luciad.shape.ILcdPoint) tmpModelPoint);
            }
          }
          else if (side >= 0) {
            pointConverter.viewXYPoint2worldSFCT(context.getX(), context.getY(), tmpPoint2D);
            transformation.worldPoint2modelSFCT(tmpPoint2D, tmpModelPoint);
            reshapeEdge(bounds, side, tmpModelPoint);
            sLogger.a(() -> "\n reshape segment loc_x " + bounds.getLocation().getX() + " loc_y " + bounds.getLocation().getY() +
                " height " + bounds.getHeight() + " width " + bounds.getWidth());
          }
          bEdited = true;
        }
        else if ((editMode & 0x40) != 0) {
          // ignore moves smaller than the pen sensitivity
          if ((Math.abs(context.getDeltaX()) < gxyPen.getHotPointSize()) &&
              (Math.abs(context.getDeltaY()) < gxyPen.getHotPointSize())) {
            // Returning false also skips the cache clearing below; with hot point size 5, a drag
            // of (3, -4) pixels is ignored but (6, 0) is not.
            return false;
          }
          // Dragging a touched corner resizes; otherwise the whole bounds is moved.
          corner = findTouchedCorner(bounds, context);
          if (corner >= 0) {
            if (!linkToSnapTarget(g, bounds, corner, editMode, context)) {
              pointConverter.viewXYPoint2worldSFCT(context.getX(), context.getY(), tmpPoint2D);
              transformation.worldPoint2modelSFCT(tmpPoint2D, tmpModelPoint);
              moveCorner(bounds, corner, (com.luciad.shape.ILcdPoint) tmpModelPoint);
            }
          }
          else {
            sLogger.a(() -> "\n move loc_x " + bounds.getLocation().getX() + " loc_y " + bounds.getLocation().getY() +
                " height " + bounds.getHeight() + " width " + bounds.getWidth());
            // The move is done in view space: the location goes through the pen to view
            // coordinates, is offset by the delta in pixels, and the shifted position is carried
            // back to world and then model coordinates as the new location.
            gxyPen.a(bounds.getLocation(), transformation, pointConverter);
            pointConverter.a(gxyPen.aRw() + context.getDeltaX(), gxyPen.aRx() + context.getDeltaY(), tmpPoint2D);
            transformation.worldPoint2modelSFCT(tmpPoint2D, tmpModelPoint);
            bounds.move2D(tmpModelPoint);
            sLogger.a(() -> "\n to loc_x " + bounds.getLocation().getX() + " loc_y " + bounds.getLocation().getY() +
                " height " + bounds.getHeight() + " width " + bounds.getWidth());
          }
          bEdited = true;
        }
      }
    }
    catch (Exception t) {
      sLogger.error("edit [" + bounds + "] mode[" + editMode + "]: " + t);
    }
    // The cache is cleared only after a successful edit, and only on bounds that are instances of
    // o, the same type paintOutline stores outlines on.
    if ((bEdited) && (bounds instanceof com.luciad.util.o)) {
      ((com.luciad.util.o) bounds).clearCache();
    }
    return bEdited;
  }

  @Override
  public void boundsSFCT(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext context, com.luciad.shape.shape2D.ILcd2DEditableBounds bounds)
      throws com.luciad.util.TLcdNoBoundsException {
    if ((((mode & 0x80) != 0) || ((mode & 0x40) != 0) || ((mode & 0x100) != 0)) &&
        (fBounds instanceof com.luciad.shape.shape2D.ILcd2DEditableBounds)) {
      computeEditBounds(g, context, mode, bounds);
    } else {
      paintOutline(context, outline);
      outline.g(tmpRect);
      bounds.move2D(tmpRect.x, tmpRect.y);
      bounds.setWidth(tmpRect.width);
      bounds.setHeight(tmpRect.height);
    }
    if ((mode & 2) != 0) {
      // With corners painted, the area grows by the hot point size on every side; a 100x40 area
      // with size 4 becomes 108x48, shifted by (-4, -4).
      double sens = context.getGXYPen().getHotPointSize();
      bounds.translate2D(-sens, -sens);
      bounds.setWidth(bounds.getWidth() + 2 * sens);
      bounds.setHeight(bounds.getHeight() + 2 * sens);
    }
  }

  /**
   * Same preview as in paint, on a fresh clone of fBounds, so a bounds query never changes the
   * edited object; the result is read back through tmpRect.
   */
  private void computeEditBounds(Graphics g, com.luciad.view.gxy.ILcdGXYContext ctx, int mode, com.luciad.shape.shape2D.ILcd2DEditableBounds bounds)
      throws com.luciad.util.TLcdNoBoundsException {
    com.luciad.shape.ILcdBounds original = fBounds;
    com.luciad.shape.shape2D.ILcd2DEditableBounds editableCopy = original.cloneAs2DEditableBounds();
    applyEdit(ctx, editableCopy, com.luciad.internal.view.gxy.c.q.paintModeToEditMode(mode), g);
    buildOutline(editableCopy, ctx, outline);
    outline.g(tmpRect);
    bounds.move2D(tmpRect.x, tmpRect.y);
    bounds.setWidth(tmpRect.width);
    bounds.setHeight(tmpRect.height);
  }

  @Override
  public boolean supportSnap(Graphics g, com.luciad.view.gxy.ILcdGXYContext context) {
    return true;
  }

  @Override
  public Object snapTarget(Graphics g, com.luciad.view.gxy.ILcdGXYContext context) {
    int corner;
    if ((corner = findTouchedCorner(fBounds, context)) != -1) {
      if (fBounds instanceof com.luciad.shape.shape3D.ILcd3DEditableBounds) {
        com.luciad.shape.shape3D.ILcd3DEditablePoint pt = fBounds.getLocation().cloneAs3DEditablePoint();
        computeCornerPoint(fBounds, corner, pt);
        pt.translate3D(0.0, 0.0, fBounds.getDepth());
        return pt;
      }
      else {
        com.luciad.shape.shape2D.ILcd2DEditablePoint pt = fBounds.getLocation().cloneAs2DEditablePoint();
        computeCornerPoint(fBounds, corner, pt);
        return pt;
      }
    }
    return null;
  }

  /**
   * Creates the transformation reflectively with its no-argument constructor; on an instantiation,
   * access or type failure the error is logged and the previous transformation stays. A null class
   * raises NullPointerException, which leaves the transformation null.
   */
  public void setModelModelTransformationClass(Class aTransformationClass) {
    try {
      modelTransformation = (com.luciad.transformation.ILcdModelModelTransformation) aTransformationClass.newInstance();
    }
    catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" +
          aTransformationClass.getName() +
          " as a model to model transformation. Instantiation exception:" +
          e.getMessage() + ".");
    }
    catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" +
          aTransformationClass.getName() +
          " as a model to model transformation. Illegal access exception:" +
          e.getMessage() + ".");
    }
    catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" +
          aTransformationClass.getName() +
          " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" +
          e.getMessage() + ".");
    }
    catch (NullPointerException e) {
      modelTransformation = null;
    }
  }

  private com.luciad.transformation.ILcdModelModelTransformation getModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics g, com.luciad.view.gxy.ILcdGXYContext context) {
    boolean sameLayer;
    boolean sameRef;
    boolean transformation;
    Object snapObject;
    com.luciad.view.gxy.ILcdGXYLayer gxyLayer;
    com.luciad.view.gxy.ILcdGXYLayer snapLayer;
    if (!(fBounds instanceof com.luciad.shape.shape2D.ILcd2DEditableBounds)) {
      return false;
    }
    snapObject = context.getSnapTarget();
    gxyLayer = context.getGXYLayer();
    snapLayer = context.getSnapTargetLayer();
    if (!(snapObject instanceof com.luciad.shape.ILcdPoint)) {
      return false;
    }
    for (int corner = 0; corner < 4; ++corner) {
      computeCornerPoint(fBounds, corner, tmpModelPoint);
      if (snapObject.equals(tmpModelPoint)) {
        return false;
      }
    }
    sameLayer = (snapLayer == gxyLayer);
    sameRef = ((snapLayer != null) && com.luciad.internal.reference.format.c
        .ad(gxyLayer.getModel().getModelReference(),
            snapLayer.getModel().getModelReference()));
    transformation = false;
    // The result written to tmpModelPoint is only a probe here; linkToSnapTarget computes it
    // again.
    if (!sameRef && (getModelTransformation() != null)) {
      try {
        getModelTransformation().aL(gxyLayer.getModel().getModelReference());
        getModelTransformation().aM(snapLayer.getModel().getModelReference());
        getModelTransformation().y((com.luciad.shape.ILcdPoint) snapObject, tmpModelPoint);
        transformation = true;
      }
      catch (com.luciad.util.TLcdOutOfBoundsException e) {
        transformation = false;
      }
    }
    return (sameLayer || sameRef || transformation) &&
        ((findTouchedCorner(fBounds, context) != -1) || hasZeroSize());
  }

  private boolean hasZeroSize() {
    // Exact comparison with zero, so any nonzero extent such as 1e-9 fails.
    return ((fBounds.getWidth() == 0.0f) && (fBounds.getHeight() == 0.0f));
  }

  protected void setupGraphicsForLine(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext context) {
    // Passes the edited object to the style together with the paint mode and context.
    if (getLineStyle() != null)
      getLineStyle().setupGraphics(g, getObject(), mode, context);
  }

  protected void setupGraphicsForFill(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext context) {
    if (getFillStyle() != null)
      getFillStyle().setupGraphics(g, getObject(), mode, context);
  }

  /**
   * Returns true after moving corner onto an accepted snap target, and false when it is not
   * accepted or cannot be transformed, so callers then fall back to the cursor position. For a
   * target from another layer whose reference fails the c.ad check, the model transformation's
   * result in tmpModelPoint is used instead of the target itself.
   */
  protected boolean linkToSnapTarget(Graphics g,
                                     com.luciad.shape.shape2D.ILcd2DEditableBounds bounds,
                                     int corner,
                                     int mode,
                                     com.luciad.view.gxy.ILcdGXYContext context) {
    com.luciad.shape.ILcdPoint snapPoint;
    sLogger.a(() -> "Snap corner index " + corner + " [" + cornerName(corner) + "].");
    if (acceptSnapTarget(g, context)) {
      com.luciad.shape.ILcdPoint point = (com.luciad.shape.ILcdPoint) context.getSnapTarget();
      com.luciad.view.gxy.ILcdGXYLayer gxyLayer = context.getGXYLayer();
      com.luciad.view.gxy.ILcdGXYLayer snapLayer = context.getSnapTargetLayer();
      if ((snapLayer != gxyLayer) &&
          !com.luciad.internal.reference.format.c.ad(snapLayer.getModel().getModelReference(),
              gxyLayer.getModel().getModelReference())) {
        try {
          getModelTransformation().y(point, tmpModelPoint);
          snapPoint = tmpModelPoint;
        }
        catch (com.luciad.util.TLcdOutOfBoundsException e) {
          return false;
        }
      }
      else {
        snapPoint = point;
      }
      moveCorner(bounds, corner, snapPoint);
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Point shall have been allocated in the model reference of the bounds, eventual
   * rotation performed in this model reference.
   */
  private static void computeCornerPoint(com.luciad.shape.ILcdBounds bounds,
                                         int corner,
                                         com.luciad.shape.shape2D.ILcd2DEditablePoint pt) {
    // Starts from the location, the lower-left corner, and adds width and/or height; location (10,
    // 20) with width 5 and height 3 gives upper right (15, 23). An index outside 0..3 leaves pt at
    // the location.
    pt.move2D(bounds.getLocation());
    switch (corner) {
    case CORNER_LOWER_LEFT:
      break;
    case CORNER_UPPER_LEFT:
      pt.translate2D(0f, bounds.getHeight());
      break;
    case CORNER_UPPER_RIGHT:
      pt.translate2D(bounds.getWidth(), bounds.getHeight());
      break;
    case CORNER_LOWER_RIGHT:
      pt.translate2D(bounds.getWidth(), 0f);
      break;
    }

    // For bounds of type Q, getOrientation() in degrees is negated and turned into radians, e.g.
    // 90 gives about -1.5708, and the corner is rotated about the location.
    if (bounds instanceof com.luciad.util.Q) {
      double rad = -Math.toRadians(((com.luciad.util.Q) bounds).getOrientation());
      OrientedShape.rotateAround(bounds.getLocation(), rad, pt);
    }
  }

  /**
   * Tests the corners in index order and returns the first hit, so when corners overlap on screen
   * the lower-left wins; -1 when none is hit. tmpModelPoint is left at the last corner tested, so
   * callers recompute any corner they need.
   */
  private int findTouchedCorner(com.luciad.shape.ILcdBounds bounds, com.luciad.view.gxy.ILcdGXYContext context) {
    for (int corner = 0; corner < 4; ++corner) {
      computeCornerPoint(bounds, corner, tmpModelPoint);
      if (context.getGXYPen().a(tmpModelPoint,
          context.getX() - context.getDeltaX(),
          context.getY() - context.getDeltaY(),
          com.luciad.internal.view.gxy.c.q.a(context, context.getGXYPen().getHotPointSize()),
          context.getModelXYWorldTransformation(),
          context.getGXYViewXYWorldTransformation())) {
        return corner;
      }
    }
    return -1;
  }

  /**
   * Tests every edge and keeps the last match in the order left, bottom, right, top, so where two
   * edges match near a corner the later one wins, e.g. bottom over left. Each corner is cloned out
   * of tmpModelPoint because the next computeCornerPoint call overwrites it.
   */
  private int findTouchedEdge(com.luciad.view.gxy.ILcdGXYContext context, boolean strict) {
    int side;
    int x, y;
    x = context.getX() - context.getDeltaX();
    y = context.getY() - context.getDeltaY();
    com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter = context.getGXYViewXYWorldTransformation();
    com.luciad.transformation.ILcdModelXYWorldTransformation transformation = context.getModelXYWorldTransformation();
    com.luciad.view.gxy.ILcdGXYPen gxyPen = context.getGXYPen();

    computeCornerPoint(fBounds, CORNER_LOWER_LEFT, tmpModelPoint);
    com.luciad.shape.shape2D.ILcd2DEditablePoint p00 = tmpModelPoint.cloneAs2DEditablePoint();
    computeCornerPoint(fBounds, CORNER_LOWER_RIGHT, tmpModelPoint);
    com.luciad.shape.shape2D.ILcd2DEditablePoint p11 = tmpModelPoint.cloneAs2DEditablePoint();
    computeCornerPoint(fBounds, CORNER_UPPER_LEFT, tmpModelPoint);
    com.luciad.shape.shape2D.ILcd2DEditablePoint p01 = tmpModelPoint.cloneAs2DEditablePoint();
    computeCornerPoint(fBounds, CORNER_UPPER_RIGHT, tmpModelPoint);
    com.luciad.shape.shape2D.ILcd2DEditablePoint p10 = tmpModelPoint.cloneAs2DEditablePoint();
    boolean transOk = true;
    // For pens of type l, the value from bEQ() is saved, gh(true) is set for the edge tests and
    // the saved value is restored after them.
    if (gxyPen instanceof com.luciad.view.map.l) {
      transOk = ((com.luciad.view.map.l) gxyPen).bEQ();
      ((com.luciad.view.map.l) gxyPen).gh(true);
    }

    side = -1;
    int sens = com.luciad.internal.view.gxy.c.q.getSensitivity(context, context.getGXYPen().getHotPointSize());

    if (gxyPen.a(p00, p01, x, y, strict, sens, transformation, pointConverter)) {
      side = SIDE_LEFT;
    }
    if (gxyPen.a(p00, p11, x, y, strict, sens, transformation, pointConverter)) {
      side = SIDE_BOTTOM;
    }
    if (gxyPen.a(p11, p10, x, y, strict, sens, transformation, pointConverter)) {
      side = SIDE_RIGHT;
    }
    if (gxyPen.a(p01, p10, x, y, strict, sens, transformation, pointConverter)) {
      side = SIDE_TOP;
    }

    if (gxyPen instanceof com.luciad.view.map.l) {
      ((com.luciad.view.map.l) gxyPen).gh(transOk);
    }
    return side;
  }

  /**
   * Resets gb and traces the closed ring lower-left, lower-right, upper-right, upper-left, back to
   * lower-left through the pen into gb. A corner that cannot be transformed throws
   * TLcdOutOfBoundsException, which is ignored and ends the trace early.
   */
  private void buildOutline(com.luciad.shape.ILcdBounds bounds, com.luciad.view.gxy.ILcdGXYContext context,
                            com.luciad.view.gxy.n gb) {

    try {

      com.luciad.transformation.ILcdModelXYWorldTransformation transformation = context.getModelXYWorldTransformation();
      com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter = context.getGXYViewXYWorldTransformation();
      com.luciad.view.gxy.ILcdGXYPen gxyPen = context.getGXYPen();

      computeCornerPoint(bounds, CORNER_LOWER_LEFT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p00 = tmpModelPoint.cloneAs2DEditablePoint();
      computeCornerPoint(bounds, CORNER_LOWER_RIGHT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p11 = tmpModelPoint.cloneAs2DEditablePoint();
      computeCornerPoint(bounds, CORNER_UPPER_LEFT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p01 = tmpModelPoint.cloneAs2DEditablePoint();
      computeCornerPoint(bounds, CORNER_UPPER_RIGHT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p10 = tmpModelPoint.cloneAs2DEditablePoint();

      gb.reset();
      gxyPen.fpS();
      gxyPen.a(p00, transformation, pointConverter);
      gxyPen.b(p11, transformation, pointConverter, gb);
      gxyPen.b(p10, transformation, pointConverter, gb);
      gxyPen.b(p01, transformation, pointConverter, gb);
      gxyPen.b(p00, transformation, pointConverter, gb);
      gb.aSo();
    }
    catch (com.luciad.util.TLcdOutOfBoundsException e) {
      // ignore
    }
  }

  /**
   * Same ring as buildOutline, but the pen calls get only the model-to-world transformation, not
   * the view one; paintOutline later supplies the current view transformation when it uses the
   * result.
   */
  private void buildOutlineTarget(com.luciad.shape.ILcdBounds bounds, com.luciad.view.gxy.ILcdGXYContext context,
                                  com.luciad.view.gxy.T target) {

    try {

      com.luciad.transformation.ILcdModelXYWorldTransformation transformation = context.getModelXYWorldTransformation();
      com.luciad.view.gxy.ILcdGXYPen gxyPen = context.getGXYPen();

      computeCornerPoint(bounds, CORNER_LOWER_LEFT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p00 = tmpModelPoint.cloneAs2DEditablePoint();
      computeCornerPoint(bounds, CORNER_LOWER_RIGHT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p11 = tmpModelPoint.cloneAs2DEditablePoint();
      computeCornerPoint(bounds, CORNER_UPPER_LEFT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p01 = tmpModelPoint.cloneAs2DEditablePoint();
      computeCornerPoint(bounds, CORNER_UPPER_RIGHT, tmpModelPoint);
      com.luciad.shape.shape2D.ILcd2DEditablePoint p10 = tmpModelPoint.cloneAs2DEditablePoint();

      target.reset();
      gxyPen.fpS();
      gxyPen.a(p00, transformation);
      gxyPen.b(p11, transformation, target);
      gxyPen.b(p10, transformation, target);
      gxyPen.b(p01, transformation, target);
      gxyPen.b(p00, transformation, target);
      target.aSo();
    }
    catch (com.luciad.util.TLcdOutOfBoundsException e) {
      // ignore
    }

  }

  /**
   * Caching applies only when fPaintCache is on and the bounds is an instance of o; the stored
   * geometry then goes to the pen with the current view transformation into output. Otherwise
   * output is rebuilt from fBounds.
   */
  private void paintOutline(com.luciad.view.gxy.ILcdGXYContext ctx, com.luciad.view.gxy.n output) {
    com.luciad.shape.ILcdBounds bounds = fBounds;
    if (fPaintCache && bounds instanceof com.luciad.util.o) {
      com.luciad.view.gxy.T geometry = getCachedOutline(ctx);
      output.reset();
      ctx.getGXYPen().a(geometry, ctx.getGXYViewXYWorldTransformation(), output);
    } else {
      buildOutline(bounds, ctx, output);
    }
  }

  /**
   * Entries are stored on the bounds itself, keyed by layer, as a ViewBinding of context and
   * geometry. The geometry is rebuilt and a new binding stored when there is no entry or
   * matchesView(ctx) fails; an existing buffer is reused, otherwise one of capacity HANDLE_COUNT
   * is made, and trimToSize follows each rebuild.
   */
  private com.luciad.view.gxy.T getCachedOutline(com.luciad.view.gxy.ILcdGXYContext ctx) {
    com.luciad.shape.ILcdBounds bounds = fBounds;
    if (!fPaintCache || !(bounds instanceof com.luciad.util.o)) {
      if (sharedOutline == null) {
        sharedOutline = new cv();
      }
      buildOutlineTarget(bounds, ctx, sharedOutline);
      return sharedOutline;
    }
    com.luciad.util.o cached = (com.luciad.util.o) bounds;
    com.luciad.view.gxy.ILcdGXYLayer layer = ctx.getGXYLayer();
    // The cast expects every object cached under this layer key to be a ViewBinding.
    ViewBinding binding = (ViewBinding) cached.getCachedObject(layer);
    cv out = binding == null ? new cv(HANDLE_COUNT) : binding.view;
    if (binding == null || !binding.matchesView(ctx)) {
      buildOutlineTarget(bounds, ctx, out);
      out.trimToSize();
      cached.insertIntoCache(layer, new ViewBinding(ctx, out));
    }
    return out;
  }

  /**
   * Each corner is handed to pen.b separately, so a corner that cannot be transformed is skipped
   * without stopping the others.
   */
  private void drawCorners(com.luciad.view.gxy.ILcdGXYPen pen, com.luciad.view.gxy.ILcdGXYContext context, Graphics g) {
    for (int corner = 0; corner < 4; ++corner) {
      computeCornerPoint(fBounds, corner, tmpModelPoint);
      try {
        pen.b(tmpModelPoint,
            context.getModelXYWorldTransformation(),
            context.getGXYViewXYWorldTransformation(),
            g);
      }
      catch (com.luciad.util.TLcdOutOfBoundsException e) {
        // ignore
      }
    }
  }

  /**
   * Keeps the corner opposite to corner fixed: the bounds collapses there with zero size and then
   * grows to include the new point. With (0, 0) size 10x10, moving the upper right to (4, 6) gives
   * (0, 0) 4x6; moving it to (-2, 3) gives location (-2, 0) size 2x3, so dragging past the fixed
   * corner flips sides.
   */
  private static void moveCorner(com.luciad.shape.shape2D.ILcd2DEditableBounds bounds, int corner, com.luciad.shape.ILcdPoint pointModelRef) {
    bounds.move2D(getCornerPoint(bounds, corner));
    bounds.setWidth(0.0);
    bounds.setHeight(0.0);
    if (bounds instanceof com.luciad.shape.shape3D.ILcd3DEditableBounds) {
      ((com.luciad.shape.shape3D.ILcd3DEditableBounds) bounds).aA(0.0);
      ((com.luciad.shape.shape3D.ILcd3DEditableBounds) bounds).u(pointModelRef);
    }
    else {
      bounds.setToIncludePoint2D(pointModelRef);
    }
  }

  /**
   * Text for log messages; an index outside 0..3 returns a marker string instead of throwing.
   */
  private static String cornerName(int index) {
    switch (index) {
    case 0:
      return "Lower Left Corner";
    case 1:
      return "Upper Left Corner";
    case 2:
      return "Upper Right Corner";
    case 3:
      return "Lower Right Corner";
    default:
      return "Not a corner index!";
    }
  }

  /**
   * The case labels use corner constants whose values 0..3 equal SIDE_BOTTOM, SIDE_LEFT, SIDE_TOP
   * and SIDE_RIGHT. Each case resizes with moveCorner and then restores one extent: for side 0,
   * bounds (0, 0) 10x10 and point (3, -4) first become (0, -4) 3x14, then the width goes back to
   * 10.
   */
  private static void reshapeEdge(com.luciad.shape.shape2D.ILcd2DEditableBounds bounds, int side, com.luciad.shape.ILcdPoint pointModelRef) {
    double dimension;
    switch (side) {
    case CORNER_LOWER_LEFT:
      dimension = bounds.getWidth();
      moveCorner(bounds, CORNER_LOWER_RIGHT, pointModelRef);
      bounds.setWidth(dimension);
      break;
    case CORNER_UPPER_LEFT:
      dimension = bounds.getHeight();
      moveCorner(bounds, CORNER_UPPER_LEFT, pointModelRef);
      bounds.setHeight(dimension);
      break;
    case CORNER_UPPER_RIGHT:
      dimension = bounds.getWidth();
      moveCorner(bounds, CORNER_UPPER_RIGHT, pointModelRef);
      bounds.setWidth(dimension);
      break;
    case CORNER_LOWER_RIGHT:
      dimension = bounds.getHeight();
      moveCorner(bounds, CORNER_UPPER_RIGHT, pointModelRef);
      bounds.setHeight(dimension);
      break;
    default:
      break;
    }
  }

  /**
   * Returns, as a new point, the corner diagonally opposite corner: lower-left with upper-right,
   * upper-left with lower-right; an unknown index returns a copy of the location.
   */
  private static com.luciad.shape.shape2D.ILcd2DEditablePoint getCornerPoint(com.luciad.shape.shape2D.ILcd2DEditableBounds bounds, int corner) {
    com.luciad.shape.shape2D.ILcd2DEditablePoint point = bounds.getLocation().cloneAs2DEditablePoint();
    switch (corner) {
    case CORNER_LOWER_LEFT:
      computeCornerPoint(bounds, CORNER_UPPER_RIGHT, point);
      break;
    case CORNER_UPPER_LEFT:
      computeCornerPoint(bounds, CORNER_LOWER_RIGHT, point);
      break;
    case CORNER_UPPER_RIGHT:
      computeCornerPoint(bounds, CORNER_LOWER_LEFT, point);
      break;
    case CORNER_LOWER_RIGHT:
      computeCornerPoint(bounds, CORNER_UPPER_LEFT, point);
      break;
    default:
      break;
    }
    return point;
  }

  // recreate the working objects used while painting and editing
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // Default fields are read first; fBounds and sharedOutline stay null until setObject or
    // getCachedOutline sets them, and the serialized scratch points are replaced as well.
    in.defaultReadObject();
    outline = new com.luciad.view.gxy.X();
    tmpRect = new Rectangle();
    tmpPoint2D = new com.luciad.shape.shape2D.TLcdXYPoint();
    tmpModelPoint = new com.luciad.shape.shape3D.TLcdXYZPoint();
  }
}
