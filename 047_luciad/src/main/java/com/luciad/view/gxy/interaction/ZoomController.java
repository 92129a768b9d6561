package com.luciad.view.gxy.interaction;

import com.luciad.gui.Cursors;
import com.luciad.gui.Icons;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.UndoHistory;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.samples.common.view.MeasureAccess;
import com.luciad.internal.util.ViewUndoEdit;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.GXYViewXYWorldTransformation;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

/**
 * GXYController which changes the view scale by zooming in or out on a rectangle dragged by the user.
 */
public class ZoomController extends AbstractGXYController implements UndoableSource, MouseListener, MouseMotionListener {

  /**
   * Not final because setTraceOn replaces it; the command classes read it through this field, so
   * they always see the current logger.
   */
  static Logger sLogger = LoggerFactory.getLogger(ZoomController.class.getName());

  /**
   * A mode allowing only zooming in.
   */
  public static final String ZOOM_IN_MODE = "ZOOM_IN";

  /**
   * A mode allowing only zooming out.
   */
  public static final String ZOOM_OUT_MODE = "ZOOM_OUT";

  /**
   * A mode allowing both zooming in and out.
   */
  public static final String MIXED_MODE = "MIXED";

  /**
   * Combination mode finding the minimum of two scales
   */
  public static final int COMBINE_MIN = 0;

  /**
   * Combination mode finding the maximum of two scales
   */
  public static final int COMBINE_MAX = 1;

  /**
   * Combination mode finding the average of two scales
   */
  public static final int COMBINE_AVERAGE = 2;

  /**
   * Combination mode returning the first of two scales
   */
  public static final int COMBINE_FIRST = 3;

  /**
   * Combination mode returning the second of two scales
   */
  public static final int COMBINE_SECOND = 4;

  /**
   * Always one of the three mode constants, since setMode maps every input string to one of them.
   */
  private String mode = MIXED_MODE;

  /**
   * Expected to be one of the COMBINE_ constants; any other value makes combine return 1, so the
   * scale stays unchanged.
   */
  private int combineMode = COMBINE_AVERAGE;

  private UndoHistory history = new UndoHistory();
  private ZoomUndoCommand undoCommand;
  private ZoomRedoCommand redoCommand;

  /**
   * Only positive values are kept, so dividing the view size by it in applyZoom never divides by
   * zero.
   */
  private float zoomFactor = 2.0f;
  private boolean recordHistory = true;

  /**
   * Creates a ZoomController in unregistered state, allowing both zooming in and out.
   */
  public ZoomController() {
    // Passes false, so the no-argument controller is never registered.
    this(MIXED_MODE, false);
  }

  /**
   * Creates a ZoomController in unregistered state, allowing either zooming in or zooming out.
   *
   * @param mode one of the supported modes: "ZOOM_IN", "ZOOM_OUT" or "MIXED"
   */
  public ZoomController(String mode) {
    this(mode, false);
  }

  /**
   * Creates a ZoomController in the given registration state, allowing either zooming in or zooming out.
   *
   * @param mode one of the supported modes: "ZOOM_IN", "ZOOM_OUT" or "MIXED"
   * @param register <code>true</code> to register the new controller
   */
  public ZoomController(String mode, boolean register) {
    super(register);
    // Drags shorter than 5 pixels in both directions count as a click and zoom by the zoom factor
    // instead of by a rectangle.
    setMouseDraggedSensitivity(5);
    setForceToSquare(true); // aspect ration is in square
    // Must run before the name is chosen below, because the name is read from the normalized mode,
    // not from the argument.
    setMode(mode);

    String name;
    // Mode has already been normalized by setMode, so only the canonical constants can match here.
    if (this.mode.equalsIgnoreCase("ZOOM_OUT")) {
      name = "Zoom-";
    } else if (this.mode.equalsIgnoreCase("ZOOM_IN")) {
      name = "Zoom+";
    } else {
      name = "Zoom";
    }
    setName(name);

    if (register) {
      registerInstance();
    }
  }

