package com.luciad.view.gxy.touch;

import com.luciad.gui.ShxBuilder;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UserAction;
import com.luciad.input.touch.MeasureAccess;
import com.luciad.input.touch.PointerAction;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.controller.EditSession;
import com.luciad.internal.view.gxy.gesture.GesturePhase;
import com.luciad.internal.view.gxy.gesture.GestureType;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.gxy.interaction.AbstractCreationController;
import com.luciad.view.gxy.interaction.CommitState;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * The owner holds a reference to this class, and this class calls back into the owner so that
 * subclass overrides of the owner take effect. The methods ending in Now hold the default logic.
 */
class TouchEditDelegate extends TouchInteractionController {

  ShxBuilder undoSupport;
  EditSession controller;

  private boolean editing = false;
  private UserAction afterCommitAction = null;
  private boolean undoOnSecondTouch = false;
  /**
   * Both offsets must be within this many pixels for a touch to be treated as a tap rather than an
   * edit. For example, with a threshold of 10, an offset of (8, -12) counts as an edit.
   */
  private int editThreshold = 10;

  final TouchEditController owner;

  public TouchEditDelegate(TouchEditController aOwner, AbstractCreationController aCreateGXYControllerModel) {
    owner = aOwner;
    undoSupport = new ShxBuilder(this);
    // The 15 is passed to the edit session unexplained and is fixed here.
    controller = new EditSession(aCreateGXYControllerModel, 15);
  }

  @Override
  protected List<MeasureAccess> touchPointMoved(List<MeasureAccess> aTouchPoints, MeasureAccess aTouchPoint) {
    // The phase is set to ONGOING before processTouch, so the edit and commit rules see a drag in
    // progress.
    controller.updateTouchPoint(aTouchPoint.getTouchPointID(), GesturePhase.ONGOING);
    boolean consumed = processTouch(aTouchPoint);
    getGXYView().repaint();
    // An empty result leaves the touch points to other handlers when no edit session could be
    // started.
    List<MeasureAccess> result = consumed ? aTouchPoints : Collections.<MeasureAccess>emptyList();
    return result;
  }

  @Override
  protected List<MeasureAccess> touchPointAvailable(List<MeasureAccess> aTouchPoints, MeasureAccess aTouchPoint) {
    // A new touch is claimed only when no touch is already being followed, so a second finger
    // during an edit is not added.
    List<MeasureAccess> versionedTouches = filterByTouchIds(aTouchPoints);
    if (versionedTouches.isEmpty()) {
      versionedTouches.add(aTouchPoint);
      controller.updateTouchPoint(aTouchPoint.getTouchPointID(), null);
      getGXYView().repaint();
    }
    return versionedTouches;
  }

  @Override
  protected List<MeasureAccess> touchPointWithdrawn(List<MeasureAccess> aTouchPoints, MeasureAccess aTouchPoint) {
    // The phase is set to DONE only when a gesture phase was already recorded; a touch that never
    // moved is withdrawn with a null phase.
    boolean done = controller.getContext().getProperties().get(GesturePhase.class) != null;
    controller.updateTouchPoint(aTouchPoint.getTouchPointID(), done ? GesturePhase.DONE : null);
    ILcdGXYView view = getGXYView();
    boolean consumed = processTouch(aTouchPoint);
    view.repaint();
    List<MeasureAccess> toFinish = consumed ? Collections.singletonList(aTouchPoint) : Collections.<MeasureAccess>emptyList();
    return toFinish;
  }

  private boolean processTouch(MeasureAccess aTouchPoint) {
    if (!editing) {
      // The session is started lazily on the first processed touch, in case starting it in
      // beginInteraction failed.
      editing = controller.startEditing(aTouchPoint.getTouchPointID());
      if (!editing) {
        return false;
      }
    }
    // Edit and undo exclude each other, and commit is checked afterwards for every touch,
    // including one that did neither.
    if (shouldEdit(controller.getObject(), controller.getRetryCount(), getGXYView().getGraphics(), aTouchPoint, controller.getSnappables(), controller.getContext())) {
      controller.edit(aTouchPoint.getTouchPointID());
    } else if (shouldUndo(controller.getObject(), controller.getRetryCount(), getGXYView().getGraphics(), aTouchPoint, controller.getSnappables(), controller.getContext())) {
      controller.undo(true);
    }
    if (shouldCommit(controller.getObject(), controller.getRetryCount(), getGXYView().getGraphics(), aTouchPoint, controller.getSnappables(), controller.getContext())) {
      commitEdit();
    }
    return true;
  }

