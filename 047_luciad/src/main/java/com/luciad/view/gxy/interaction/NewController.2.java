package com.luciad.view.gxy.interaction;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ResourceIcon;
import com.luciad.gui.TriggerAction;
import com.luciad.internal.view.gxy.editing.DragPhase;
import com.luciad.internal.view.gxy.interaction.ControllerModel;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYView;
import com.luciad.view.graphics.LabelContext;
import com.luciad.view.graphics.SnapSet;

/**
 * <p>Controller that creates new objects interactively with the mouse on the view.
 * The decisions on when to edit, undo or commit are delegated to the
 * {@link AbstractCreationController} set on this controller.</p>
 * <p>The escape key cancels the current object, the backspace key undoes the last edit.
 * Undoable events that occur during a commit are forwarded to the listeners of this controller.</p>
 *
 * @see AbstractCreationController
 */
public class NewController extends GXYControllerBase implements GXYController {

  private static final String REVERT_ACTION = "TLcdGXYNewController2.revert";
  private static final String CANCEL_ACTION = "TLcdGXYNewController2.cancel";

  /**
   * Holds the cursor to fall back on when the model supplies none; public setCursor keeps it
   * current, while applyCursor bypasses that so a model cursor never becomes the default.
   */
  private Cursor fDefaultCursor = getCursor();
  private ControllerModel fModel;
  private boolean fEdit = false;
  private TriggerAction fActionToTriggerAfterCommit;
  private final AbstractAction fRevertAction;
  private final AbstractAction fCancelAction;
  private boolean fInteractionStarted = false;
  private GXYController fNextController;

  /**
   * Creates a new controller without a creation controller.
   */
  public NewController() {
    this(null);
  }

  /**
   * Creates a new controller using the given creation controller.
   *
   * @param aNewController an AbstractCreationController to do the new
   */
  public NewController(AbstractCreationController aNewController) {
    // The model is created even for a null creation controller, so fModel is non-null after either
    // constructor and the check in startInteraction only fires if a subclass clears it.
    fModel = new ControllerModel(aNewController);
    fRevertAction = new UndoAction(this);
    fCancelAction = new CancelAction(this);
    setName("New");
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(true);
    setIcon(new ResourceIcon("images/gui/i16_unknown.gif"));
    setShortDescription("New with the mouse ...");
  }

