package com.luciad.view.gxy.touch;

import com.luciad.gui.ShxBuilder;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.UserAction;
import com.luciad.input.touch.MeasureAccess;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.gxy.interaction.AbstractCreationController;
import com.luciad.view.gxy.controller.AbstractInteractionController;
import com.luciad.view.gxy.interaction.GXYController;

import java.awt.AWTEvent;
import java.awt.Graphics;

/**
 * A controller that handles touch input to create objects with a new-controller model,
 * and to edit the object under construction before it is committed.
 */
public class TouchEditController extends AbstractInteractionController implements UndoableSource {

  /**
   * All behaviour is forwarded to this delegate; the public methods here are the overridable hooks
   * that the delegate calls back into.
   */
  private final TouchEditDelegate delegate;

  /**
   * This is kept separate from the delegate's own undo support, so listeners registered here only
   * get events that are relayed through TouchEditUndoRelay.
   */
  final ShxBuilder undoSupport;

  /**
   * Creates a new controller that forwards the user interaction to the given new-controller model.
   *
   * @param aCreateGXYControllerModel The new controller model for the controller to use.
   */
  public TouchEditController(final AbstractCreationController aCreateGXYControllerModel) {
    // The delegate must exist before the name, icon and description are copied from it and before
    // the relays are attached to it.
    this.delegate = new TouchEditDelegate(this, aCreateGXYControllerModel);
    this.undoSupport = new ShxBuilder(this);
    setName(delegate.getName());
    setIcon(delegate.getIcon());
    setShortDescription(delegate.getShortDescription());
    // Status events from the delegate are fired again with this controller as source, so listeners
    // never see the internal delegate.
    delegate.addStatusListener(new TouchEditStatusRelay(this));
    // Undoable events from the delegate are re-fired through undoSupport, which is the list that
    // addUndoableListener fills.
    delegate.addUndoableListener(new TouchEditUndoRelay(this));
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  @Override
  public void handleAWTEvent(final AWTEvent aEvent) {
    delegate.handleAWTEvent(aEvent);
  }

  /**
   * Sets the model to be used by this controller.
   *
   * @param aNewControllerModel the controller model to be used
   */
  public void setNewControllerModel(final AbstractCreationController aNewControllerModel) {
    delegate.setNewControllerModel(aNewControllerModel);
  }

  /**
   * Returns the model used by this controller.
   *
   * @return the new-controller model
   */
  public AbstractCreationController getNewControllerModel() {
    return delegate.getNewControllerModel();
  }

  /**
   * Sets the move threshold of this controller.
   *
   * @param aThreshold a movement threshold in pixels
   */
  public void setMoveThreshold(int aThreshold) {
    delegate.setMoveThreshold(aThreshold);
  }

  /**
   * Returns the move threshold of this controller.
   *
   * @return the threshold in pixels
   */
  public int getMoveThreshold() {
    return delegate.getMoveThreshold();
  }

  /**
   * Sets the snappables for this controller.
   *
   * @param aSnappables the snappables
   */
  public void setSnappables(SnapSet aSnappables) {
    delegate.setSnappables(aSnappables);
  }

  /**
   * Returns the snappables for this controller.
   *
   * @return the snappables
   */
  public SnapSet getSnappables() {
    return delegate.getSnappables();
  }

  /**
   * Sets a user action which is triggered, when it is enabled, after an object is committed
   * using this controller.
   *
   * @param aAction a user action
   */
  public void setActionToTriggerAfterCommit(UserAction aAction) {
    delegate.setActionToTriggerAfterCommit(aAction);
  }

  /**
   * Returns the action which is triggered after an object is committed using this controller.
   *
   * @return the user action
   */
  public UserAction getActionToTriggerAfterCommit() {
    return delegate.getActionToTriggerAfterCommit();
  }

  /**
   * Returns the threshold in pixels a touch point has to move before lifting or dragging it
   * counts as an edit.
   *
   * @return the threshold in pixels.
   */
  public int getEditThreshold() {
    return delegate.getEditThreshold();
  }

  /**
   * Sets the threshold in pixels a touch point has to move before lifting or dragging it
   * counts as an edit.
   *
   * @param aEditThreshold The threshold in pixels.
   */
  public void setEditThreshold(int aEditThreshold) {
    delegate.setEditThreshold(aEditThreshold);
  }

  /**
   * <p>
   * Returns <code>true</code> if the given tap should edit the object, <code>false</code> otherwise.
   * The default implementation returns <code>true</code> when the retry count is 0, when the touch point
   * is lifted or dragged beyond the edit threshold, or when a drag has finished.
   * </p>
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
    // Subclasses may override this hook; the delegate calls it back from processTouch, so the
    // default rule lives in isEditTouch.
    return delegate.isEditTouch(aObject, aRetryCount, aGraphics, aAccess, aSnapSet, aLabelContext);
  }

  /**
   * <p>
   * Returns <code>true</code> if the given tap should trigger an undo operation, <code>false</code> otherwise.
   * The default implementation returns <code>true</code> when {@link #isUndoOnSecondTouch()} is <code>true</code>
   * and this tap is not an edit touch according to the default edit rule.
   * </p>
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
    // Undo is consulted only when shouldEdit returned false for the same touch.
    return delegate.isUndoTouch(aObject, aRetryCount, aGraphics, aAccess, aSnapSet, aLabelContext);
  }

  /**
   * <p>
   * Returns <code>true</code> if the given tap should commit the object under edit.
   * The default implementation returns <code>true</code> when the new-controller model reports the object
   * as finished and no drag is ongoing, or as committable and a drag has just finished.
   * </p>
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
    // This is evaluated after any edit or undo on the same touch, so it sees the updated object.
    return delegate.isCommitTouch(aObject, aRetryCount, aGraphics, aAccess, aSnapSet, aLabelContext);
  }

  /**
   * @see com.luciad.view.gxy.controller.AbstractInteractionController#startInteractionImpl
   */
  @Override
  protected void startInteractionImpl(final ILcdGXYView aGXYView) {
    // The delegate's startInteractionImpl calls back here, so overriding this method changes how
    // the edit session is started.
    delegate.beginInteraction(aGXYView);
  }

  /**
   * @see com.luciad.view.gxy.controller.AbstractInteractionController#terminateInteractionImpl
   */
  @Override
  protected void terminateInteractionImpl(final ILcdGXYView aGXYView) {
    delegate.endInteraction(aGXYView);
  }

  /**
   * @see com.luciad.view.gxy.controller.AbstractInteractionController#paintImpl
   */
  @Override
  protected void paintImpl(final Graphics aGraphics) {
    // The base painting runs first, then the edit session paints the object under construction on
    // top.
    delegate.paintController(aGraphics);
  }

  @Override
  public GXYController getNextGXYController() {
    return delegate.getNextGXYController();
  }

  @Override
  public void setNextGXYController(GXYController aGXYController) {
    delegate.setNextGXYController(aGXYController);
  }

  @Override
  public void appendGXYController(GXYController aGXYController) {
    delegate.appendGXYController(aGXYController);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The interaction lifecycle runs on the delegate, which calls back into startInteractionImpl
    // and terminateInteractionImpl above.
    delegate.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    delegate.terminateInteraction(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    delegate.paint(aGraphics);
  }

  @Override
  protected void setGXYView(ILcdGXYView aGXYView) {
    // The view is set on both this controller and the delegate, because the delegate's can-methods
    // return false while it has no view.
    super.setGXYView(aGXYView);
    delegate.setView(aGXYView);
  }

  public boolean canCommit() {
    // This is false without a view or an active edit; see TouchEditDelegate.canCommitNow.
    return delegate.canCommitNow();
  }

  public void doCommit() {
    // The delegate re-checks canCommit through this controller before it commits, so an overridden
    // canCommit also gates this call.
    delegate.doCommitNow();
  }

  public boolean canCancel() {
    return delegate.canCancelNow();
  }

  public void doCancel() {
    // The session is cancelled and editing starts again at once, so the controller stays ready for
    // a new object.
    delegate.doCancelNow();
  }

  /**
   * Test if this controller supports an undo-action.
   *
   * @return <code>true</code> if undo-action is supported, <code>false</code> otherwise.
   */
  public boolean canUndo() {
    return delegate.canUndoNow();
  }

  /**
   * Performs an undo-action.
   */
  public void doUndo() {
    delegate.doUndoNow();
  }

  /**
   * Test if this controller supports a redo-action.
   *
   * @return <code>true</code> if redo-action is supported, <code>false</code> otherwise.
   */
  public boolean canRedo() {
    return delegate.canRedoNow();
  }

  /**
   * Performs a redo-action.
   */
  public void doRedo() {
    delegate.doRedoNow();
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
    delegate.setUndoOnSecondTouch(aUndoOnSecondTouch);
  }

  /**
   * Returns <code>true</code> if the 'second-touch' undo-mode is enabled, <code>false</code> otherwise.
   *
   * @return the second-touch undo mode.
   * @see #setUndoOnSecondTouch(boolean)
   */
  public boolean isUndoOnSecondTouch() {
    return delegate.isUndoOnSecondTouch();
  }

  public Object getObject() {
    // This reads the edit session directly and does not go through an overridable hook.
    return delegate.controller.getObject();
  }

  public ILcdGXYLayer getGXYLayer() {
    return delegate.controller.getContext().getGXYLayer();
  }
}