  /**
   * Sets the controller model to be used by this controller.
   *
   * @param aNewControllerModel the controller model to be used
   */
  public void setNewControllerModel(AbstractCreationController aNewControllerModel) {
    controller.setNewControllerModel(aNewControllerModel);
  }

  /**
   * Returns the controller model used by this controller.
   *
   * @return the new-controller model
   */
  public AbstractCreationController getNewControllerModel() {
    return controller.getNewControllerModel();
  }

  /**
   * Sets the snappables for this controller.
   *
   * @param aSnappables the snappables
   */
  public void setSnappables(SnapSet aSnappables) {
    controller.setSnappables(aSnappables);
  }

  /**
   * Returns the snappables for this controller.
   *
   * @return the snappables
   */
  public SnapSet getSnappables() {
    return controller.getSnappables();
  }

  /**
   * Sets a user action which is triggered, when it is enabled, after an object is committed
   * using this controller.
   *
   * @param aAction a user action
   */
  public void setActionToTriggerAfterCommit(UserAction aAction) {
    afterCommitAction = aAction;
  }

  /**
   * Returns the action which is triggered after an object is committed using this controller.
   *
   * @return the user action
   */
  public UserAction getActionToTriggerAfterCommit() {
    return afterCommitAction;
  }

  /**
   * Returns the threshold in pixels a touch point has to move before lifting or dragging it
   * counts as an edit.
   *
   * @return the threshold in pixels.
   */
  public int getEditThreshold() {
    return editThreshold;
  }

  /**
   * Sets the threshold in pixels a touch point has to move before lifting or dragging it
   * counts as an edit.
   *
   * @param aEditThreshold the threshold in pixels.
   */
  public void setEditThreshold(int aEditThreshold) {
    editThreshold = aEditThreshold;
  }

  /**
   * Returns <code>true</code> if the given tap should edit the object, <code>false</code> otherwise.
   * Delegates to the owning controller.
   *
   * @param aObject      The current object under edit.
   * @param aRetryCount  The retry count of the edit session.
   * @param aGraphics    The graphics object of the view.
   * @param aAccess      The location measure of the tap.
   * @param aSnapSet     The snap set to snap the tap point to.
   * @param aLabelContext Contains information about the tap.
   *
   * @return <code>true</code> if this touch should edit the object, <code>false</code> otherwise.
   */
  protected boolean shouldEdit(final Object aObject,
                               final int aRetryCount,
                               final Graphics aGraphics,
                               final MeasureAccess aAccess,
                               final SnapSet aSnapSet,
                               final ILcdGXYContext aLabelContext) {
    return owner.shouldEdit(aObject, aRetryCount, aGraphics, aAccess, aSnapSet, aLabelContext);
  }

  boolean isEditTouch(final Object aObject,
                      final int aRetryCount,
                      final Graphics aGraphics,
                      final MeasureAccess aAccess,
                      final SnapSet aSnapSet,
                      final ILcdGXYContext aLabelContext) {
    GestureType gt = (GestureType) aLabelContext.getProperties().get(GestureType.class);
    boolean dragOngoing = gt == GestureType.DRAG &&
            aLabelContext.getProperties().get(GesturePhase.class) == GesturePhase.ONGOING;
    boolean dragDone = gt == GestureType.DRAG &&
            aLabelContext.getProperties().get(GesturePhase.class) == GesturePhase.DONE;
    boolean up = aAccess.getType() == PointerAction.UP;
    // The index values of the label context are used as the pixel offset of the touch.
    boolean withinThreshold = Math.abs(aLabelContext.getDeltaX()) <= getEditThreshold() &&
                              Math.abs(aLabelContext.getDeltaY()) <= getEditThreshold();
    // The first touch (retry count 0) always edits, whatever its movement.
    return aRetryCount == 0 || (up && !withinThreshold) || (dragOngoing && !withinThreshold) || dragDone;
  }

