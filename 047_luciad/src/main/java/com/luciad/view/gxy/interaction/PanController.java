package com.luciad.view.gxy.interaction;

import com.luciad.gui.CursorFactory;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.CatalogIcon;
import com.luciad.gui.ImageResources;
import com.luciad.gui.Icons;
import com.luciad.gui.UndoHistory;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.UndoableSource;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ViewSettings;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

/**
 * A pan controller allows users to pan the map by dragging the mouse.
 *
 * @see com.luciad.view.gxy.interaction.GXYControllerBase
 */
@Deprecated
public class PanController
    extends GXYControllerBase
    implements UndoableSource, GXYController, MouseListener, MouseMotionListener {

  private static Logger sLogger = LoggerFactory.getLogger(PanController.class.getName());
  private boolean drawBackground = true;
  private boolean drawBoundary = false;
  private boolean drawLine = true;
  private boolean continuousPan = false;
  private boolean repaintOnPan = true;
  private int ghostLineWidth = 2;
  private Color ghostColor = SystemColor.controlShadow;
  /**
   * Integer.MIN_VALUE in both coordinates marks "no position yet". isPanStarted, isPanning and
   * resetPan all test or restore this sentinel, so a real event at that exact coordinate would be
   * read as unset.
   */
  private transient Point startPoint = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
  private transient Point currentPoint = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
  private transient Point lastPoint = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
  private transient TLcdXYPoint startShape;
  /**
   * Holds one Point(dx, dy) per recorded pan. Undo replays it negated and redo replays it as is,
   * through panBy with addUndo false, so replaying never adds new history.
   */
  transient UndoHistory undoManager = new UndoHistory();
  transient PanUndoOperation undoOperation;
  transient PanRedoOperation redoOperation;
  private transient Cursor panCursor, panDragCursor;
  private ILcdFilter<AWTEvent> awtFilter = null;
  private GXYController nextController;
  private Cursor savedCursor;

  /**
   * Creates a pan controller that is not registered.
   */
  public PanController() {
    this(false);
  }

  /**
   * @param register true to register this controller
   */
  public PanController(boolean register) {
    setName("Pan");
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(false);
    setShortDescription("Pan: drag the mouse ");
    setIcon(Icons.getIcon("hand"));
    if (register) {
      registerInstance();
    }

    // Both cursor images are picked by the platform's best cursor size. If the plain pan cursor
    // cannot be built, a predefined hand cursor is used instead. The drag cursor has no fallback
    // and may stay null.
    panCursor = createPanCursor(CatalogIcon.imageFromPath("images/gui/i16_hand.png"), CatalogIcon.imageFromPath("images/gui/i32_hand.png"), "pan");
    panDragCursor = createPanCursor(ImageResources.getImage((short) 130), ImageResources.getImage((short) 131), "pan_drag");

    if (panCursor == null) {
      panCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      sLogger.error("Could not create default pan cursor. Check if images are in the classpath.");
    }

    // super.setCursor is used because the override below would also write panCursor, which is
    // already set here.
    super.setCursor(panCursor);

    awtFilter = ViewSettings.getInstance().getControllerSettings().getDefaultAWTFilter();
  }

  @Override
  public void setCursor(Cursor cursor) {
    super.setCursor(cursor);
    // The drag handlers restore panCursor after a drag, so a custom cursor has to be stored here
    // as well, or the next release would bring back the default hand.
    panCursor = cursor;
  }

  /**
   * Sets the cursor used while dragging the mouse.
   * @param panDragCursor the drag cursor
   */
  public void setPanDragCursor(Cursor panDragCursor) {
    this.panDragCursor = panDragCursor;
  }

  /**
   * Sets the line width of the ghost area used during a pan in screen pixel units.
   * @param width the line width in screen pixel units
   */
  public void setGhostLineWidth(int width) {
    ghostLineWidth = width;
  }

  /**
   * Returns the ghost-area line width.
   *
   * @return the width of the ghost area line in screen pixel units
   */
  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  /**
   * Sets the ghost-area line color.
   *
   * @param ghostColor the color of the ghost area line
   */
  public void setGhostColor(Color ghostColor) {
    this.ghostColor = ghostColor;
  }

  /**
   * Returns the ghost-area line color.
   *
   * @return the color of the ghost area line
   */
  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Initialises this interaction by clearing
   * all undo/redo history.
   *
   * @param gxyView view that acts as a source
   */
  @Override
  public void startInteraction(ILcdGXYView gxyView) {
    super.startInteraction(gxyView);
    // Deltas recorded against an earlier view would be meaningless here, so history starts empty
    // for each interaction.
    undoManager.removeAllElements();
    if (getNextGXYController() != null) {
      getNextGXYController().startInteraction(gxyView);
    }
  }

  /**
   * De-initialises this
   * interaction by clearing any pending interaction and
   * associated history.
   *
   * @param gxyView view that acts as a source
   */
  @Override
  public void terminateInteraction(ILcdGXYView gxyView) {
    // A non-continuous drag can turn labeling off. Turning it back on here keeps a view left
    // mid-drag from losing its labels for good.
    gxyView.setLabelingEnabled(true);
    undoManager.removeAllElements();
    super.terminateInteraction(gxyView);
    if (getNextGXYController() != null) {
      getNextGXYController().terminateInteraction(gxyView);
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  @Override
  public void paint(Graphics g) {
    if (isPanning()) {
      // Feedback is drawn only between press and release after at least one drag. A plain press
      // sets startPoint, but currentPoint stays at the sentinel.
      paintPanFeedback(g, startPoint.x, startPoint.y, currentPoint.x, currentPoint.y);
    }
    if (nextController != null) {
      nextController.paint(g);
    }
  }

  /**
   * Overrides the parent class to implement pan-dragging.
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    super.mouseDragged(e);
    // Recording currentPoint on the first drag is what makes isPanning true.
    currentPoint.setLocation(e.getPoint());
    if (isPanning()) {
      if (continuousPan) {
        // In continuous mode the view moves by the step since the previous event, not since the
        // press. lastPoint advances so the steps add up to the full drag without counting any part
        // twice. Undo is not recorded per step; release records one combined entry instead.
        panBy(e.getX() - lastPoint.x, e.getY() - lastPoint.y, false);
        lastPoint.setLocation(e.getPoint());
      } else {
        if (isDrawBackground()) {
          // In ghost mode only a repaint is asked for, and paint draws the displaced buffer.
          // Labels are switched off while the buffer is shown shifted.
          getGXYView().setLabelingEnabled(false);
        }
        getGXYView().repaint();
      }
    }
  }

  /**
   * Paints pan feedback in the given graphics context. This method is
   * called while the mouse is dragged, and is responsible for reporting
   * the intended consequences visually.
   *
   * @param g      the graphics used for painting
   * @param startX x-coordinate of the starting point of the drag action
   * @param startY y-coordinate of the starting point of the drag action
   * @param endX   x-coordinate of the ending point of the drag action
   * @param endY   y-coordinate of the ending point of the drag action
   */
  protected void paintPanFeedback(Graphics g, int startX, int startY,
                                  int endX, int endY) {

    // The offset is measured from the press point. For example, a press at (100,50) and a drag to
    // (130,40) gives v_dx=30 and v_dy=-10, so the buffer is drawn shifted 30 right and 10 up.
    int v_dx = endX - startX;
    int v_dy = endY - startY;

    int w = getGXYView().getWidth();
    int h = getGXYView().getHeight();

    // Draw background first.
    if (isDrawBackground() && !continuousPan) {
      // Paint the empty area with the view background and draw image correctly displaced.
      g.setPaintMode();
      g.setColor(getGXYView().getBackground());

      // Fills the strips the shifted buffer leaves bare. With v_dx=30 and v_dy=-10 in a 400x300
      // view, that is a 30x300 strip on the left and a 370x10 strip along the bottom from x=30.
      // The two rectangles never overlap.
      if (v_dx > 0) {
        g.fillRect(0, 0, v_dx, h);
        if (v_dy > 0) {
          g.fillRect(v_dx, 0, w - v_dx, v_dy);
        } else {
          g.fillRect(v_dx, h + v_dy, w - v_dx, -v_dy);
        }
      } else {
        g.fillRect(w + v_dx, 0, -v_dx, h);
        if (v_dy > 0) {
          g.fillRect(0, 0, w + v_dx, v_dy);
        } else {
          g.fillRect(0, h + v_dy, w + v_dx, -v_dy);
        }
      }

      g.setColor(getGXYView().getForeground());
      // The buffer is drawn after the background strips so it covers everything except the strips
      // that were uncovered.
      g.drawImage(getGXYView().getBuffer(),
                  v_dx, v_dy,
                  getGXYView().getWidth(), getGXYView().getHeight(),
                  null);
    }

    if (isDrawBoundary() || isDrawLine()) {
      GraphicsUtil.setLineWidth(g, getGhostLineWidth());
      g.setColor(ghostColor);

      if (isDrawBoundary()) {
        // Draw the boundary of the destination of the map.
        g.translate(v_dx, v_dy);
        g.drawRect(0, 0, getGXYView().getWidth(), getGXYView().getHeight());
        g.translate(-v_dx, -v_dy);
      }

      if (isDrawLine()) {
        // Draw the line from the previous to the final position.
        g.drawLine(endX, endY, startX, startY);
      }
    }
  }

  /**
   * Pans the view so that the clicked point becomes the center of the view.
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // The filter is checked before super, so rejected clicks do not reach the base class at all.
    if (awtFilter != null && !awtFilter.accept(e)) {
      // ignore events rejected by the filter
      return;
    }
    super.mouseClicked(e);

    if (e.getClickCount() == 0) {
      return;
    }

    // Pans by the vector from the click to the view centre. For example, a click at (300,100) in a
    // 400x300 view gives pan(-100,50).
    int w = getGXYView().getWidth() / 2;
    int h = getGXYView().getHeight() / 2;
    pan(w - e.getX(), h - e.getY());
  }

  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    if ((awtFilter == null) || awtFilter.accept(e)) {
      // The current cursor is kept so release can restore it. If panCursor has been set to null,
      // the base class cursor is used instead.
      savedCursor = panCursor == null ? super.getCursor() : panCursor;
      super.setCursor(panDragCursor);
      getGXYView().setCursor(panDragCursor);
      startPoint.setLocation(e.getPoint());
      lastPoint.setLocation(e.getPoint());
      // The visible area at press time is kept as the undo target for the whole continuous drag.
      startShape = new TLcdXYPoint(getGXYView().getVisibleArea());
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    // Labeling is turned back on before the filter check, so even a rejected release cannot leave
    // labels off.
    getGXYView().setLabelingEnabled(true);
    if ((awtFilter == null) || awtFilter.accept(e)) {
      super.setCursor(savedCursor);
      getGXYView().setCursor(panCursor);
      if (isPanning()) {
        // Measured from lastPoint. In ghost mode lastPoint is still the press point, so this is
        // the whole drag. In continuous mode it is only the last unapplied step.
        int dx = e.getX() - lastPoint.x;
        int dy = e.getY() - lastPoint.y;

        if (!isContinuousPan()) {
          // pan records its own undo entry with this full delta.
          pan(dx, dy);
        } else {
          panBy(dx, dy, false);
          if (repaintOnPan) {
            getGXYView().repaint();
          }
          // A single undo entry covers the whole continuous drag, using the total offset from the
          // press and the area saved at press time.
          addPanUndo(e.getX() - startPoint.x, e.getY() - startPoint.y, startShape,
                     new TLcdXYPoint(getGXYView().getVisibleArea()));

        }
      }
      // Runs for every accepted release, even without a drag, so a stale startPoint never carries
      // over into the next gesture.
      resetPan();
    }
  }

  /**
   * Pans the view dx pixels to the right and dy pixels down.
   *
   * @param dx the number of horizontal pixels to pan
   * @param dy the number of vertical pixels to pan
   */
  public void pan(int dx, int dy) {
    panBy(dx, dy, true);
  }

  /**
   * Pans the view dx pixels to the right and dy pixels down, and provides the
   * flexibility of NOT adding a pan undo operation back on the undo stack.
   *
   * @param dx      the number of horizontal pixels to pan
   * @param dy      the number of vertical pixels to pan
   * @param addUndo if true, add an undo operation stepping back over this pan
   */
  public void panBy(int dx, int dy, boolean addUndo) {
    // A zero move changes nothing and records no undo entry.
    if (dx == 0 && dy == 0) {
      return;
    }

    // Captured before the pan so the undoable edit can restore the exact earlier area.
    TLcdXYPoint prevVisibleArea = new TLcdXYPoint(getGXYView().getVisibleArea());

    getGXYView().panBy(dx, dy, repaintOnPan);

    if (addUndo) {
      addPanUndo(dx, dy, prevVisibleArea,
                 new TLcdXYPoint(getGXYView().getVisibleArea()));
    }
  }

  private Cursor createPanCursor(Image panCursor16, Image panCursor32, String name) {
    final Dimension bestCursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(16, 16);
    // A 32-pixel image is used when the platform's best size for a 16x16 request is at least 32
    // wide. Otherwise the 16-pixel image is used.
    final Image panCursorImage = bestCursorSize.getWidth() >= 32 ? panCursor32 : panCursor16;
    return CursorFactory.createCursor(panCursorImage, CursorFactory.DEFAULT_HOT_SPOT, name);
  }

  private void addPanUndo(int dx, int dy, TLcdXYPoint prevArea, TLcdXYPoint newArea) {
    if (dx == 0 && dy == 0) {
      return;
    }

    // The pixel delta always goes into the internal history. The area-based edit is built only
    // when listeners exist, which avoids the extra objects when no one is listening.
    undoManager.addElement(new Point(dx, dy));

    if (getUndoableListenerCount() > 0) {
      PanUndoableEdit undoableEdit = new PanUndoableEdit(getName(), getGXYView(), prevArea, newArea);
      TLcdUndoableEvent undoableEvent = new TLcdUndoableEvent(this, undoableEdit);
      fireUndoableEvent(undoableEvent);
    }
  }

  private boolean isPanning() {
    // Both points must be set. A press with no drag does not count as panning.
    return isPanStarted() &&
               (currentPoint.x != Integer.MIN_VALUE && currentPoint.y != Integer.MIN_VALUE);

  }

  private boolean isPanStarted() {
    return startPoint.x != Integer.MIN_VALUE && startPoint.y != Integer.MIN_VALUE;
  }

  private void resetPan() {
    startPoint.setLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);
    currentPoint.setLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);
    lastPoint.setLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * If set to a non-null <code>AcceptFilter</code> instance, the
   * pan controller will only process AWT events accepted by this filter.
   *
   * @param filter the AWTFilter
   */
  public void setAWTFilter(ILcdFilter<AWTEvent> filter) {
    this.awtFilter = filter;
  }

  /**
   * Returns the AWTFilter.
   *
   * @return the AWTFilter.
   */
  public ILcdFilter<AWTEvent> getAWTFilter() {
    return awtFilter;
  }

  public synchronized int getUndoCount() {
    return undoManager.getUndoCount();
  }

  public synchronized int getRedoCount() {
    return undoManager.getRedoCount();
  }

  public synchronized void clearHistory() {
    undoManager.removeAllElements();
  }

  public synchronized void undo() {
    // The replay operations are created on first use and then reused. They hold no state beyond
    // the controller.
    if (undoOperation == null) {
      undoOperation = new PanUndoOperation(this);
    }
    undoManager.undo(undoOperation);
  }

  public synchronized void redo() {
    if (redoOperation == null) {
      redoOperation = new PanRedoOperation(this);
    }
    undoManager.redo(redoOperation);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    undoManager.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    undoManager.removePropertyChangeListener(listener);
  }

  /**
   * Specifies whether this pan controller should paint the portion of the
   * background that gets visible while panning or not.
   *
   * @param drawBackground true, if the background should be painted;
   *                       false, if the background should not be painted
   */
  public void setDrawBackground(boolean drawBackground) {
    this.drawBackground = drawBackground;
  }

  /**
   * Returns whether this pan controller paints the portion of the
   * background that gets visible while panning.
   *
   * @return true if the background is painted; false, otherwise
   */
  public boolean isDrawBackground() {
    return drawBackground;
  }

  /**
   * Specifies whether this pan controller should paint the boundary of
   * the panned view.
   *
   * @param drawBoundary true, if the boundary should be painted;
   *                     false, if the boundary should not be painted
   */
  public void setDrawBoundary(boolean drawBoundary) {
    this.drawBoundary = drawBoundary;
  }

  /**
   * Returns whether this pan controller paints the boundary of the panned view.
   *
   * @return true if the boundary is painted; false, otherwise
   */
  public boolean isDrawBoundary() {
    return drawBoundary;
  }

  /**
   * Specifies whether this pan controller should paint a line from the start
   * of the mouse drag to the current position.
   *
   * @param drawLine true, if the line should be painted;
   *                 false, if the line should not be painted
   */
  public void setDrawLine(boolean drawLine) {
    this.drawLine = drawLine;
  }

  /**
   * Returns true if this pan controller is in auto-pan mode, i.e. the
   * view is automatically updated during panning.
   *
   * @return true if the view is automatically updated during panning, false
   *         otherwise (if this pan controller shows a placeholder image instead)
   */
  public boolean isContinuousPan() {
    return continuousPan;
  }

  /**
   * If this pan controller is in auto-pan mode for this view, the view will
   * track the panning gesture. Otherwise, this controller will show the
   * screen as a background image and show a border around the region where
   * will be an image during the drag operation.
   * <p/>
   * Auto pan is off by default.
   *
   * @param continuousPan true to turn auto-pan on, false otherwise
   */
  public void setContinuousPan(boolean continuousPan) {
    this.continuousPan = continuousPan;
  }

  /**
   * Description is in <code>setDrawLine</code>.
   *
   * @return boolean whether a line is painted while dragging the view around
   */
  public boolean isDrawLine() {
    return drawLine;
  }

  /**
   * Specifies whether the panned view should get repainted after panning.
   *
   * @param performRepaint true, if the repaint should be performed; false,
   *                       if no repaint should be performed
   */
  public void setRepaintOnPan(boolean performRepaint) {
    this.repaintOnPan = performRepaint;
  }

  /**
   * Returns true if the panned view gets repainted after panning.
   *
   * @return true if a repaint will be performed; false, if no repaint will be performed
   */
  public boolean isRepaintOnPan() {
    return repaintOnPan;
  }

  /**
   * Returns the next GXYController in the controller chain.
   * This next GXYController will paint.
   *
   * @return the next GXYController
   */
  @Override
  public GXYController getNextGXYController() {
    return nextController;
  }

  /**
   * Sets the next GXYController in the controller chain.
   *
   * @param nextController the next GXYController
   */
  @Override
  public void setNextGXYController(GXYController nextController) {
    this.nextController = nextController;
  }

  /**
   * Appends a GXYController to the end of the controller chain.
   *
   * @param nextController the next GXYController
   */
  @Override
  public void appendGXYController(GXYController nextController) {
    if (getNextGXYController() == null) {
      setNextGXYController(nextController);
    } else {
      getNextGXYController().appendGXYController(nextController);
    }
  }

  @Override
  public void handleAWTEvent(AWTEvent ae) {
    // accepted mouse press, release, click and drag events are not passed on
    boolean alreadyHandled = (awtFilter == null || awtFilter.accept(ae))
            && (ae.getID() == MouseEvent.MOUSE_PRESSED
            || ae.getID() == MouseEvent.MOUSE_RELEASED
            || ae.getID() == MouseEvent.MOUSE_CLICKED
            || ae.getID() == MouseEvent.MOUSE_DRAGGED);
    // Dispatch always happens. Each handler applies the filter again on its own.
    GraphicsUtil.dispatchAWTEvent(ae, this);
    GXYController nextController = getNextGXYController();
    if (nextController != null &&
            !alreadyHandled) {
      nextController.handleAWTEvent(ae);
    }
  }
}
