/*
 * Edits shapes and labels in a GXY view by turning mouse and key events into calls on an
 * EditControllerModel. When nothing under the pointer is editable, it falls back to the inherited
 * selection behaviour. A press picks a how-mode from the modifiers and a what-mode from what lies
 * under the pointer, keeps the anchor in world coordinates and opens an EditSession that caches
 * the edit filter. Drags apply the edit at once with instant editing, or else only repaint so
 * paint can draw a preview. Release applies the final edit and returns to WHAT_NONE.
 */
package com.luciad.view.gxy.interaction;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Controller used to edit shapes in a GXYLayer.
 */
public class EditController2
    extends SelectController {
  /**
   * Field initializers have already run, so undoListener exists here; undoables from the default
   * model are re-fired as events of this controller.
   */
  public EditController2() {
    editModel.addUndoableListener(undoListener);
  }

  @Override
  public void startInteraction(com.luciad.view.gxy.ILcdGXYView aView) {
    // Per-gesture state is cleared before the superclass starts, so an interaction that ended
    // mid-edit does not resume with a stale mode, session or cancel flag.
    currentMode = EditControllerModel.WHAT_NONE;
    editSession = null;
    lastEvent = null;
    cancelled = false;
    super.startInteraction(aView);
  }

  @Override
  public void terminateInteraction(com.luciad.view.gxy.ILcdGXYView aView) {
    stickyLabels.undoAll();
    super.terminateInteraction(aView);
  }

  public EditControllerModel getEditControllerModel() {
    return editModel;
  }

  /**
   * The listener leaves the old model before it joins the new one, so afterwards only the new
   * model's undoables are forwarded.
   */
  public void setEditControllerModel(EditControllerModel aEditControllerModel) {
    if (aEditControllerModel == null) {
      throw new IllegalArgumentException("aEditControllerModel must not be null");
    }
    if (editModel != null) {
      editModel.removeUndoableListener(undoListener);
    }
    editModel = aEditControllerModel;
    editModel.addUndoableListener(undoListener);
  }

  /**
   * @return the snappable domain
   */
  public com.luciad.view.graphics.SnapSet getSnappables() {
    return snappables;
  }

  /**
   * @param aSnappables the snappable domain
   */
  public void setSnappables(com.luciad.view.graphics.SnapSet aSnappables) {
    snappables = aSnappables;
  }

  /**
   * @return whether instant editing is activated.
   */
  public boolean isInstantEditing() {
    return instantEditing;
  }

  /**
   * @param aIsInstantEditing whether instant editing is activated.
   */
  public void setInstantEditing(boolean aIsInstantEditing) {
    instantEditing = aIsInstantEditing;
  }

  /**
   * @return the filter which indicates which layers accept sticky label editing
   */
  public com.luciad.util.ILcdFilter getStickyLabelsLayerFilter() {
    return stickyLabels.getStickyLabelsLayerFilter();
  }

  /**
   * @param aStickyLabelsLayerFilter the filter which indicates which layers accept sticky label editing
   */
  public void setStickyLabelsLayerFilter(com.luciad.util.ILcdFilter aStickyLabelsLayerFilter) {
    stickyLabels.setStickyLabelsLayerFilter(aStickyLabelsLayerFilter);
  }

  @Override
  public void keyPressed(KeyEvent e) {
    // Escape only cancels while an edit is active; cancelled then makes drags, release and paint
    // skip the edit. Escape while idle, and every other key, go to the superclass and then to
    // handleKeyEvent.
    if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) && (currentMode != EditControllerModel.WHAT_NONE)) {
      cancelled = true;
      applyCursor(getGXYView(), defaultCursor);
      repaintGXYView(getGXYView());
    } else {
      super.keyPressed(e);
      handleKeyEvent(e);
    }
  }

  @Override
  public void keyReleased(KeyEvent e) {
    super.keyReleased(e);
    handleKeyEvent(e);
  }

  /**
   * Replays the last mouse event with the key's time and modifiers, so pressing or releasing Ctrl
   * takes effect without moving the mouse. While editing it is replayed as a drag, which can
   * switch between reshaping and translating. While idle it is replayed as a move, which updates
   * the hover cursor.
   */
  private void handleKeyEvent(KeyEvent e) {
    if (currentMode != EditControllerModel.WHAT_NONE) {
      handleDrag(retypeEvent(lastEvent, e.getWhen(), e.getModifiers(), MouseEvent.MOUSE_DRAGGED));
    } else if (lastEvent != null) {
      handleMouseEvent(retypeEvent(lastEvent, e.getWhen(), e.getModifiers(), MouseEvent.MOUSE_MOVED));
    }
  }

  private static MouseEvent retypeEvent(MouseEvent aEvent, long aWhen, int aModifiers, int aNewID) {
    return new MouseEvent((java.awt.Component) aEvent.getSource(),
                          aNewID,
                          aWhen,
                          aModifiers,
                          aEvent.getX(), aEvent.getY(),
                          aEvent.getClickCount(),
                          aEvent.isPopupTrigger(),
                          aEvent.getButton());
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
    handleMouseEvent(e);
  }

  /**
   * Anchor and pointer are the same point, so the modes are picked for a zero-length gesture at
   * the pointer, as the hover cursor needs. With a sticky label filter set, the old highlight is
   * undone before the label under the pointer is selected.
   */
  private void handleMouseEvent(MouseEvent event) {
    lastEvent = event;
    com.luciad.view.gxy.ILcdGXYView theView = getGXYView();
    Point theAnchor = event.getPoint();
    Point theAt = event.getPoint();
    int theHow = editHowMode(theView, snappables, theAnchor, theAt, event);
    int theWhat = editWhatMode(theView, snappables, theAnchor, theAt, event, theHow);
    updateCursor(theView, theWhat, theHow, theAnchor, theAt, event);

    if (getStickyLabelsLayerFilter() != null) {
      stickyLabels.undoAll();
      stickyLabels.selectAt(event.getX(), event.getY(), null, true, false);
    }
  }

  @Override
  public void mouseExited(MouseEvent aEvent) {
    if (!isDragging() && !aEvent.getComponent().contains(aEvent.getPoint())) {
      stickyLabels.undoAll();
    }
    super.mouseExited(aEvent);
  }

  protected int editHowMode(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aAnchor, Point aAt, MouseEvent aEvent) {
    return editModel.editHowMode(aView, aSnappables, aAnchor, aAt, aEvent);
  }

  protected int editWhatMode(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aAnchor, Point aAt, MouseEvent aEvent, int aHowMode) {
    return editModel.editWhatMode(aView, aSnappables, aAnchor, aAt, aEvent, aHowMode);
  }

  /**
   * Storing world coordinates lets resolveAnchor give the anchor's pixel position under whatever
   * view transformation is current when it is later called.
   */
  private void updateAnchor(com.luciad.view.gxy.ILcdGXYView aView, Point aPointAt, com.luciad.shape.shape2D.ILcd2DEditablePoint aAnchor) {
    aView.getViewTransformation().viewToWorld(aPointAt, aAnchor);
  }

  private Point resolveAnchor(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.shape.shape2D.ILcd2DEditablePoint aAnchor, Point aPointAt) {
    aView.getViewTransformation().worldToView(aAnchor, aPointAt);
    return aPointAt;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (!accepts(e)) {
      super.mousePressed(e);
      return;
    }
    pressed = true; // set before the isDoubleClick check

    // A double click goes to the superclass without starting an edit; pressed is already true, so
    // mouseDragged does not drop the drags that follow.
    if (isDoubleClick(e)) {
      super.mousePressed(e);
      return;
    }

    com.luciad.view.gxy.ILcdGXYView theView = getGXYView();

    // update the anchor point
    updateAnchor(theView, e.getPoint(), anchor);
    lastPoint.setLocation(e.getPoint());
    lastEvent = e;

    Point theAnchor = e.getPoint();
    Point theAt = e.getPoint();
    int theHow = editHowMode(theView, snappables, theAnchor, theAt, e);
    currentMode = editWhatMode(theView, snappables, theAnchor, theAt, e, theHow);

    // The superclass press runs selection, and the modes are then asked again because the new
    // selection can make the object editable. In that case the select gesture is ended here, since
    // the real release will take the edit branch and never reach the superclass.
    if (currentMode == EditControllerModel.WHAT_NONE) { // try select the mode otherwise
      super.mousePressed(e);
      currentMode = editWhatMode(theView, snappables, theAnchor, theAt, e, theHow);
      if (currentMode != EditControllerModel.WHAT_NONE) {
        // the selection made an edit mode available: finish the select press
        super.mouseReleased(e);
      }
    }
    // The session keeps the press points and event for filter computation until release. In
    // instant editing, the label what-modes also select the sticky label under the pointer.
    if (currentMode != EditControllerModel.WHAT_NONE) {
      editSession = new EditSession(this, theAnchor, theAt, e);
      if (instantEditing && (currentMode == EditControllerModel.WHAT_INSTANT_A || currentMode == EditControllerModel.WHAT_INSTANT_B)) {
        stickyLabels.selectAt(e.getX(), e.getY(), editSession.getFilter(theHow, currentMode), false, false);
      }
    }

    updateCursor(theView, currentMode, theHow, theAnchor, theAt, e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (!pressed) {
      return;
    }

    setIsDragging(true);
    // handleDrag declines only when no edit mode is active, and such drags go to the superclass.
    if (!handleDrag(e)) {
      super.mouseDragged(e);
    }
  }

  /**
   * A cancelled gesture swallows the drag without editing. With instant editing, each drag applies
   * the step from anchor to pointer and, on success, moves the anchor. For example, press at
   * (10,10) and drag to (15,10): the edit from (10,10) to (15,10) is applied and the anchor
   * becomes (15,10), so a drag to (18,10) then applies (15,10) to (18,10). Without instant editing
   * the anchor stays at the press point and only a repaint is requested for the preview.
   */
  private boolean handleDrag(MouseEvent e) {
    com.luciad.view.gxy.ILcdGXYView theView = getGXYView();
    lastPoint.setLocation(e.getPoint());
    lastEvent = e;
    if (!cancelled) {
      Point theAnchor = resolveAnchor(theView, anchor, new Point());
      Point theAt = e.getPoint();
      int theHow = editHowMode(theView, snappables, theAnchor, theAt, e);

      if (currentMode == EditControllerModel.WHAT_NONE) {
        return false;
      } else if (instantEditing && !cancelled) {
        if (editModel.applyEdit(theView, snappables, theAnchor, theAt, e, theHow, currentMode,
                                editSession.refreshFilter(theHow, currentMode, theAnchor, theAt))) {
          updateAnchor(theView, theAt, anchor);
        }
      } else {
        repaintGXYView(theView);
      }
      updateCursor(theView, currentMode, theHow, theAnchor, theAt, e);
    }
    return true;
  }

  /** mouse released event handler */
  @Override
  public void mouseReleased(MouseEvent e) {
    if (!accepts(e)) {
      return;
    }
    pressed = false;
    stickyLabels.undoAll();
    setIsDragging(false);

    lastEvent = e;
    com.luciad.view.gxy.ILcdGXYView theView = getGXYView();
    Point theAnchor = resolveAnchor(theView, anchor, new Point());
    Point theAt = e.getPoint();
    int theHow = editHowMode(theView, snappables, theAnchor, theAt, e);

    // The final edit runs from the stored anchor to the release point with the session's filter
    // and is skipped after Escape. The mode and session are cleared either way.
    if (currentMode != EditControllerModel.WHAT_NONE) {
      if (!cancelled) {
        editModel.applyEdit(theView, snappables, theAnchor, theAt, e, theHow, currentMode,
                            editSession.getFilter(theHow, currentMode));
      }
      currentMode = EditControllerModel.WHAT_NONE;
      editSession = null;
      repaintGXYView(theView);
    } else {
      super.mouseReleased(e);
    }

    // The cursor is recomputed as for a hover at the release point. cancelled is cleared only now,
    // so one Escape covers exactly the rest of its gesture.
    theHow = editHowMode(theView, snappables, theAt, theAt, e);
    theAnchor = theAt;
    int theWhat = editWhatMode(theView, snappables, theAnchor, theAt, e, theHow);
    updateCursor(theView, theWhat, theHow, theAnchor, theAt, e);
    cancelled = false;

    if (getStickyLabelsLayerFilter() != null && e.getComponent() != null && e.getComponent().contains(e.getPoint())) {
      stickyLabels.selectAt(e.getX(), e.getY(), null, true, false);
    }
  }

  protected void repaintGXYView(com.luciad.view.gxy.ILcdGXYView aView) {
    aView.repaint();
  }

  @Override
  public void paint(Graphics g) {
    // The preview runs from the anchor to lastPoint, and only without instant editing and when not
    // cancelled. The next chained controller is painted directly instead of through super.paint,
    // so the superclass painting is skipped during an edit while the chain still paints.
    if (currentMode != EditControllerModel.WHAT_NONE) {
      if (!instantEditing && !cancelled) {
        com.luciad.view.gxy.ILcdGXYView theView = getGXYView();

        Point theAnchor = resolveAnchor(theView, anchor, new Point());
        Point theAt = lastPoint;
        int theHow = editHowMode(theView, snappables, theAnchor, theAt, lastEvent);
        int theWhat = currentMode;
        editModel.paintEdit(g, theView, snappables, theAnchor, theAt, lastEvent, theHow, theWhat,
                            editSession.getFilter(theHow, theWhat));
      }
      if (getNextGXYController() != null) {
        getNextGXYController().paint(g);
      }
    } else {
      super.paint(g);
    }
  }

  /**
   * The filter is computed afresh here rather than taken from the session; a null cursor from the
   * model falls back to defaultCursor.
   */
  private void updateCursor(com.luciad.view.gxy.ILcdGXYView aView, int aWhat, int aHow, Point aAnchor, Point aAt, MouseEvent aEvent) {
    Cursor theCursor = editModel.computeCursor(aView, snappables, aAnchor, aAt, aEvent, aHow, aWhat, editModel.computeFilter(aView, snappables, aAnchor, aAt, aEvent, aHow, aWhat));
    if (theCursor == null) {
      theCursor = defaultCursor;
    }
    applyCursor(aView, theCursor);
  }

  /**
   * super.setCursor bypasses this class's override, so temporary edit cursors never replace
   * defaultCursor.
   */
  private void applyCursor(com.luciad.view.gxy.ILcdGXYView aView, Cursor aCursor) {
    aView.setCursor(aCursor);
    super.setCursor(aCursor);
  }

  /** @param aCursor the cursor, also kept as the default cursor */
  @Override
  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    defaultCursor = aCursor;
  }

  /**
   * Suppresses mouse press, release, click and drag events while an edit is in progress.
   *
   * @param aDetected the mouse event found by the event manager
   *
   * @return an event to be used to fire this controller's method actions
   */
  @Override
  AWTEvent handleAWTEventImpl(AWTEvent aDetected) {
    // Moves, key events and other ids keep the superclass result; the four listed ids lose it only
    // while an edit is active.
    AWTEvent e = super.handleAWTEventImpl(aDetected);
    boolean eventTypeMatches = aDetected.getID() == MouseEvent.MOUSE_PRESSED ||
                               aDetected.getID() == MouseEvent.MOUSE_RELEASED ||
                               aDetected.getID() == MouseEvent.MOUSE_CLICKED ||
                               aDetected.getID() == MouseEvent.MOUSE_DRAGGED;
    if (eventTypeMatches && currentMode != EditControllerModel.WHAT_NONE) {
      e = null;
    }
    return e;
  }

  EditControllerModel editModel = new EditControllerModel();
  com.luciad.view.graphics.SnapSet snappables = new com.luciad.view.graphics.SnapSetImpl();
  private int currentMode = EditControllerModel.WHAT_NONE;
  private EditSession editSession;
  /**
   * Kept in world coordinates; both it and lastPoint hold (-1,-1) until the first press.
   */
  private com.luciad.shape.shape2D.ILcd2DEditablePoint anchor = new com.luciad.shape.shape2D.MutablePoint2D(-1.0, -1.0);
  private Point lastPoint = new Point(-1, -1);
  private MouseEvent lastEvent;
  private Cursor defaultCursor = getCursor();
  private boolean cancelled = false;
  private UndoableForwarder3 undoListener = new UndoableForwarder3(this);
  private StickyLabelController stickyLabels = new StickyLabelController(this);
  private boolean instantEditing = false;
  private boolean pressed = false;
}