  /**
   * Returns <code>true</code> if the given tap should trigger an undo operation, <code>false</code> otherwise.
   * Delegates to the owning controller.
   *
   * @param aObject The current object under edit.
   * @param aRetryCount The retry count of the edit session.
   * @param aGraphics   The graphics object of the view.
   * @param aAccess     The location measure of the tap.
   * @param aSnapSet    The snap set to snap the tap point to.
   * @param aLabelContext Contains information about the tap.
   *
   * @return <code>true</code> if this touch should trigger an undo action, <code>false</code> otherwise.
   */
  protected boolean shouldUndo(final Object aObject,
                               final int aRetryCount,
                               final Graphics aGraphics,
                               final MeasureAccess aAccess,
                               final SnapSet aSnapSet,
                               final ILcdGXYContext aLabelContext) {
    return owner.shouldUndo(aObject,aRetryCount,aGraphics,aAccess,aSnapSet,aLabelContext);
  }

  boolean isUndoTouch(final Object aObject,
                      final int aRetryCount,
                      final Graphics aGraphics,
                      final MeasureAccess aAccess,
                      final SnapSet aSnapSet,
                      final ILcdGXYContext aLabelContext) {
    // When second-touch undo is off, this is always false, so a small tap does nothing.
    return isUndoOnSecondTouch() && !isEditTouch(aObject, aRetryCount, aGraphics, aAccess, aSnapSet, aLabelContext);
  }

  /**
   * Returns <code>true</code> if the given tap should commit the object under edit.
   * Delegates to the owning controller.
   *
   * @param aObject The current object under edit.
   * @param aRetryCount The retry count of the edit session.
   * @param aGraphics   The graphics object of the view.
   * @param aAccess     The location measure of the tap.
   * @param aSnapSet    The snap set to snap the tap point to.
   * @param aLabelContext Contains information about the tap.
   *
   * @return <code>true</code> if this touch should commit the object, <code>false</code> otherwise.
   */
  protected boolean shouldCommit(final Object aObject,
                                 final int aRetryCount,
                                 final Graphics aGraphics,
                                 final MeasureAccess aAccess,
                                 final SnapSet aSnapSet,
                                 final ILcdGXYContext aLabelContext) {
    return owner.shouldCommit(aObject, aRetryCount, aGraphics, aAccess, aSnapSet, aLabelContext);
  }

  boolean isCommitTouch(final Object aObject,
                        final int aRetryCount,
                        final Graphics aGraphics,
                        final MeasureAccess aAccess,
                        final SnapSet aSnapSet,
                        final ILcdGXYContext aLabelContext) {
    // A null is passed in place of the touch measure, so the creation status does not depend on
    // the current tap.
    CommitState committable = getNewControllerModel().getCreationStatus(aObject, aRetryCount, aGraphics, null, aSnapSet, aLabelContext);
    GestureType gt = (GestureType) aLabelContext.getProperties().get(GestureType.class);
    boolean dragDone = gt == GestureType.DRAG &&
            aLabelContext.getProperties().get(GesturePhase.class) == GesturePhase.DONE;
    boolean dragOngoing = gt == GestureType.DRAG &&
            aLabelContext.getProperties().get(GesturePhase.class) == GesturePhase.ONGOING;
    // A FINISHED object commits unless a drag is still in progress. A COMMITTABLE object commits
    // only when a drag has just ended.
    return (committable == CommitState.FINISHED && !dragOngoing) ||
           (committable == CommitState.COMMITTABLE && dragDone);
  }

  /**
   * @see com.luciad.view.gxy.controller.AbstractInteractionController#startInteractionImpl
   */
  @Override
  protected void startInteractionImpl(final ILcdGXYView aGXYView) {
    owner.startInteractionImpl(aGXYView);
  }

  void beginInteraction(final ILcdGXYView aGXYView) {
    controller.setGXYView(aGXYView);
    // The result is stored because startEditing may refuse to start, and in that case processTouch
    // retries on the next touch.
    editing = controller.startEditing(null);
  }

  /**
   * @see com.luciad.view.gxy.controller.AbstractInteractionController#terminateInteractionImpl
   */
  @Override
  protected void terminateInteractionImpl(final ILcdGXYView aGXYView) {
    owner.terminateInteractionImpl(aGXYView);
  }

  void endInteraction(final ILcdGXYView aGXYView) {
    // The session is cancelled before the view is cleared, in case cancelling needs the view.
    controller.cancel();
    controller.setGXYView(null);
    resetEditing();
  }

  private void resetEditing() {
    editing = false;
  }

  /**
   * @see com.luciad.view.gxy.controller.AbstractInteractionController#paintImpl
   */
  @Override
  protected void paintImpl(final Graphics aGraphics) {
    owner.paintImpl(aGraphics);
  }

