package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.view.gxy.controller.StickyLabelSupport;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * <P>
 * This controller allows to modify the geometric shapes of model objects.
 * </P>
 * <P>
 *  Permissible modifications are controlled by an {@link TLcdGXYEditControllerModel2 TLcdGXYEditControllerModel2}.
 *  The edit controller model is responsible for deciding <b>how</b> the object
 * may be edited and <b>what</b> may be edited.</P>
 * <p>
 * Since this controller is an extension of the TLcdGXYSelectController2,
 * it allows the user to select the object to be edited. When no edit is possible
 * at the pressed location, the selection behavior is used.
 * Pressing escape while editing cancels the current edit.</p>
 *  <p>
 *  Undoable events of the edit controller model are forwarded with this controller as source.</p>
 *  <p>
 * This edit controller is configured by setting the appropriate properties on its edit controller model.
 * To provide custom edit controller behavior, it's enough to override the methods of the
 * TLcdGXYEditControllerModel2 for which the default behavior should be changed,
 * and to set that model using {@link #setEditControllerModel setEditControllerModel}.
 * </p>
 */
public class TLcdGXYEditController2 extends TLcdGXYSelectController2 {

  /** The edit controller model is the responsible of deciding how the object may be edited */
  private TLcdGXYEditControllerModel2 editControllerModel = new TLcdGXYEditControllerModel2();

  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();

  /**
   * EDIT_WHAT_NO_CHANGE means no edit is in progress.
   */
  private int editWhat = TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE;
  private EditingCandidatesCache editingCandidatesCache;

  /**
   * worldPoint is the drag anchor in world coordinates; viewPoint is the latest pointer position
   * used by paint.
   */
  private ILcd2DEditablePoint worldPoint = new TLcdXYPoint(-1, -1);
  private Point viewPoint = new Point(-1, -1);
  private MouseEvent lastMouseEvent = null;

  private Cursor defaultCursor = getCursor();
  private boolean escaped = false;

  private UndoableForwarder undoableForwarder = new UndoableForwarder();

  private SelectModelAdapter stickyLabelController = new SelectModelAdapter();

  private boolean instantEditing = false;

  /**
   * Creates a new <code>TLcdGXYEditController2</code>.
   */
  public TLcdGXYEditController2() {
    editControllerModel.addUndoableListener(undoableForwarder);
  }

  /**
   * Edit state is cleared before the superclass starts, so nothing from an earlier interaction
   * carries over.
   */
  public void startInteraction(ILcdGXYView aGXYView) {
    editWhat = TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE;
    editingCandidatesCache = null;
    lastMouseEvent = null;
    escaped = false;
    super.startInteraction(aGXYView);
  }

  public void terminateInteraction(ILcdGXYView aGXYView) {
    stickyLabelController.undoChanges();
    super.terminateInteraction(aGXYView);
  }

  public TLcdGXYEditControllerModel2 getEditControllerModel() {
    return editControllerModel;
  }

  /**
   * Assigns an edit controller model to this edit controller.
   * @param aEditControllerModel the edit controller model to be assigned.
   * @throws IllegalArgumentException if the passed in edit controller model is null.
   */
  public void setEditControllerModel(TLcdGXYEditControllerModel2 aEditControllerModel) {
    // The null check runs before the old model is unhooked, so a rejected call leaves the
    // forwarding intact. Only the current model's undoables are forwarded.
    if (aEditControllerModel == null) {
      throw new IllegalArgumentException("aEditControllerModel must not be null");
    }
    if (editControllerModel != null) {
      editControllerModel.removeUndoableListener(undoableForwarder);
    }
    editControllerModel = aEditControllerModel;
    editControllerModel.addUndoableListener(undoableForwarder);
  }

  /**
   * Returns the collection of snappable objects.
   * @return the collection of snappable objects.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  /**
   * Assigns a collection of snappable objects to this controller.
   * @param aSnappables an ILcdGXYLayerSubsetList containing the snappable objects.
   * @see TLcdGXYLayerSubsetList
   */
  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    snappables = aSnappables;
  }

  /**
   * Returns whether instant editing is enabled in this controller.
   *
   * With instant editing, the edits are applied while dragging.
   * If set to false all changes are deferred until the {@link #mouseReleased} is fired.
   *
   * @return whether instant editing is enabled or not.
   */
  public boolean isInstantEditing() {
    return instantEditing;
  }

  /**
   * Sets whether instant editing are enabled in this controller.
   * @param aInstantEditing enables instant editing if set to true
   * @see #isInstantEditing()
   */
  public void setInstantEditing(boolean aInstantEditing) {
    instantEditing = aInstantEditing;
  }

  public ILcdFilter getStickyLabelsLayerFilter() {
    return stickyLabelController.getStickyLabelsLayerFilter();
  }

  public void setStickyLabelsLayerFilter(ILcdFilter aStickyLabelsLayerFilter) {
    stickyLabelController.setStickyLabelsLayerFilter(aStickyLabelsLayerFilter);
  }

  public void keyPressed(KeyEvent aKeyEvent) {
    // Escape acts only during an edit: the drag is ignored from then on, the default cursor is
    // restored and the repaint removes the preview.
    if ((aKeyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) && (editWhat != TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE)) {
      escaped = true;
      applyCursor(getGXYView(), defaultCursor);
      repaintGXYView(getGXYView());
    } else {
      super.keyPressed(aKeyEvent);
      dispatchSyntheticMouse(aKeyEvent);
    }
  }

  public void keyReleased(KeyEvent aKeyEvent) {
    super.keyReleased(aKeyEvent);
    dispatchSyntheticMouse(aKeyEvent);
  }

  /**
   * Modifier keys can change the edit mode, so the last mouse event is replayed with the key's
   * time and modifiers. While editing, lastMouseEvent was set by mousePressed; otherwise it is
   * checked for null.
   */
  private void dispatchSyntheticMouse(KeyEvent aKeyEvent) {
    if (editWhat != TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE) {
      handleDrag(copyMouseEvent(lastMouseEvent, aKeyEvent.getWhen(), aKeyEvent.getModifiers(), MouseEvent.MOUSE_DRAGGED));
    } else if (lastMouseEvent != null) {
      updateEditMode(copyMouseEvent(lastMouseEvent, aKeyEvent.getWhen(), aKeyEvent.getModifiers(), MouseEvent.MOUSE_MOVED));
    }
  }

  /**
   * Position, click count, popup flag and button come from the base event; time, modifiers and id
   * are replaced. The source must be a Component or the cast fails.
   */
  private static MouseEvent copyMouseEvent(MouseEvent aBase, long aWhen, int aModifiers, int aID) {
    return new MouseEvent(
            (Component) aBase.getSource(),
            aID,
            aWhen,
            aModifiers,
            aBase.getX(),
            aBase.getY(),
            aBase.getClickCount(),
            aBase.isPopupTrigger(),
            aBase.getButton()
    );
  }

  public void mouseMoved(MouseEvent me) {
    super.mouseMoved(me);

    updateEditMode(me);
  }

  private void updateEditMode(MouseEvent me) {
    lastMouseEvent = me;

    ILcdGXYView view = getGXYView();
    Point from = me.getPoint();
    Point to = me.getPoint();
    int edit_how = editHowMode(view, snappables, from, to, me);
    int edit_what = editWhatMode(view, snappables, from, to, me, edit_how);

    updateCursor(view, edit_what, edit_how, from, to, me);

    // Earlier sticky-label changes are undone before applying at the new position, so only one set
    // is active.
    if (getStickyLabelsLayerFilter() != null) {
      stickyLabelController.undoChanges();
      stickyLabelController.applyStickyLabelsAt(me.getX(), me.getY(), null, true, false);
    }
  }

  public void mouseExited(MouseEvent me) {
    // Labels are kept while dragging or while the reported point is still inside the component.
    if (!isDragging() && !me.getComponent().contains(me.getPoint())) {
      stickyLabelController.undoChanges();
    }
    super.mouseExited(me);
  }

  protected int editHowMode(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, Point aFrom, Point aTo, MouseEvent aMouseEvent) {
    return editControllerModel.editHowMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent);
  }

  protected int editWhatMode(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, Point aFrom, Point aTo, MouseEvent aMouseEvent, int aEditHow) {
    return editControllerModel.editWhatMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent, aEditHow);
  }

  private void viewToWorld(ILcdGXYView aGXYView, Point aAWTPoint, ILcd2DEditablePoint aWorldPointSFCT) {
    aGXYView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(aAWTPoint, aWorldPointSFCT);
  }

  private Point worldToView(ILcdGXYView aGXYView, ILcd2DEditablePoint aWorldPoint, Point aAWTPointSFCT) {
    aGXYView.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(aWorldPoint, aAWTPointSFCT);
    return aAWTPointSFCT;
  }

  public void mousePressed(MouseEvent me) {
    // Double clicks go straight to the selection behavior, without edit handling.
    if (isDoubleClick(me)) {
      super.mousePressed(me);
      return;
    } else {
      ILcdGXYView view = getGXYView();
      // The anchor is kept in world coordinates so it survives pan and zoom during the drag.
      viewToWorld(view, me.getPoint(), worldPoint);
      viewPoint.setLocation(me.getPoint());

      lastMouseEvent = me;

      Point from = me.getPoint();
      Point to = me.getPoint();
      int edit_how = editHowMode(view, snappables, from, to, me);
      editWhat = editWhatMode(view, snappables, from, to, me, edit_how);

      // Nothing is editable under the press, so selection runs first and the edit mode is then
      // asked again.
      if (editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE) {
        super.mousePressed(me);
        editWhat = editWhatMode(view, snappables, from, to, me, edit_how);

        // If the selection press made something editable, the selection gesture is closed with a
        // release so this drag is handled as an edit, not as a selection drag.
        if (editWhat != TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE) {
          super.mouseReleased(me);
        }
      }

      if (editWhat != TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE) {
        editingCandidatesCache = new EditingCandidatesCache(from, to, me);

        if (instantEditing && (editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_LABELS || editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_FIRST_TOUCHED_LABEL)) {
          stickyLabelController.applyStickyLabelsAt(me.getX(), me.getY(), editingCandidatesCache.cachedCandidates(edit_how, editWhat), false, false);
        }
      }

      updateCursor(view, editWhat, edit_how, from, to, me);
    }
  }

  public void mouseDragged(MouseEvent me) {
    // The dragging flag is set before handling, so paint and mouseExited treat this as a drag.
    super.setIsDragging(true);
    boolean handled = handleDrag(me);
    if (!handled) {
      super.mouseDragged(me);
    }
  }

  /**
   * Handles the mouse dragged event.
   * @param me the dispatched mouse-dragged event
   * @return true if this call handled the event, false if it was left unhandled.
   */
  private boolean handleDrag(MouseEvent me) {
    ILcdGXYView view = getGXYView();
    viewPoint.setLocation(me.getPoint());
    lastMouseEvent = me;

    // When escaped, the drag is still reported as handled, so the selection controller does not
    // start a drag for the rest of the gesture.
    if (!escaped) {
      // The start point is projected from the world anchor on every drag, so it stays correct if
      // the view pans or zooms mid-edit.
      Point from = worldToView(view, worldPoint, new Point());
      Point to = me.getPoint();
      int edit_how = editHowMode(view, snappables, from, to, me);

      if (editWhat == TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE) {
        return false;
      }

      // The anchor is moved to the current point only when the model applied the edit, so each
      // drag step passes only the movement since the last applied edit.
      if (instantEditing && !escaped) {
        boolean edited = editControllerModel.applyEdit(view, snappables, from, to, me, edit_how, editWhat,
                                                       editingCandidatesCache.refreshCandidates(edit_how, editWhat, from, to));
        if (edited) {
          viewToWorld(view, to, worldPoint);
        }
      } else {
        repaintGXYView(view);
      }
      updateCursor(view, editWhat, edit_how, from, to, me);
    }
    return true;
  }

  public void mouseReleased(MouseEvent me) {
    stickyLabelController.undoChanges();

    super.setIsDragging(false);

    lastMouseEvent = me;

    ILcdGXYView view = getGXYView();
    Point from = worldToView(view, worldPoint, new Point());
    Point to = me.getPoint();
    int edit_how = editHowMode(view, snappables, from, to, me);

    // The final edit is skipped after escape. In instant mode the start point is the last applied
    // location, so only the remaining movement is applied here.
    if (editWhat != TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE) {
      if (!escaped) {
        editControllerModel.applyEdit(view, snappables, from, to, me, edit_how, editWhat,
                                      editingCandidatesCache.cachedCandidates(edit_how, editWhat));
      }

      editWhat = TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE;
      editingCandidatesCache = null;

      repaintGXYView(view);
    } else {
        super.mouseReleased(me);
    }
    // The mode is worked out again at the release point with no drag, from equal to to, so the
    // cursor matches hover state.
    edit_how = editHowMode(view, snappables, to, to, me);
    int edit_what = editWhatMode(view, snappables, to, to, me, edit_how);
    updateCursor(view, edit_what, edit_how, to, to, me);
    escaped = false;

    // Sticky labels are restored only while the pointer is still over the component.
    if(getStickyLabelsLayerFilter() != null && me.getComponent() != null && me.getComponent().contains(me.getPoint())) {
      stickyLabelController.applyStickyLabelsAt(me.getX(), me.getY(), null, true, false);
    }
  }

  protected void repaintGXYView(ILcdGXYView aGXYView) {
      aGXYView.repaint();
  }

  public void paint(Graphics aGraphics) {
    // While an edit is in progress the selection painting is replaced. A preview is drawn only in
    // deferred mode and not after escape.
    if (editWhat != TLcdGXYEditControllerModel2.EDIT_WHAT_NO_CHANGE) {
      if (!instantEditing && !escaped) {
        ILcdGXYView view = getGXYView();
        Point from = worldToView(view, worldPoint, new Point());
        Point to = viewPoint;
        int edit_how = editHowMode(view, snappables, from, to, lastMouseEvent);
        int edit_what = editWhat;

        editControllerModel.paintEditing(aGraphics, view, snappables, from, to, lastMouseEvent,
                                         edit_how, edit_what,
                                         editingCandidatesCache.cachedCandidates(edit_how, edit_what));
      }
    } else {
      super.paint(aGraphics);
    }

  }

  private void updateCursor(ILcdGXYView aGXYView, int aEditWhat, int aEditHow, Point aFrom, Point aTo, MouseEvent aMouseEvent) {

    // The candidates are queried from the model on each call, not taken from the cache.
    Cursor cursor = editControllerModel.mouseCursor(aGXYView, snappables, aFrom, aTo, aMouseEvent,
                                                    aEditHow, aEditWhat, editControllerModel.editingCandidates(
            aGXYView, snappables, aFrom, aTo, aMouseEvent, aEditHow, aEditWhat));
    if (cursor == null) {
      cursor = defaultCursor;
    }

    applyCursor(aGXYView, cursor);
  }

  /**
   * super.setCursor is used so this class's override does not replace defaultCursor with a
   * temporary edit cursor.
   */
  private void applyCursor(ILcdGXYView aGXYView, Cursor aCursor) {
    aGXYView.setCursor(aCursor);
    super.setCursor(aCursor);
  }

  /**
   * A cursor set from outside becomes the fallback used when the model gives none.
   */
  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    defaultCursor = aCursor;
  }

  /**
   * A cache holding the acquired editingCandidates layerset, as
   * acquired from {@link TLcdGXYEditControllerModel2#editingCandidates(com.luciad.view.gxy.ILcdGXYView,
   *  com.luciad.view.gxy.ILcdGXYLayerSubsetList, java.awt.Point, java.awt.Point, java.awt.event.MouseEvent, int, int)
   *  TLcdGXYEditControllerModel2.editingCandidates(...)}
   */
  private class EditingCandidatesCache {
    private Point from, to;
    private MouseEvent mouseEvent;
    private ILcdGXYLayerSubsetList candidates;
    private int editWhat, editHow;

    public EditingCandidatesCache(Point aFrom, Point aTo, MouseEvent aMouseEvent) {
      from = aFrom;
      to = aTo;
      mouseEvent = aMouseEvent;
    }

    /**
     * Returns a set of candidates for the given edit how and edit what values, derived
     * from the from and to values and the mouse event as passed in in the
     * constructor.
     * @param aEditHow the current edit how mode.
     * @param aEditWhat the current edit what mode.
     * @return the candidates for the give edit how and edit what values
     */
    public ILcdGXYLayerSubsetList cachedCandidates(int aEditHow, int aEditWhat) {
      // The candidates are recomputed only when the edit how or edit what mode changes; otherwise
      // the list taken from the press points is returned even if the pointer moved.
      if (aEditHow != editHow || aEditWhat != editWhat) {
        editHow = aEditHow;
        editWhat = aEditWhat;
        candidates = editControllerModel.editingCandidates(
            getGXYView(), snappables, from, to, mouseEvent, editHow, editWhat);
      }
      return candidates;
    }

    /**
     * Returns a set of candidates for the given values and the mouse event as
     * passed in in the constructor.
     * @param aEditHow   the current edit how mode.
     * @param aEditWhat  the current edit what mode.
     * @param aFrom      the new "from" value.
     * @param aTo        the new      "to" value.
     * @return the candidates for the given edit how and edit what values
     */
    public ILcdGXYLayerSubsetList refreshCandidates(int aEditHow, int aEditWhat, Point aFrom, Point aTo) {
      // From and to are replaced only together with a mode change; with the same modes the earlier
      // candidates are returned.
      if (aEditHow != editHow || aEditWhat != editWhat) {
        editHow = aEditHow;
        editWhat = aEditWhat;
        from = aFrom;
        to = aTo;
        candidates = editControllerModel.editingCandidates(
            getGXYView(), snappables, from, to, mouseEvent, editHow, editWhat);
      }
      return candidates;
    }
  }

  /**
   * Listens for undoable actions coming from the edit controller model,
   * and forwards them with this controller as source.
   */
  private class UndoableForwarder implements ILcdUndoableListener {
    /**
     * The event is wrapped again so listeners see this controller, not the model, as the source.
     */
    public void undoableHappened(TLcdUndoableEvent aEvent) {
      fireUndoableEvent(new TLcdUndoableEvent(TLcdGXYEditController2.this, aEvent.getUndoable()));
    }
  }

  private class SelectModelAdapter extends StickyLabelSupport{
    @Override
    protected ILcdGXYView getGXYView() {
      return TLcdGXYEditController2.this.getGXYView();
    }

    @Override
    protected TLcdGXYSelectControllerModel2 getSelectControllerModel() {
      return TLcdGXYEditController2.this.getSelectControllerModel();
    }
  }
}