  @Override
  public void startInteraction(GXYView aGXYView) {
    if (fModel == null) {
      throw new NullPointerException("Set a controller model on the new controller before using it on a view.");
    }
    super.startInteraction(aGXYView);
    fInteractionStarted = true;
    fModel.setGXYView(aGXYView);
    // Editing is started without a point, so the controller is ready before any mouse event; if
    // this returns false, handleEdit retries at the first drag or release.
    fEdit = fModel.startEditing(null);
    if (aGXYView instanceof JComponent) {
      JComponent comp = (JComponent) aGXYView;
      comp.getActionMap().put(REVERT_ACTION, fRevertAction);
      comp.getActionMap().put(CANCEL_ACTION, fCancelAction);
      // Escape is bound in two input maps so cancel works both when the view's window has focus
      // and when a child of the view has it.
      comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_ACTION);
      comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_ACTION);
      // Backspace is bound only for the focused window.
      comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), REVERT_ACTION);
    }
    // Chained controllers are started after this one's key bindings are installed, so a next
    // controller could still override them.
    if (fNextController != null) {
      fNextController.startInteraction(aGXYView);
    }
  }

  @Override
  public void terminateInteraction(GXYView aGXYView) {
    // The pending object is cancelled and the view cleared before editing is switched off, so
    // nothing half-created survives a controller switch.
    fModel.cancel();
    fModel.setGXYView(null);
    deactivateEditing();
    fInteractionStarted = false;
    super.terminateInteraction(aGXYView);
    // Removes exactly the bindings installed in startInteraction; keep both lists in step.
    if (aGXYView instanceof JComponent) {
      JComponent comp = (JComponent) aGXYView;
      comp.getActionMap().remove(REVERT_ACTION);
      comp.getActionMap().remove(CANCEL_ACTION);
      comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    }
    if (fNextController != null) {
      fNextController.terminateInteraction(aGXYView);
    }
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    fModel.paint(aGraphics);

    if (fNextController != null) {
      fNextController.paint(aGraphics);
    }
  }

  @Override
  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    fDefaultCursor = aCursor;
  }

  /**
   * @return <code>true</code> if the new can currently be committed, or <code>false</code>
   *         otherwise
   */
  public boolean canCommit() {
    // A controller not attached to a view, or not in edit mode, can never commit, whatever the
    // model says.
    return getGXYView() != null && fEdit && fModel.canCommit();
  }

  /**
   * Commits the current object.
   */
  public void doCommit() {
    if (canCommit()) {
      commitObject();
    }
  }

  /**
   * @return <code>true</code> if the new can currently be cancelled, or <code>false</code>
   *         otherwise
   */
  public boolean canCancel() {
    return getGXYView() != null && fEdit && fModel.getCurrentObject() != null;
  }

  /**
   * Cancels the current object.
   */
  public void doCancel() {
    if (canCancel()) {
      fModel.cancel();
      deactivateEditing();
      // Editing restarts at once after a cancel so the next click begins a new object without
      // terminating the interaction.
      fEdit = fModel.startEditing(null);
      if (getGXYView() != null) {
        getGXYView().repaint();
      }
    }
  }

  /**
   * @return <code>true</code> if the new can currently be undone, or <code>false</code>
   *         otherwise
   */
  public boolean canUndo() {
    return getGXYView() != null && fEdit && fModel.canUndo();
  }

  /**
   * Undoes the last edit performed for the current object.
   */
  public void doUndo() {
    if (canUndo()) {
      fModel.undo(false);
    }
  }

  /**
   * @return <code>true</code> if the new can currently be redone, or <code>false</code>
   *         otherwise
   */
  public boolean canRedo() {
    return getGXYView() != null && fEdit && fModel.canRedo();
  }

  /**
   * Redoes the last undone edit of the current object.
   */
  public void doRedo() {
    if (canRedo()) {
      fModel.redo(false);
    }
  }

  @Override
  public void mousePressed(MouseEvent aEvent) {
    updateCursor(aEvent);
    fModel.update(aEvent.getPoint(), null);
    // Assumes a view is attached; mouse events arriving after terminateInteraction would throw
    // here.
    getGXYView().repaint();
  }

  @Override
  public void mouseDragged(MouseEvent aEvent) {
    super.mouseDragged(aEvent);
    // The model sees the drag as ongoing before handleEdit asks the creation controller what to do
    // with it.
    fModel.update(aEvent.getPoint(), DragPhase.ONGOING);
    GXYView view = getGXYView();
    // The view is read before handleEdit, which may commit and restart editing.
    handleEdit(aEvent);

    view.repaint();
    updateCursor(aEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aEvent) {
    super.mouseMoved(aEvent);
    fModel.update(aEvent.getPoint(), null);
    getGXYView().repaint();
    updateCursor(aEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aEvent) {
    LabelContext labelContext = fModel.getLabelContext();
    // Only a press-drag sequence is closed off: DONE if the base class still reports a drag,
    // otherwise the phase is cleared with null.
    if (labelContext.getProperties().get(DragPhase.class) == DragPhase.ONGOING) {
      fModel.update(aEvent.getPoint(), isDragging() ? DragPhase.DONE : null);
    }
    GXYView view = getGXYView();
    handleEdit(aEvent);
    // The base release handling runs after handleEdit, so isDragging above still reflects the drag
    // that just ended.
    super.mouseReleased(aEvent);
    view.repaint();
    updateCursor(aEvent);
  }

  @Override
  public void mouseExited(MouseEvent aEvent) {
    // With no object in progress the exit is swallowed, so the base class does no exit handling
    // such as panning.
    if (fModel.getCurrentObject() != null) {
      super.mouseExited(aEvent);
    }
  }

  /**
   * Returns false only when editing could not be started at this point; the result is not used by
   * the callers shown.
   */
  private boolean handleEdit(MouseEvent aEvent) {
    if (!fEdit) {
      fEdit = fModel.startEditing(aEvent.getPoint());
      if (!fEdit) {
        return false;
      }
    }

    // Edit and undo are mutually exclusive per event, but commit is checked independently, so one
    // event may both add a point and commit.
    if (shouldEdit(fModel.getObject(),
                   fModel.getPickSensitivity(),
                   getGXYView().getGraphics(),
                   aEvent,
                   fModel.getSnappables(),
                   fModel.getLabelContext())) {
      fModel.edit(aEvent.getPoint());
    } else if (shouldUndo(fModel.getObject(),
                          fModel.getPickSensitivity(),
                          getGXYView().getGraphics(),
                          aEvent,
                          fModel.getSnappables(),
                          fModel.getLabelContext())) {
      fModel.undo(true);
    }
    if (shouldCommit(fModel.getObject(),
                     fModel.getPickSensitivity(),
                     getGXYView().getGraphics(),
                     aEvent,
                     fModel.getSnappables(),
                     fModel.getLabelContext())) {
      commitObject();
    }
    return true;
  }

  private void commitObject() {
    // A fresh forwarder per commit re-fires only the undoable events raised during this commit, as
    // coming from this controller.
    UndoableForwarder2 fireEventOnUndoableHappened = new UndoableForwarder2(this);
    fModel.getNewControllerModel().addUndoableListener(fireEventOnUndoableHappened);
    fModel.commit();
    // Editing is switched off before the post-commit action runs, so that action sees no object
    // being edited.
    deactivateEditing();
    // Removed right after the commit so later model edits are not forwarded.
    fModel.getNewControllerModel().removeUndoableListener(fireEventOnUndoableHappened);
    TriggerAction action = getActionToTriggerAfterCommit();
    if (action != null && action.isEnabled()) {
      action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "objectCommitted"));
    }
    // Editing only resumes while attached to a view; a commit through doCommit after termination
    // leaves the controller idle.
    if (fInteractionStarted) {
      fEdit = fModel.startEditing(null);
    }
  }

  private void deactivateEditing() {
    fEdit = false;
  }

  /**
   * <p>Sets the creation controller used by this new controller. It decides
   * when the current object is edited, undone or committed.</p>
   * @param aNewControllerModel an AbstractCreationController object
   */
  public void setNewControllerModel(AbstractCreationController aNewControllerModel) {
    // Keeps the existing model and its state when one exists, only swapping its creation
    // controller.
    if (fModel != null) {
      fModel.setNewControllerModel(aNewControllerModel);
    } else {
      fModel = new ControllerModel(aNewControllerModel);
    }
  }

  /**
   * <p>Returns the creation controller used by this new controller.</p>
   * @return an AbstractCreationController object
   */
  public AbstractCreationController getNewControllerModel() {
    return fModel.getNewControllerModel();
  }

  /**
   * Memorize this action and trigger it after every commit of an object with this controller.
   * @param aAction the action to trigger
   */
  public void setActionToTriggerAfterCommit(TriggerAction aAction) {
    fActionToTriggerAfterCommit = aAction;
  }

  /**
   * Return the action that is triggered after an object has been committed
   * @return the action, or null if none should be triggered
   */
  public TriggerAction getActionToTriggerAfterCommit() {
    return fActionToTriggerAfterCommit;
  }

  /**
   * Sets the set of objects that can be used for
   * snapping to them later on, during new.
   * @param aSnappables a SnapSet object
   */
  public void setSnappables(SnapSet aSnappables) {
    fModel.setSnappables(aSnappables);
  }

  /**
   * Returns the set of objects referenced by this controller, which can be
   * used for snapping.
   * @return a SnapSet object
   */
  public SnapSet getSnappables() {
    return fModel.getSnappables();
  }

  /**
   * Returns the object currently being created.
   * @return the object currently being created
   */
  public Object getObject() {
    return fModel.getObject();
  }

  /**
   * Returns the layer the object is created in.
   * @return the GXYLayer of the label context
   */
  public GXYLayer getGXYLayer() {
    return fModel.getLabelContext().getGXYLayer();
  }

  /**
   * Returns the sensitivity used by this controller
   * @return an int representing the sensitivity used by this controller
   */
  public int getSensitivity() {
    return fModel.getSensitivity();
  }

  /**
   * Sets the sensitivity used by this controller
   *
   * @param aSensitivity the new value to use
   */
  public void setSensitivity(int aSensitivity) {
    fModel.setSensitivity(aSensitivity);
  }

  /**
   * Decides whether the current object should be edited at the mouse location.
   * Delegates to the creation controller.
   *
   * @param aCurrentObject          the currently edited object
   * @return <code>true</code> if the object should be edited, <code>false</code> otherwise
   */
  protected boolean shouldEdit( Object aCurrentObject,
                                int aNumberOfPointsAdded,
                                Graphics aGraphics,
                                MouseEvent aMouseEvent,
                                SnapSet aSnappables,
                                LabelContext aLabelContext ) {
    return fModel.getNewControllerModel().shouldEdit(aCurrentObject, aNumberOfPointsAdded, aGraphics, aMouseEvent, aSnappables, aLabelContext);
  }

  /**
   * Decides whether the last edit of the current object should be undone.
   * Delegates to the creation controller.
   */
  protected boolean shouldUndo( Object aCurrentObject,
                                int aNumberOfPointsAdded,
                                Graphics aGraphics,
                                MouseEvent aMouseEvent,
                                SnapSet aSnappables,
                                LabelContext aLabelContext ) {
    return fModel.getNewControllerModel().shouldUndo(aCurrentObject, aNumberOfPointsAdded, aGraphics, aMouseEvent, aSnappables, aLabelContext);
  }

  /**
   * Decides whether the current object should be committed.
   * Delegates to the creation controller.
   */
  protected boolean shouldCommit( Object aCurrentObject,
                                  int aNumberOfPointsAdded,
                                  Graphics aGraphics,
                                  MouseEvent aMouseEvent,
                                  SnapSet aSnappables,
                                  LabelContext aLabelContext ) {
    return fModel.getNewControllerModel().shouldCommit(aCurrentObject, aNumberOfPointsAdded, aGraphics, aMouseEvent, aSnappables, aLabelContext);
  }

  private void updateCursor(MouseEvent aEvent) {
    if (getGXYView() == null) {
      return;
    }
    Cursor cursor = fModel.getCursor(aEvent);
    if (cursor == null) {
      cursor = fDefaultCursor;
    }
    applyCursor(getGXYView(), cursor);
  }

  private void applyCursor(GXYView aView, Cursor aCursor) {
    aView.setCursor(aCursor);
    super.setCursor(aCursor);
  }

  @Override
  public GXYController getNextGXYController() {
    return fNextController;
  }

  @Override
  public void setNextGXYController(GXYController aNextGXYController) {
    fNextController = aNextGXYController;
  }

  @Override
  public void appendGXYController(GXYController aController) {
    // Appends at the end of the chain, so earlier controllers keep their order.
    if (getNextGXYController() == null) {
      setNextGXYController(aController);
    } else {
      getNextGXYController().appendGXYController(aController);
    }
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // press, release, click and drag events are not forwarded to the next controller
    boolean isMouseEvent = aEvent.getID() == MouseEvent.MOUSE_PRESSED ||
                           aEvent.getID() == MouseEvent.MOUSE_RELEASED ||
                           aEvent.getID() == MouseEvent.MOUSE_CLICKED ||
                           aEvent.getID() == MouseEvent.MOUSE_DRAGGED;

    // This controller always sees the event first; only non-button mouse events and other events
    // reach the next controller.
    GraphicsUtil.dispatchEvent(aEvent, this);

    GXYController nextController = getNextGXYController();
    if (nextController != null && !isMouseEvent) {
      nextController.handleAWTEvent(aEvent);
    }
  }
}
