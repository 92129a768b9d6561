/*
 * Paints a print area on a map view and lets the user drag it as a whole or resize it from a
 * corner. Painting grays out the part of the view outside the area with a hatched fill, draws the
 * page edges, and draws the area outline twice for a shadowed look. During a drag, the new bounds
 * are computed on a separate working area and painted from there, so only edit changes the real
 * area. edit stores the new bounds under a fixed key in the print context's properties, records an
 * undoable edit, and then applies the same drag to the real area. Two weakly held listeners
 * support this: one copies later property changes into the working area, and one repaints every
 * view the area was last painted in whenever the print context changes.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.addons.print.TLcyPrintContext;
import com.luciad.lucy.map.TLcyG2DLineStyle;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ALcdWeakChangeListener;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One instance acts as painter, editor and editor provider, so the shared state (print area,
 * working area, scratch points) must not be used by overlapping calls.
 */
class PrintAreaPainter
    extends ALcdGXYPainter
    implements ILcdUndoableSource, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter {

  /**
   * Used only by applyEditMode, to log transformation failures.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PrintAreaPainter.class.getName());

  /**
   * Alpha 128 of 255 gives half-transparent black, used for both the hatch lines and the
   * background of the hidden region.
   */
  private static final Color TRANSPARENT_BLACK = new Color(0, 0, 0, 128);

  private static final Color blackColor = Color.black;
  private static final Color lightGrayColor = Color.lightGray;
  private static final Color whiteColor = Color.white;
  private static final Color darkGrayColor = Color.darkGray;
  /**
   * Returned by getCursor while a corner of the area is under the mouse.
   */
  private static final Cursor sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * The four corner indices run from lower left round to lower right; the mirror and corner-point
   * switches depend on exactly these values, and -1 means no corner.
   */
  private static final int CORNER_COUNT = 4;
  public static final int CORNER_LOWER_LEFT = 0;
  public static final int CORNER_UPPER_LEFT = 1;
  public static final int CORNER_UPPER_RIGHT = 2;
  public static final int CORNER_LOWER_RIGHT = 3;

  /**
   * Each outline is drawn in two passes, a wider light-gray line first and a narrower dark line on
   * top; the selection colors swap light and dark.
   */
  private final TLcyG2DLineStyle areaLineStyle = new TLcyG2DLineStyle();
  private final TLcyG2DLineStyle shadowLineStyle = new TLcyG2DLineStyle();
  private final TLcyG2DLineStyle pageEdgeOutlineStyle = new TLcyG2DLineStyle();
  private final TLcyG2DLineStyle pageEdgeStyle = new TLcyG2DLineStyle();
  private final TLcdGXYHatchedFillStyle hiddenAreaFillStyle = new TLcdGXYHatchedFillStyle();
  private final TLcyG2DLineStyle hiddenAreaOutlineStyle = new TLcyG2DLineStyle();
  private final TLcyG2DLineStyle hiddenAreaShadowStyle = new TLcyG2DLineStyle();

  /**
   * Draws the area rectangle and does the bounds and first hit tests; paint points it at the
   * working area during drags, and setObject points it back.
   */
  private final TLcdGXYBoundsPainter handlePainter = new TLcdGXYBoundsPainter();

  /**
   * Both listeners hold this painter only weakly, so registering them on long-lived print contexts
   * does not keep the painter alive.
   */
  private final PropertyForwardListener propertyListener = new PropertyForwardListener(this);
  private final ViewRepaintListener changeListener = new ViewRepaintListener(this);

  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Null whenever setObject receives something that is not a PrintingAreaBounds; paint then draws
   * nothing.
   */
  private transient PrintingAreaBounds printArea;

  /** Temporary while editing or resizing. */
  private final transient PrintingAreaBounds workingArea;

  // scratch variables
  private final ILcd3DEditablePoint scratchPoint3D = new TLcdXYZPoint();
  /**
   * Scratch points are shared by toModelPoint, findTouchedCorner and applyEditMode;
   * findTouchedCorner overwrites scratchPoint3D, so callers fill it only after that call.
   */
  private final TLcdXYPoint scratchPoint2D = new TLcdXYPoint();

  public PrintAreaPainter(TLcyPrintContext aPrintContext) {
    setDisplayName("PrintArea");

    workingArea = new PrintingAreaBounds(aPrintContext);
    // Any change of this print context repaints the views recorded by paint through registerView.
    aPrintContext.addChangeListener(changeListener);

    areaLineStyle.setLineWidth(2);
    areaLineStyle.setSelectionLineWidth(2);
    areaLineStyle.setColor(blackColor);
    areaLineStyle.setSelectionColor(whiteColor);

    shadowLineStyle.setLineWidth(4);
    shadowLineStyle.setSelectionLineWidth(4);
    shadowLineStyle.setColor(lightGrayColor);
    shadowLineStyle.setSelectionColor(darkGrayColor);

    pageEdgeOutlineStyle.setLineWidth(1);
    pageEdgeOutlineStyle.setSelectionLineWidth(1);
    pageEdgeOutlineStyle.setColor(blackColor);
    pageEdgeOutlineStyle.setSelectionColor(whiteColor);

    pageEdgeStyle.setLineWidth(3);
    pageEdgeStyle.setSelectionLineWidth(3);
    pageEdgeStyle.setColor(lightGrayColor);
    pageEdgeStyle.setSelectionColor(darkGrayColor);

    hiddenAreaFillStyle.setLineColor(TRANSPARENT_BLACK);
    hiddenAreaFillStyle.setBackgroundPaint(TRANSPARENT_BLACK);
    hiddenAreaFillStyle.setPattern(EnumSet.of(TLcdGXYHatchedFillStyle.Pattern.BACKGROUND, TLcdGXYHatchedFillStyle.Pattern.SLASH));

    hiddenAreaOutlineStyle.setLineWidth(1);
    hiddenAreaOutlineStyle.setSelectionLineWidth(1);
    hiddenAreaOutlineStyle.setColor(blackColor);
    hiddenAreaOutlineStyle.setSelectionColor(blackColor);

    hiddenAreaShadowStyle.setLineWidth(1);
    hiddenAreaShadowStyle.setSelectionLineWidth(1);
    hiddenAreaShadowStyle.setColor(lightGrayColor);
    hiddenAreaShadowStyle.setSelectionColor(lightGrayColor);
  }

  // Implementations for ILcdUndoableSource.

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  // Implementations for ALcdGXYPainter.

  public Object getObject() {
    return printArea;
  }

  /**
   * The handle painter gets the raw object even when it is not a PrintingAreaBounds; only
   * printArea is narrowed by the cast below.
   */
  public void setObject(Object aObject) {
    // set bounds to handle painter
    handlePainter.setObject(aObject);

    // Setting an area equal to the current one skips both the listener swap and the property copy.
    if (printArea == null || !printArea.equals(aObject)) {
      // stop forwarding property changes of the previous print area
      if (printArea != null) {
        printArea.getPrintContext().getProperties().removePropertyChangeListener(propertyListener);
      }

      // local cast
      printArea = aObject instanceof PrintingAreaBounds ? (PrintingAreaBounds) aObject : null;

      if (printArea != null) {
        TLcyProperties properties = printArea.getPrintContext().getProperties();
        TLcyProperties properties_temp = workingArea.getPrintContext().getProperties();
        // Seeds the working area's properties with the current state of the new area; later
        // changes reach it through propertyListener.
        TLcyProperties.copyToSFCT(properties, properties_temp);

        // always remove before adding. To ensure we dont have a double listener.
        properties.removePropertyChangeListener(propertyListener);
        properties.addPropertyChangeListener(propertyListener);
      }
    }
  }

  /**
   * The handle painter sees the normalized mode, so flag 0x80 is handled like 0x40 here.
   */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    int mode = normalizeMode(aMode);
    handlePainter.boundsSFCT(aGraphics, mode, aGXYContext, aBoundsSFCT);
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int mode = normalizeMode(aMode);
    // Cursors are offered only while flag 0x40 is set after normalization, that is, for an
    // incoming 0x40 or 0x80.
    if ((mode & 0x40) != 0) {
      PrintingAreaBounds printing_area = (PrintingAreaBounds) getObject();

      final int touched_point = findTouchedCorner(printing_area, aGXYContext);

      // findTouchedCorner yields -1 or an index from 0 to 3; a corner takes precedence over a hit
      // anywhere else.
      if (touched_point >= 0 && touched_point < CORNER_COUNT) {
        return sCursorReshaping;
      } else if (isTouched(aGraphics, mode, aGXYContext)) {
        return com.luciad.internal.samples.common.CursorUtil.getMoveCursor();
      }
    }
    return null;
  }

  /**
   * The hit test tries three things in turn and stops at the first hit: the handle painter, then
   * the grayed rectangles outside the area, then the page edges widened by a tolerance.
   */
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int mode = normalizeMode(aMode);

    boolean touched = handlePainter.isTouched(aGraphics, mode, aGXYContext);
    if (!touched) {

      PrintingAreaBounds area = (PrintingAreaBounds) getObject();

      // Subtracting the drag offset tests the point where the drag began, not the current mouse
      // position.
      int x = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y = aGXYContext.getY() - aGXYContext.getDeltaY();

      Rectangle[] hidden_rects = area.computeOutsideRectangles(aGXYContext.getGXYViewXYWorldTransformation());

      for (int i = 0; i < hidden_rects.length && !touched; i++) {
        touched = hidden_rects[i].contains(x, y);
      }

      if (!touched) {

        Line2D[] pageEdges = area.computePageEdges(aGXYContext.getGXYViewXYWorldTransformation());

        // The tolerance is half the sensitivity; for example, a sensitivity of 6 pixels accepts
        // points up to 3 pixels from an edge.
        double sensitivity = (TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize())) / 2.0;
        for (int i = 0; i < pageEdges.length && !touched; i++) {
          Line2D pageEdge = pageEdges[i];

          // The box test expects X1 <= X2 and Y1 <= Y2; with tolerance 3, a vertical edge from
          // (100,50) to (100,300) accepts x from 97 to 103 and y from 47 to 303.
          touched = pageEdge.getX1() - sensitivity <= x && x <= pageEdge
              .getX2() + sensitivity && pageEdge.getY1() - sensitivity <= y && y <= pageEdge.getY2() + sensitivity;
        }
      }
    }
    return touched;
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (getObject() == null) {
      return;
    }

    // Registration happens on every paint because the repaint listener empties its set after each
    // change.
    changeListener.registerView(aGXYContext.getGXYView());

    PrintingAreaBounds area = (PrintingAreaBounds) getObject();
    // After normalization the 0x80 bit is folded into 0x40.
    int mode = normalizeMode(aMode);

    /*
     * While the area is being moved or reshaped (mode flags 0x100, 0x80 or 0x40), the preview is painted
     * using the working area, so that the print area itself is not changed by painting.
     */
    if ((mode & 0x100) != 0 || (mode & 0x80) != 0 || (mode & 0x40) != 0) {

      // Copy the bounds from PrintArea to workingArea.
      workingArea.setBounds(area.getPrintContext().getPrintArea());

      // choose the matching edit mode
      int edit_mode;
      if ((mode & 0x100) != 0) {
        edit_mode = 256;
      } else if ((mode & 0x80) != 0) {
        edit_mode = 128;
      } else {
        edit_mode = 64;
      }

      // With a null listener no undoable edit is recorded, but the new bounds are still written
      // into the working area's properties. The working area was reset from the print context just
      // before, so previews never build on one another across repaints.
      applyEditMode(aGXYContext, edit_mode, workingArea, null);

      // Clears the three drag flags so the rest of paint draws a plain rendering; for example,
      // mode 0x41 becomes 0x01.
      mode = mode - ((mode & 0x100) + (mode & 0x80) + (mode & 0x40));

      // Looks for the corner on the real area at the drag's start point, not on the preview.
      final int touched_point = findTouchedCorner(area, aGXYContext);

      // Use the upper right corner for mode flag 0x100.
      int touch_point_to_use = touched_point;
      // For flag 0x100 the upper-right corner is dragged, whatever corner was touched.
      if (edit_mode == 256) {
        touch_point_to_use = CORNER_UPPER_RIGHT;
      }

      // Mouse position in model coordinates.
      ILcd3DEditablePoint mouse_point = new TLcdXYZPoint();
      try {
        toModelPoint(aGXYContext, mouse_point);
      } catch (TLcdOutOfBoundsException e) {
        // the mouse position cannot be transformed, skip painting
        return;
      }

      //create a copy of print area
      ILcd3DEditableBounds new_bounds = workingArea.getPrintContext().getPrintArea().cloneAs3DEditableBounds();
      // drag corner with that copy
      dragCorner(workingArea, touch_point_to_use, mouse_point, new_bounds);

      // set new Bounds in our workingArea.
      workingArea.setBounds(new_bounds);
      // From here on, the preview in the working area is drawn instead of the real area.
      area = workingArea;
    } else if (!area.equals(area.getPrintContext().getPrintArea())) {
      // keep the area in sync with the print area of its print context
      area.setBounds(area.getPrintContext().getPrintArea());
    }

    // draw the gray-out region outside the print area and the page edges
    if ((mode & 1) != 0) {
      // Flag 0x20 turns off only the hatched outside region; the page edges are still drawn.
      if (((mode & 0x20) == 0)) {
        Rectangle[] hidden_rects = area.computeOutsideRectangles(aGXYContext.getGXYViewXYWorldTransformation());
        for (int i = 0; i < hidden_rects.length; i++) {
          paintHiddenArea(aGraphics, area, mode, aGXYContext, hidden_rects[i]);
        }
      }

      Line2D[] edges = area.computePageEdges(aGXYContext.getGXYViewXYWorldTransformation());
      for (int i = 0; i < edges.length; i++) {
        paintPageEdge(aGraphics, area, mode, aGXYContext, edges[i]);
      }
    }

    // draw bounding box over print area
    handlePainter.setObject(area);
    {
      // The 4-pixel light pass goes first so the 2-pixel black pass drawn next lies on top of it.
      handlePainter.setLineStyle(shadowLineStyle);
      handlePainter.paint(aGraphics, mode, aGXYContext);
    }
    {
      handlePainter.setLineStyle(areaLineStyle);
      handlePainter.paint(aGraphics, mode, aGXYContext);
    }
  }

  /**
   * Fills the rectangle, outlines it in black, then draws a light-gray outline shifted one pixel
   * right and down as a shadow; later steps paint over earlier ones.
   */
  private void paintHiddenArea(Graphics aGraphics, PrintingAreaBounds aPrintArea, int aMode, ILcdGXYContext aGXYContext, Rectangle aHiddenArea) {

    hiddenAreaFillStyle.setupGraphics(aGraphics, aPrintArea, aMode, aGXYContext);
    aGraphics.fillRect(aHiddenArea.x, aHiddenArea.y, aHiddenArea.width, aHiddenArea.height);
    hiddenAreaOutlineStyle.setupGraphics(aGraphics, aPrintArea, aMode, aGXYContext);
    aGraphics.drawRect(aHiddenArea.x, aHiddenArea.y, aHiddenArea.width, aHiddenArea.height);
    hiddenAreaShadowStyle.setupGraphics(aGraphics, aPrintArea, aMode, aGXYContext);
    aGraphics.drawRect(aHiddenArea.x + 1, aHiddenArea.y + 1, aHiddenArea.width, aHiddenArea.height);
  }

  /**
   * Draws the same line twice, a 3-pixel light-gray line under a 1-pixel black one; the
   * coordinates are truncated to whole pixels.
   */
  private void paintPageEdge(Graphics aGraphics, PrintingAreaBounds aPrintArea, int aMode, ILcdGXYContext aGXYContext, Line2D aPageEdge) {
    pageEdgeStyle.setupGraphics(aGraphics, aPrintArea, aMode, aGXYContext);
    aGraphics.drawLine((int) aPageEdge.getX1(), (int) aPageEdge.getY1(), (int) aPageEdge.getX2(), (int) aPageEdge.getY2());

    pageEdgeOutlineStyle.setupGraphics(aGraphics, aPrintArea, aMode, aGXYContext);
    aGraphics.drawLine((int) aPageEdge.getX1(), (int) aPageEdge.getY1(), (int) aPageEdge.getX2(), (int) aPageEdge.getY2());

  }

  // Replaces the mode flag 0x80 by the mode flag 0x40.
  private int normalizeMode(int aMode) {
    // For example, mode 0x81 becomes 0x41.
    int mode = aMode;
    if ((mode & 0x80) != 0) {
      mode -= mode & 0x80;
      mode += 64;
    }
    return mode;
  }

  // Implementations for ILcdGXYEditor.

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Snapping onto other objects is never offered for the print area.
    return false;
  }

  /**
   * First builds the new bounds on the working area, then stores them with undo support, then
   * repeats the drag on the real area so it shows the result at once. Returns false when nothing
   * applied or a transformation fails.
   */
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      // Copy the bounds from PrintArea to workingArea.
      workingArea.setBounds(printArea.getPrintContext().getPrintArea());
      int mode = normalizeMode(aMode);
      // No applicable edit means no property write, no undo event and no change to the real area.
      if(!applyEditMode(aGXYContext, mode, workingArea, null)) {
        return false;
      }

      // Compute the resize corner.
      final int touched_point = findTouchedCorner(printArea, aGXYContext);

      // Use the upper right corner for mode flags 0x100 and 0x400.
      int touch_point_to_use = touched_point;
      // Tests the raw mode; normalizeMode does not touch either of these flags.
      if ((aMode & 0x100) != 0 || (aMode & 0x400) != 0) {
        touch_point_to_use = CORNER_UPPER_RIGHT;
      }

      // Mouse position in model coordinates.
      ILcd3DEditablePoint mouse_point = new TLcdXYZPoint();
      // A mouse position outside the transformation's domain throws here, and the catch below
      // makes edit return false.
      toModelPoint(aGXYContext, mouse_point);

      //create a copy of print area
      ILcd3DEditableBounds new_boundstemp = workingArea.getPrintContext().getPrintArea().cloneAs3DEditableBounds();
      // drag corner with that copy
      dragCorner(workingArea, touch_point_to_use, mouse_point, new_boundstemp);

      // Store the new bounds in the properties of the print area, with undo support.
      setPrintAreaUndoable(printArea, new_boundstemp, aGXYContext.getGXYLayer(), undoSupport.asListener());

      //Apply the new bounds to the actual print area.
      ILcd3DEditableBounds new_bounds = printArea.getPrintContext().getPrintArea().cloneAs3DEditableBounds();
      // The drag is repeated from the print context's area on the real area. The result is also
      // set as the area's own bounds, so it does not depend on paint syncing it later.
      dragCorner(printArea, touch_point_to_use, mouse_point, new_bounds);
      printArea.setBounds(new_bounds);

      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  public int getCreationClickCount() {
    return handlePainter.getCreationClickCount();
  }

  public ILcdGXYEditor getGXYEditor(Object aObject) {
    setObject(aObject); // trigger reset of bounds in handle painter, painter itself and editor
    return this;
  }

  /**
   * Tries to execute the edit operation defined by the <code>aMode</code> edit mode flags.
   *
   * @return <code>true</code> when an edit operation is applied and the bounds have changed, <code>false</code> otherwise.
   */
  private boolean applyEditMode(ILcdGXYContext aGXYContext, int aMode, PrintingAreaBounds a3DEditableBounds, ILcdUndoableListener aUndoableListener) {
    // Checks the flags in priority order: 0x200 moves the area to the mouse. Otherwise, when
    // neither 0x100 nor 0x400 is set, 0x80 resizes from the touched corner, and 0x40 resizes or
    // moves once the drag passes the hot-point size. Any remaining case resizes the upper-right
    // corner to the mouse.
    boolean object_has_changed = false;

    try {
      ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      if ((aMode & 0x200) != 0) {
        // The point is created in the model reference and then overwritten with the mouse
        // position; the bounds' location is moved onto it.
        ILcd3DEditablePoint new_location = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        // Simply move to the mouse position.
        toModelPoint(aGXYContext, new_location);
        moveArea(a3DEditableBounds, new_location, aGXYContext.getGXYLayer(), aUndoableListener);
        object_has_changed = true;
      } else if ((aMode & 0x100) == 0 && (aMode & 0x400) == 0) {
        if ((aMode & 0x80) != 0) {
          // find the corner touched by the mouse pointer
          final int index_hp = findTouchedCorner(a3DEditableBounds, aGXYContext);
          // move a point to the picked hot spot
          if (index_hp >= 0) {
            // Filled only after findTouchedCorner, which uses the same scratch point internally.
            toModelPoint(aGXYContext, scratchPoint3D);
            resizeFromCorner(a3DEditableBounds, index_hp, scratchPoint3D, aGXYContext.getGXYLayer(), aUndoableListener);
            object_has_changed = true;
          }
        } else if ((aMode & 0x40) != 0) {
          // Drag threshold: with a hot-point size of 5, a drag of (3,4) changes nothing and
          // returns false, while a drag of (6,0) applies.
          if ((Math.abs(aGXYContext.getDeltaX()) >= gxy_pen.getHotPointSize() || Math.abs(aGXYContext.getDeltaY()) >= gxy_pen.getHotPointSize())) {
            // See if we clicked a corner.
            int index_hp = findTouchedCorner(a3DEditableBounds, aGXYContext);
            if (index_hp >= 0) {
              // We clicked a corner, so treat it as a corner move.
              toModelPoint(aGXYContext, scratchPoint3D);
              resizeFromCorner(a3DEditableBounds, index_hp, scratchPoint3D, aGXYContext.getGXYLayer(), aUndoableListener);
            } else {
              // We didn't click a corner, probably we clicked on a side, so treat it as a move.
              // Get current location.
              gxy_pen.moveTo(a3DEditableBounds.getLocation(), mwt, vwt);
              // Get new move point.
              vwt.viewXYPoint2worldSFCT(gxy_pen.getX() + aGXYContext.getDeltaX(), gxy_pen.getY() + aGXYContext.getDeltaY(), scratchPoint2D);
              // The current location is taken to view pixels, shifted by the drag offset, and
              // taken back to model coordinates; for example, view (200,150) with offset (10,-5)
              // becomes (210,145).
              mwt.worldPoint2modelSFCT(scratchPoint2D, scratchPoint3D);
              // Execute the move.
              moveArea(a3DEditableBounds, scratchPoint3D, aGXYContext.getGXYLayer(), aUndoableListener);
            }

            object_has_changed = true;
          }
        }
      } else {
        // Reached for 0x100 or 0x400 without 0x200; the lower-left corner stays fixed and the
        // upper-right corner goes to the mouse.
        toModelPoint(aGXYContext, scratchPoint3D);
        resizeFromCorner(a3DEditableBounds, CORNER_UPPER_RIGHT, scratchPoint3D, aGXYContext.getGXYLayer(), aUndoableListener);
        object_has_changed = true;
      }
    } catch (TLcdOutOfBoundsException aException) {
      // In every branch, all transformations run before the bounds are written, so a failure here
      // leaves object_has_changed false.
      sLogger.error("edit [" + a3DEditableBounds + "] mode[" + aMode + "]: " + aException);
    }

    // clear the cached data of the changed bounds
    if (object_has_changed && a3DEditableBounds instanceof ILcdCache) {
      ((ILcdCache) a3DEditableBounds).clearCache();
    }

    return object_has_changed;
  }

  /**
   * Converts the current mouse position, not the drag start, from view to world to model
   * coordinates; it throws when either step falls outside its domain.
   */
  private void toModelPoint(ILcdGXYContext aGXYContext, ILcd3DEditablePoint aMousePointSFCT) throws TLcdOutOfBoundsException {
    aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), scratchPoint2D);
    aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(scratchPoint2D, aMousePointSFCT);
  }

  /**
   * Tests each corner in index order against the drag's start point and returns the first hit, so
   * on an area small enough for corners to overlap, the lower left wins; -1 means none.
   */
  private int findTouchedCorner(ILcdBounds aBounds, ILcdGXYContext aGXYContext) {
    for (int index = 0; index < CORNER_COUNT; ++index) {
      getCornerPoint(aBounds, index, scratchPoint3D);
      if (aGXYContext.getGXYPen().isTouched(scratchPoint3D, aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY(),
                                            TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                                            aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation())) {
        return index;
      }
    }

    return -1;
  }

  /**
   * Works on a clone: the area's own bounds are not set here, only the property is written.
   */
  private static void moveArea(PrintingAreaBounds aPrintAreaSFCT, ILcdPoint aNewPoint, ILcdGXYLayer aGXYLayer, ILcdUndoableListener aUndoableListener) {
    ILcd3DEditableBounds bounds = aPrintAreaSFCT.cloneAs3DEditableBounds();
    bounds.move3D(aNewPoint);
    setPrintAreaUndoable(aPrintAreaSFCT, bounds, aGXYLayer, aUndoableListener);
  }

  /**
   * Rebuilds the bounds from the fixed opposite corner as a zero-size box grown to include the new
   * point. For example, location (0,0) size 10x5 with the upper right dragged to (4,8) gives (0,0)
   * size 4x8; dragging it to (-3,2) instead gives location (-3,0) size 3x2.
   */
  private static void resizeFromCorner(PrintingAreaBounds aPrintAreaSFCT, int aCornerIndex, ILcdPoint aNewPoint, ILcdGXYLayer aGXYLayer,
                                       ILcdUndoableListener aUndoableListener) {
    // get the corner fixpoint
    final ILcd3DEditablePoint opposite_corner = aPrintAreaSFCT.getLocation().cloneAs3DEditablePoint();
    // The cloned location only supplies a point of the right type; getCornerPoint overwrites it.
    getCornerPoint(aPrintAreaSFCT, oppositeCorner(aCornerIndex), opposite_corner);
    ILcd3DEditableBounds bounds = aPrintAreaSFCT.cloneAs3DEditableBounds();
    bounds.move3D(opposite_corner);
    bounds.setWidth(0);
    bounds.setHeight(0);
    bounds.setDepth(0);
    bounds.setToIncludePoint3D(aNewPoint);
    setPrintAreaUndoable(aPrintAreaSFCT, bounds, aGXYLayer, aUndoableListener);
  }

  private static int oppositeCorner(int aTouchedPoint) {
    // For example, lower left (0) mirrors vertically to upper left (1), then horizontally to upper
    // right (2); an invalid index stays -1.
    return mirrorCornerX(mirrorCornerY(aTouchedPoint));
  }

  /**
   * Swaps left and right on the same side; any value outside 0 to 3 gives -1.
   */
  private static int mirrorCornerX(int aTouchedPoint) {
    switch (aTouchedPoint) {
    case CORNER_LOWER_LEFT:
      return CORNER_LOWER_RIGHT;
    case CORNER_LOWER_RIGHT:
      return CORNER_LOWER_LEFT;
    case CORNER_UPPER_RIGHT:
      return CORNER_UPPER_LEFT;
    case CORNER_UPPER_LEFT:
      return CORNER_UPPER_RIGHT;
    default:
      return -1;
    }
  }

  /**
   * Swaps lower and upper on the same side; any value outside 0 to 3 gives -1.
   */
  private static int mirrorCornerY(int aTouchedPoint) {
    switch (aTouchedPoint) {
    case CORNER_LOWER_LEFT:
      return CORNER_UPPER_LEFT;
    case CORNER_LOWER_RIGHT:
      return CORNER_UPPER_RIGHT;
    case CORNER_UPPER_RIGHT:
      return CORNER_LOWER_RIGHT;
    case CORNER_UPPER_LEFT:
      return CORNER_LOWER_LEFT;
    default:
      return -1;
    }
  }

  /**
   * Starts from the location, the lower-left corner, and adds width and height as needed; index 0
   * or an unknown index leaves the location. For example, location (10,20) with width 30 and
   * height 5 gives upper right (40,25). Oriented bounds are then rotated about the location.
   */
  private static void getCornerPoint(ILcdBounds aBounds, int aCornerIndex, ILcd3DEditablePoint a3DEditablePointSFCT) {
    a3DEditablePointSFCT.move2D(aBounds.getLocation());
    switch (aCornerIndex) {
    case CORNER_LOWER_RIGHT:
      a3DEditablePointSFCT.translate2D(aBounds.getWidth(), 0);
      break;
    case CORNER_UPPER_RIGHT:
      a3DEditablePointSFCT.translate2D(aBounds.getWidth(), aBounds.getHeight());
      break;
    case CORNER_UPPER_LEFT:
      a3DEditablePointSFCT.translate2D(0, aBounds.getHeight());
      break;
    }

    if (aBounds instanceof ILcdOriented) {
      OrientedBounds.rotate2D(aBounds.getLocation(), -Math.toRadians(((ILcdOriented) aBounds).getOrientation()), a3DEditablePointSFCT);
    }
  }

  /**
   * Moves the given bounds so that the corner opposite to the dragged corner keeps its place. When the mouse point
   * crosses that opposite corner, the dragged corner is flipped accordingly.
   */
  private void dragCorner(ILcdBounds aOldBounds, int aCornerIndex, ILcdPoint aMousePoint, ILcd3DEditableBounds a3DEditableBoundsSFCT) {
    // -1 means no corner was touched; the target bounds are left as they are.
    if (aCornerIndex == -1) {
      return;
    }

    final ILcd3DEditablePoint opposite_corner_old = aOldBounds.getLocation().cloneAs3DEditablePoint();
    getCornerPoint(aOldBounds, oppositeCorner(aCornerIndex), opposite_corner_old);

    // A clone, so the rotation below does not alter the caller's mouse point.
    ILcd3DEditablePoint mouse_point = aMousePoint.cloneAs3DEditablePoint();
    // Rotate the mouse point such that the side the dragged corner is on becomes horizontal and vertical.
    if (a3DEditableBoundsSFCT instanceof ILcdOriented) {
      OrientedBounds.rotate2D(opposite_corner_old, Math.toRadians(((ILcdOriented) a3DEditableBoundsSFCT).getOrientation()), mouse_point);
    }

    boolean switch_touched_point_x = false;
    boolean switch_touched_point_y = false;
    // A flip happens when the mouse passes the fixed corner on an axis. For example, dragging the
    // lower left with the fixed corner at (10,5) to mouse (12,1) flips in x only, and the dragged
    // corner becomes the lower right.
    switch (aCornerIndex) {
    case CORNER_LOWER_LEFT:
      switch_touched_point_x = mouse_point.getX() > opposite_corner_old.getX();
      switch_touched_point_y = mouse_point.getY() > opposite_corner_old.getY();
      break;
    case CORNER_UPPER_LEFT:
      switch_touched_point_x = mouse_point.getX() > opposite_corner_old.getX();
      switch_touched_point_y = mouse_point.getY() < opposite_corner_old.getY();
      break;
    case CORNER_UPPER_RIGHT:
      switch_touched_point_x = mouse_point.getX() < opposite_corner_old.getX();
      switch_touched_point_y = mouse_point.getY() < opposite_corner_old.getY();
      break;
    case CORNER_LOWER_RIGHT:
      switch_touched_point_x = mouse_point.getX() < opposite_corner_old.getX();
      switch_touched_point_y = mouse_point.getY() > opposite_corner_old.getY();
      break;
    }
    if (switch_touched_point_x || switch_touched_point_y) {
      ILcd3DEditableBounds temp_bounds = aOldBounds.cloneAs3DEditableBounds();
      temp_bounds.move3D(opposite_corner_old);
      temp_bounds.setWidth(0);
      temp_bounds.setHeight(0);
      temp_bounds.setDepth(0);
      // The temporary box spans the fixed corner and the mouse, so its corners give the fixed
      // point's position after a flip.
      temp_bounds.setToIncludePoint3D(aMousePoint);

      if (switch_touched_point_x) {
        // Continuing the example, the box is (10,1) with size 2x4; its upper left is (10,5), so
        // the fixed point stays in place while the index changes to lower right. The y check below
        // then uses the updated index.
        getCornerPoint(temp_bounds, mirrorCornerY(aCornerIndex), opposite_corner_old);
        aCornerIndex = mirrorCornerX(aCornerIndex);
      }
      if (switch_touched_point_y) {
        getCornerPoint(temp_bounds, mirrorCornerX(aCornerIndex), opposite_corner_old);
        aCornerIndex = mirrorCornerY(aCornerIndex);
      }
    }

    // Get the position of the opposite corner of the dragged corner *now*, that is, after swapping
    // its position with the dragged corner if the shape was flipped above.
    final ILcd3DEditablePoint opposite_corner_new = a3DEditableBoundsSFCT.getLocation().cloneAs3DEditablePoint();
    // The fixed corner of the bounds being dragged, found from the possibly flipped index.
    getCornerPoint(a3DEditableBoundsSFCT, oppositeCorner(aCornerIndex), opposite_corner_new);

    // Move the bounds back so the opposite corner doesn't move.
    a3DEditableBoundsSFCT.move3D(a3DEditableBoundsSFCT.getLocation().getX() - opposite_corner_new.getX() + opposite_corner_old.getX(),
                                 a3DEditableBoundsSFCT.getLocation().getY() - opposite_corner_new.getY() + opposite_corner_old.getY(),
                                 a3DEditableBoundsSFCT.getLocation().getZ() - opposite_corner_new.getZ() + opposite_corner_old.getZ());
  }

  /**
   * Compares against the value stored under the print-area key, using the add-on default when the
   * key is absent; equal bounds return at once, with no write and no event.
   */
  private static void setPrintAreaUndoable(PrintingAreaBounds aPrintArea, ILcdBounds aBounds, ILcdGXYLayer aGXYLayer, ILcdUndoableListener aUndoableListener) {
    TLcyProperties properties = aPrintArea.getPrintContext().getProperties();
    String property_name = "TLcyPrintAddOn.printingArea.printArea.printArea";
    ILcdBounds bounds = (ILcdBounds) properties.get(property_name, TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT);
    if (bounds != null) {
      if (bounds.equals(aBounds)) {
        return; // Nothing changed.
      }
    }

    // The edit snapshots the properties before and after the write, so undo restores the whole
    // property state around this one change.
    PrintPropertiesEdit undoable = null;
    if (aUndoableListener != null) {
      undoable = new PrintPropertiesEdit(UndoUtil.editMessageFormat.format(new Object[]{aPrintArea}), aPrintArea, aGXYLayer, properties);
      undoable.saveBeforeState();
    }

    // This write happens whether or not a listener was given.
    properties.put(property_name, aBounds.clone());

    if (aUndoableListener != null) {
      undoable.saveAfterState();
      // Don't fire undoable event when it has no effect.
      if (undoable.canUndo()) {
        aUndoableListener.undoableHappened(new TLcdUndoableEvent(PrintAreaPainter.class, undoable));
      } else {
        // An edit that cannot undo anything is discarded instead of being fired.
        undoable.die();
      }
    }
  }

  /**
   * Copies property changes of the print context of the selected print area into the print context of the
   * working area. Removes itself from the source properties once the painter is no longer referenced.
   */
  private static class PropertyForwardListener
      implements PropertyChangeListener {

    /**
     * Weak, because this listener stays registered on the source properties.
     */
    private WeakReference<PrintAreaPainter> targetPainter = null;

    public PropertyForwardListener(PrintAreaPainter aObject) {
      targetPainter = new WeakReference<PrintAreaPainter>(aObject);
    }

    /**
     * Once the painter is collected, the next event removes this listener from its source.
     * Otherwise the change is mirrored, and a null new value removes the key so the working area
     * keeps no stale entry.
     */
    public void propertyChange(PropertyChangeEvent aEvent) {
      PrintAreaPainter object = targetPainter.get();
      if (object == null) {
        ((TLcyProperties) aEvent.getSource()).removePropertyChangeListener(this);
      } else {
        TLcyProperties properties = object.workingArea.getPrintContext().getProperties();
        if (aEvent.getNewValue() != null) {
          properties.put(aEvent.getPropertyName(), aEvent.getNewValue());
        } else {
          properties.remove(aEvent.getPropertyName());
        }
      }
    }
  }

  /**
   * Listens to changes in the TLcyPrintContext and repaints the views in which the print area was painted.
   */
  private static class ViewRepaintListener extends ALcdWeakChangeListener<PrintAreaPainter> {

    /**
     * Only the map keys matter; this is just a non-null value.
     */
    private static final Integer repaintMarker = 5;

    /** Views that need to be repainted. */
    private final Map<ILcdGXYView, Integer> viewsToRepaint = new WeakHashMap<ILcdGXYView, Integer>();

    public ViewRepaintListener(PrintAreaPainter aObject) {
      super(aObject);
    }

    /**
     * Repaints the registered views.
     */
    @Override
    protected void stateChangedImpl(PrintAreaPainter aToModify, TLcdChangeEvent aChangeEvent) {
      // Repaints each recorded view once, then forgets them all until paint registers them again.
      // The weak map drops views that were garbage collected.
      Iterator<ILcdGXYView> views = viewsToRepaint.keySet().iterator();
      while (views.hasNext()) {
        ILcdGXYView view = views.next();
        if (view != null) {
          view.repaint();
        }
      }
      viewsToRepaint.clear();
    }

    /**
     * Adds the given view to the list of views that need to be repainted.
     * @param aGXYView the view that needs to be repainted.
     */
    public void registerView(ILcdGXYView aGXYView) {
      // Putting the same view again only replaces its value, so each view is stored once.
      viewsToRepaint.put(aGXYView, repaintMarker);
    }
  }

}