  void paintController(Graphics aGraphics) {
    // The base painting runs first so the object under edit is drawn over it.
    super.paintImpl(aGraphics);
    controller.paint(aGraphics);
  }

  public boolean canCommit() {
    return owner.canCommit();
  }

  boolean canCommitNow() {
    // Commit, cancel, undo and redo are all blocked while detached from a view or while no edit is
    // active.
    return getGXYView() != null && editing && controller.canCommit();
  }

  public void doCommit() {
    owner.doCommit();
  }

  void doCommitNow() {
    // This goes through the owner's canCommit, so a subclass that overrides it can veto a
    // programmatic commit.
    if (canCommit()) {
      commitEdit();
    }
  }

  private void commitEdit() {
    // create an undoable listener to relay undoable events of the controller
    ILcdUndoableListener lListener = new TouchEditDelegateUndoRelay(this);
    // relay undoable events of the controller model to our own listeners
    controller.getNewControllerModel().addUndoableListener(lListener);
    // The relay is registered only for the duration of the commit, so just the undoables from the
    // commit reach this delegate's listeners.
    controller.commit();
    resetEditing();
    // remove the relay again
    controller.getNewControllerModel().removeUndoableListener(lListener);

    // if we have an enabled action that has to be fired after a commit, perform actionPerformed later on.
    final UserAction lAction = getActionToTriggerAfterCommit();
    if (lAction != null && lAction.isEnabled()) {
      final ActionEvent lEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "objectCommitted");
      // The action runs later on the paint queue, after the commit and the restart below have
      // finished.
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new CommitActionRunner(this, lAction, lEvent));
    }
    // start editing again while still attached to a view
    if (getGXYView() != null) {
      // A new session starts only when a view is attached; otherwise editing stays false.
      editing = controller.startEditing(null);
    }
  }

  public boolean canCancel() {
    return owner.canCancel();
  }

  boolean canCancelNow() {
    return getGXYView() != null && editing && controller.getCurrentEdit() != null;
  }

  public void doCancel() {
    owner.doCancel();
  }

  void doCancelNow() {
    if (canCancel()) {
      controller.cancel();
      resetEditing();
      // The restart does not depend on the view, unlike the one in commitEdit.
      editing = controller.startEditing(null);
      if (getGXYView() != null) {
        getGXYView().repaint();
      }
    }
  }

  /**
   * Test if this controller supports an undo-action.
   *
   * @return <code>true</code> if undo-action is supported, <code>false</code> otherwise.
   */
  public boolean canUndo() {
    return owner.canUndo();
  }

  boolean canUndoNow() {
    return getGXYView() != null && editing && controller.canUndo();
  }

  /**
   * Performs an undo-action.
   */
  public void doUndo() {
    owner.doUndo();
  }

  void doUndoNow() {
    if (canUndo()) {
      // The true argument matches the undo path in processTouch.
      controller.undo(true);
    }
  }

  /**
   * Test if this controller supports a redo-action.
   *
   * @return <code>true</code> if redo-action is supported, <code>false</code> otherwise.
   */
  public boolean canRedo() {
    return owner.canRedo();
  }

  boolean canRedoNow() {
    return getGXYView() != null && editing && controller.canRedo();
  }

  /**
   * Performs a redo-action.
   */
  public void doRedo() {
    owner.doRedo();
  }

  void doRedoNow() {
    if (canRedo()) {
      controller.redo(true);
    }
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  /**
   * <p>
   * Specifies its mode of undoing. When set to <code>true</code>, the 'second-touch' undo-mode is enabled.
   * </p>
   * <p>
   * The 'second-touch' undo is disabled by default.
   * When the second-touch mode is enabled, the {@link #getEditThreshold() edit threshold} is used to determine
   * whether or not a touch should undo or edit.
   * </p>
   *
   * @param aUndoOnSecondTouch The second-touch undo mode.
   */
  public void setUndoOnSecondTouch(boolean aUndoOnSecondTouch) {
    undoOnSecondTouch = aUndoOnSecondTouch;
  }

  /**
   * Returns <code>true</code> if the 'second-touch' undo-mode is enabled, <code>false</code> otherwise.
   *
   * @return the second-touch undo mode.
   * @see #setUndoOnSecondTouch(boolean)
   */
  public boolean isUndoOnSecondTouch() {
    return undoOnSecondTouch;
  }

  void setView(ILcdGXYView aGXYView) {
    // This exposes the protected setGXYView to the owner in the same package.
    setGXYView(aGXYView);
  }
}