  @Override
  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.configureTrace(sLogger, this, traceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the factor with which the view is zoomed when the user clicks instead of dragging a rectangle.
   * The default value is 2.
   */
  public float getZoomFactor() {
    return zoomFactor;
  }

  /**
   * Sets the factor with which the view is zoomed when the user clicks instead of dragging a rectangle.
   * Values that are not positive are ignored.
   *
   * @param zoomFactor the new zoom factor to use in this controller.
   */
  public void setZoomFactor(float zoomFactor) {
    if (zoomFactor > 0) {
      this.zoomFactor = zoomFactor;
    }
  }

  /**
   * Returns the current mode which defines whether or not left mouse button events cause the view to be zoomed in or zoomed out.
   * @return one of the values "ZOOM_IN", "ZOOM_OUT" or "MIXED".
   * @see #setMode(String)
   */
  public String getMode() {
    return mode;
  }

  /**
   * Defines the current mode which defines whether or not left mouse button events cause the view to be zoomed in or zoomed out.
   * Determines which of the "zoom_in" and "zoom_out" cursors should be used.
   * @param mode the required mode.  One of the values "ZOOM_IN", "ZOOM_OUT" or "MIXED".
   * @see #getMode
   */
  public void setMode(String mode) {
    // The out and mixed aliases are matched case-insensitively except "z", which matches only
    // lowercase; any unrecognized string, including an empty one, falls back to zoom in.
    if (mode.equalsIgnoreCase("-") ||
        mode.equalsIgnoreCase("out") ||
        mode.equalsIgnoreCase("unzoom") ||
        mode.equalsIgnoreCase("un_zoom") ||
        mode.equalsIgnoreCase("zoom_out") ||
        mode.equalsIgnoreCase("zoomout") ||
        mode.equals("z")) {
      this.mode = ZOOM_OUT_MODE;
      Image c = TLcdImageIcon.loadImage((short) 15);
      // When the image cannot be loaded, the move cursor is used so the controller still gets a
      // cursor; the icon is still created from the same resource.
      if (c != null) {
        setCursor(Cursors.createCursor(
            c,
            Cursors.cursorHint,
            "unzoom"
        ));
      } else {
        sLogger.error("Could not create unzoom cursor, check if images are included in the classpath.");
        setCursor(MoveCursors.getMoveCursor());
      }
      setIcon(new TLcdImageIcon((short) 15));
      setShortDescription("Zoom: drag a rectangle to zoom out");
    } else if (mode.equalsIgnoreCase("+/-") ||
               mode.equalsIgnoreCase("m") ||
               mode.equalsIgnoreCase("mixed") ||
               mode.equalsIgnoreCase("inout")) {
      this.mode = MIXED_MODE;
      setCursor(Cursors.createCursorFromResource(
          "images/gui/i16_loop.gif",
          Cursors.cursorHint,
          "mixedzoom"
      ));
      setIcon(Icons.getIcon("rectangle_zoom"));
      setShortDescription("Zoom: drag a rectangle to zoom in or out");
    } else {
      this.mode = ZOOM_IN_MODE;
      Image c = TLcdImageIcon.loadImage((short) 14);
      if (c != null) {
        setCursor(Cursors.createCursor(
            c,
            Cursors.cursorHint,
            "zoom"
        ));
      } else {
        sLogger.error("Could not create custom cursor, check if images are included in the classpath.");
        setCursor(MoveCursors.getMoveCursor());
      }
      setIcon(new TLcdImageIcon((short) 14));
      setShortDescription("Zoom: drag a rectangle to zoom in");
    }
  }

  @Override
  public void startInteraction(ILcdGXYView gxyView) {
    super.startInteraction(gxyView);
    // Undo history only covers the current interaction; it is cleared both when the interaction
    // starts and when it ends.
    history.removeAllElements();
  }

  @Override
  public void terminateInteraction(ILcdGXYView gxyView) {
    // Cleared before the superclass terminates, while this controller is still attached to the
    // view.
    history.removeAllElements();
    super.terminateInteraction(gxyView);
  }

  /**
   * Handles the zoom by rectangle using the given mouse event and view rectangle in view coordinates.
   * @param sourceEvent the mouse event causing the interaction
   * @param rect the rectangle in view coordinates
   */
  @Override
  public void trigger(MouseEvent sourceEvent, java.awt.Rectangle rect) {
    super.trigger(sourceEvent, rect);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Trigger[" + mode + "] ...");
    }

    if (mode.equalsIgnoreCase(MIXED_MODE)) {
      // In mixed mode the middle or right button zooms out and every other button zooms in.
      if ((sourceEvent.getModifiers() & InputEvent.BUTTON2_MASK) != 0 ||
          (sourceEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        zoomOut(rect);
      } else {
        zoomIn(rect);
      }
    } else if (mode.equalsIgnoreCase(ZOOM_OUT_MODE)) {
      zoomOut(rect);
    } else {
      zoomIn(rect);
    }
  }

  /**
   * Zooms the view in so that the given rectangle fills the view, or by the zoom factor
   * when the rectangle is smaller than the mouse dragged sensitivity.
   * @param rect the rectangle in view coordinates to zoom in on.
   */
  public void zoomIn(Rectangle rect) {
    applyZoom(true, rect);
  }

  /**
   * Zooms the view out so that the view fits in the given rectangle, or by the zoom factor
   * when the rectangle is smaller than the mouse dragged sensitivity.
   * @param rect the rectangle in view coordinates to zoom out on.
   */
  public void zoomOut(Rectangle rect) {
    applyZoom(false, rect);
  }

  /**
   * Gets the current combination mode which defines the way two scales are combined to give a new scale.
   */
  public int getCombineMode() {
    return combineMode;
  }

  /**
   * Sets the the current combination mode which defines the way two scales are combined to give a new scale.
   * @param mode one of the supported constants <code>COMBINE_MIN</code>,
   * <code>COMBINE_MAX</code>, <code>COMBINE_AVERAGE</code>,
   * <code>COMBINE_FIRST</code>, <code>COMBINE_SECOND</code>]
   */
  public void setCombineMode(int mode) {
    this.combineMode = mode;
  }

  /**
   * Combines the horizontal and vertical relative scales into one. For example, with s1 0.5 and s2
   * 0.25, the average mode gives 0.375, min gives 0.25 and max gives 0.5.
   */
  private double combine(double s1, double s2) {
    double d = 1;
    switch (getCombineMode()) {
      case COMBINE_MIN:
        d = Math.min(s1, s2);
        break;
      case COMBINE_MAX:
        d = Math.max(s1, s2);
        break;
      case COMBINE_AVERAGE:
        d = (s1 + s2) / 2;
        break;
      case COMBINE_FIRST:
        d = s1;
        break;
      case COMBINE_SECOND:
        d = s2;
        break;
    }
    return d;
  }

  private void applyZoom(boolean zoomIn, Rectangle rect) {
    ILcdGXYView view = getGXYView();

    int centerX;
    int centerY;
    float width;
    float height;

    // Both sides must be below the sensitivity; a thin but long drag still counts as a rectangle.
    if (//if smaller than the drag sensitivity, zoom with the zoom factor
        rect.width < getMouseDraggedSensitivity() && rect.height < getMouseDraggedSensitivity()) {
      // For a click, the target extent is the view divided by the factor, so the relative scale
      // equals 1/zoomFactor. For example, with factor 2 the view is zoomed in twice or out by half
      // around the click point.
      width = view.getWidth() / zoomFactor;
      height = view.getHeight() / zoomFactor;
      // For a click the rectangle origin is the click location, so it becomes the new center.
      centerX = rect.x;
      centerY = rect.y;
    } else {
      width = rect.width;
      height = rect.height;
      centerX = rect.x + rect.width / 2;
      centerY = rect.y + rect.height / 2;
    }

    // Fraction of the view covered by the rectangle. For example, a 200 by 100 rectangle in an 800
    // by 400 view gives 0.25 on both axes, so zooming in multiplies the scale by 4.
    double s1 = width / view.getWidth();
    double s2 = height / view.getHeight();
    double relativeScale = combine(s1, s2);

    double scaleX = MeasureAccess.getScaleX(view);
    double scaleY = MeasureAccess.getScaleY(view);
    GXYViewXYWorldTransformation viewTrafo = retrieveGXYViewXYWorldTransformation();
    MutablePoint2D worldOrigin = new MutablePoint2D();
    // The rectangle center is converted to world coordinates before the view changes, because the
    // transformation changes once the reference is moved.
    viewTrafo.projectScreenPoint(centerX, centerY, worldOrigin);
    java.awt.Point halfScr = new java.awt.Point(view.getWidth() / 2, view.getHeight() / 2);

    double newScaleX = zoomIn ? (scaleX * (1.0 / relativeScale)) : (scaleX * relativeScale);
    double newScaleY = zoomIn ? (scaleY * (1.0 / relativeScale)) : (scaleY * relativeScale);

    // The paint-suspended state is restored in finally so an exception during zooming cannot leave
    // painting switched on or off.
    boolean paintSuspended = view.isPaintSuspended();
    try {
      // Created before the view is changed so it captures the state before zooming for undo.
      ViewUndoEdit undoEdit = new ViewUndoEdit(getName(), view);
      view.setPaintSuspended(true);
      // Animation is off: the world point first becomes the reference, and then the view center is
      // aligned to it, so the rectangle center ends up in the middle of the view.
      view.setReferenceWithAnimation(worldOrigin, false, true);
      view.centerOnPointAnimated(halfScr, false, true);
      view.setScaleBetween(newScaleX, newScaleY, false, false);

      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Zoom: new wanted scale[" + newScaleX + "/" + newScaleY + "]");
        sLogger.debug("Zoom: new scale[" + view.getScale() + "]");
        sLogger.debug("Zoom: new worldorigin.X[" + worldOrigin.getX() + "]");
        sLogger.debug("Zoom: new worldorigin.Y[" + worldOrigin.getY() + "]");
      }

      // The edit is finished only after the scale is set, so undo covers both the move and the
      // scale change.
      undoEdit.finish();
      history.add(undoEdit);
      TLcdUndoableEvent evt = new TLcdUndoableEvent(this, undoEdit);
      fireUndoableEvent(evt);
    } finally {
      view.setPaintSuspended(paintSuspended);
    }
    // The second argument passes the recordHistory flag.
    view.logInfo(recordHistory, this, "" + getMode());
  }

  // <editor-fold defaultstate="collapsed" desc="Undo/redo implementation">
  public synchronized int getUndoCount() {
    return history.getUndoCount();
  }


  public synchronized int getRedoCount() {
    return history.getRedoCount();
  }


  public synchronized void clearHistory() {
    history.removeAllElements();
  }


  /**
   * The command object is created once and reused, and is then applied through the history.
   */
  @Override
  public synchronized void undo() {
    if (undoCommand == null) {
      undoCommand = new ZoomUndoCommand(this);
    }
    history.addUndo(undoCommand);
  }


  public synchronized void redo() {
    if (redoCommand == null) {
      redoCommand = new ZoomRedoCommand(this);
    }
    history.addRedo(redoCommand);
  }

  /**
   * Listeners are attached to the history, not to the controller.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    history.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    history.removePropertyChangeListener(l);
  }

  //</editor-fold>

  /**
   * Whether or not events that got triggered by this controller should be stored in the history.
   * @param recordHistory true or false
   */
  public void setRecordHistory(boolean recordHistory) {
    this.recordHistory = recordHistory;
  }

  public boolean isRecordHistory() {
    return recordHistory;
  }
}
