package com.luciad.view.gxy.controller.touch;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.controller.NewControllerInteraction;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYChainableController;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;
import com.luciad.view.gxy.controller.ILcdGXYChainableController;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>A multi-touch-enabled GUI interaction to create new domain objects based
 * on a {@link ALcdGXYNewControllerModel2}, and to add these objects to a
 * model. The object is committed as soon as the controller model reports its
 * creation as finished.</p>
 *
 * <p>If {@link #setUndoOnSecondTouch(boolean) undo on second touch} is enabled, a touch that does not
 * move beyond the edit threshold undoes the previous edit.</p>
 *
 * @see ILcdGXYChainableController
 * @see ILcdGXYLayer
 */
public class TLcdGXYTouchNewController extends ALcdGXYChainableController implements ILcdUndoableSource {

  private final TouchInteraction interaction;
  private final TLcdUndoSupport undoSupport;

  /**
   * Create a new touch new controller with the given controller model.
   * @param aNewControllerModel a model for a new domain object
   */
  public TLcdGXYTouchNewController(ALcdGXYNewControllerModel2 aNewControllerModel) {
    // All state lives in the inner interaction; every setter and getter here delegates to it.
    interaction = new TouchInteraction(aNewControllerModel);
    undoSupport = new TLcdUndoSupport(this);
    setName(interaction.getName());
    setIcon(interaction.getIcon());
    setShortDescription(interaction.getShortDescription());
    // forward events from the inner controller to the outer, wrapping controller:
    interaction.addStatusListener(
        new ILcdStatusListener() {
          // Status events are re-fired with this controller as source so listeners never see the
          // inner controller.
          @Override
          public void statusChanged(TLcdStatusEvent aStatusEvent) {
            // replace event source.
            fireStatusEvent(new TLcdStatusEvent<Object>(
                TLcdGXYTouchNewController.this, aStatusEvent.getID(),
                aStatusEvent.getMessage(), aStatusEvent.getValue()
            ));
          }
        }
    );
    interaction.addUndoableListener(
        new ILcdUndoableListener() {
          @Override
          public void undoableHappened(TLcdUndoableEvent aEvent) {
            // Undoables are re-fired from this controller's own undo support, making it the
            // visible source for clients.
            undoSupport.fireUndoableHappened(aEvent.getUndoable());
          }
        }
    );
  }

  /**
   * Adds an undoable listener.
   * @param aUndoableListener the undoable listener to be added.
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  /**
   * Removes an undoable listener.
   * @param aUndoableListener the undoable listener to be removed.
   */
  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  //ILcdGXYController implementation

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    interaction.handleAWTEvent(aEvent);
  }

  /**
   * Sets the model that is used by this controller to create domain objects.
   * @param aControllerModel the new model.
   */
  public void setNewControllerModel(ALcdGXYNewControllerModel2 aControllerModel) {
    interaction.setNewControllerModel(aControllerModel);
  }

  /**
   * Returns the model that is used by this controller to create domain objects.
   * @return the model.
   */
  public ALcdGXYNewControllerModel2 getNewControllerModel() {
    return interaction.getNewControllerModel();
  }

  /**
   * Sets the move threshold in pixels of the touch interaction.
   * @param aMoveThreshold the move threshold in pixels.
   */
  public void setMoveThreshold(int aMoveThreshold) {
    interaction.setMoveThreshold(aMoveThreshold);
  }

  /**
   * Returns the move threshold in pixels of the touch interaction.
   * @return the move threshold in pixels.
   */
  public int getMoveThreshold() {
    return interaction.getMoveThreshold();
  }

  /**
   * Sets the snappable layers for this controller.
   * @param aSnappables the snappable layers for this controller.
   */
  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    interaction.setSnappables(aSnappables);
  }

  /**
   * Returns the snappable layers for this controller.
   * @return the snappable layers for this controller.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return interaction.getSnappables();
  }

  /**
   * Sets the {@link ILcdAction action} to perform after a successful {@link #doCommit() commit}.
   *
   * @param aNewActionToTriggerAfterCommit the new action.
   */
  public void setActionToTriggerAfterCommit(ILcdAction aNewActionToTriggerAfterCommit) {
    interaction.setActionToTriggerAfterCommit(aNewActionToTriggerAfterCommit);
  }

  /**
   * Returns the {@link ILcdAction action} to perform after a successful {@link #doCommit() commit}.
   *
   * @return the action.
   */
  public ILcdAction getActionToTriggerAfterCommit() {
    return interaction.getActionToTriggerAfterCommit();
  }

  /**
   * Returns the movement threshold in pixels for which the edit should be applied.
   * @return the movement threshold in pixels for which the edit should be applied.
   */
  public int getEditThreshold() {
    return interaction.getEditThreshold();
  }

  /**
   * Sets the movement threshold in pixels for which the edit should be applied.
   * @param aEditThreshold the movement threshold in pixels for which the edit should be applied.
   */
  public void setEditThreshold(int aEditThreshold) {
    interaction.setEditThreshold(aEditThreshold);
  }

  /**
   * Allows sub-classes to decide whether a shape alteration should be applied for a given touch point.
   * Called each time a touch point is withdrawn.
   *
   * @param aObject      the current object to work on.
   * @param aEditCount   the number of edits already executed on this object.
   * @param aGraphics    the current graphics that can be used to generate a context when needed.
   * @param aTouchPoint  the current touch event.
   * @param aSnappables  the current snappables that came from the view.
   * @param aContext     the current context.
   * @return <code>true</code> if the given object should be edited at the touch point.
   *         The default implementation returns true when the given edit count is 0, or when the
   *         {@link #getEditThreshold() edit threshold} has been passed in the context.
   */
  protected boolean shouldEdit(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return interaction.shouldEditOnMove(aObject, aEditCount, aGraphics, aTouchPoint, aSnappables, aContext);
  }

  /**
   * Allows sub-classes to decide whether the last edit should be undone, i.e. should be removed from the current object.
   * Only called when {@link #shouldEdit} returned <code>false</code>.
   *
   * @param aObject      the current object to work on.
   * @param aEditCount   the number of edits already executed on this object.
   * @param aGraphics    the current graphics that can be used to generate a context when needed.
   * @param aTouchPoint  the current touch event.
   * @param aSnappables  the current snappables that came from the view.
   * @param aContext     the current context.
   * @return <code>true</code> if the last edit should be undone.
   *         The default implementation returns true when undo on second touch is enabled, the edit count is not 0
   *         and the {@link #getEditThreshold() edit threshold} has not been passed in the context.
   * @see #isUndoOnSecondTouch()
   * @see #setUndoOnSecondTouch(boolean)
   */
  protected boolean shouldUndo(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return interaction.shouldUndoOnSecondTouch(aObject, aEditCount, aGraphics, aTouchPoint, aSnappables, aContext);
  }

  /**
   * Allows sub-classes to decide whether the edit should be committed, i.e. whether the current object should be added to the layer.
   * @param aObject      the current object to work on.
   * @param aEditCount   the number of edits already executed on this object.
   * @param aGraphics    the current graphics that can be used to generate a context when needed.
   * @param aTouchPoint  the current touch event.
   * @param aSnappables  the current snappables that came from the view.
   * @param aContext     the current context.
   * @return <code>true</code> if the current object should be committed.
   *         The default implementation returns true when the controller model reports the creation status as finished.
   */
  protected boolean shouldCommit(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return interaction.isCreationFinished(aObject, aEditCount, aGraphics, aTouchPoint, aSnappables, aContext);
  }

  @Override
  protected void startInteractionImpl(ILcdGXYView aGXYView) {
    interaction.startTracking(aGXYView);
  }

  @Override
  protected void terminateInteractionImpl(ILcdGXYView aGXYView) {
    interaction.terminateTracking(aGXYView);
  }

  @Override
  protected void paintImpl(Graphics aGraphics) {
    interaction.paintAll(aGraphics);
  }

  //ILcdGXYController delegation
  @Override
  public ILcdGXYChainableController getNextGXYController() {
    return interaction.getNextGXYController();
  }

  @Override
  public void setNextGXYController(ILcdGXYChainableController aNext) {
    interaction.setNextGXYController(aNext);
  }

  @Override
  public void appendGXYController(ILcdGXYChainableController aEnd) {
    interaction.appendGXYController(aEnd);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    interaction.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    interaction.terminateInteraction(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    interaction.paint(aGraphics);
  }

  @Override
  protected void setGXYView(ILcdGXYView aGXYView) {
    super.setGXYView(aGXYView);
    // The inner interaction needs the same view, since its touch handling and can-checks read it.
    interaction.setViewInternal(aGXYView);
  }

  /**
   * Does the {@link #doCommit() method} do something.
   * @return <code>true</code> if {@link #doCommit()} should be called by the client.
   */
  public boolean canCommit() {
    return interaction.canCommitInternal();
  }

  /**
   * Commits (add) the current object to the layer, if any.
   * Clients may set a {@link #setActionToTriggerAfterCommit follow up action}
   * to be triggered after a successful commit.
   * The follow up action is invoked on the EDT.
   *
   * @see #canCommit() to check if the trigger does something.
   */
  public void doCommit() {
    interaction.doCommitInternal();
  }

  /**
   * Does the {@link #doCancel() method} do something.
   * @return <code>true</code> if {@link #doCancel()} should be called by the client.
   */
  public boolean canCancel() {
    return interaction.canCancelInternal();
  }

  /**
   * Cancels the creation of the current object, if any.
   *
   * @see #canCancel() to check if the trigger does something.
   */
  public void doCancel() {
    interaction.doCancelInternal();
  }

  /**
   * Does the {@link #doUndo() method} do something.
   * @return <code>true</code> if {@link #doUndo()} should be called by the client.
   */
  public boolean canUndo() {
    return interaction.canUndoInternal();
  }

  /**
   * Undos the last edit of the current object, if any.
   *
   * @see #canUndo() to check if the trigger does something.
   */
  public void doUndo() {
    interaction.doUndoInternal();
  }

  /**
   * Does the {@link #doRedo() method} do something.
   * @return <code>true</code> if {@link #doRedo()} should be called by the client.
   */
  public boolean canRedo() {
    return interaction.canRedoInternal();
  }

  /**
   * Redos the last {@link #doUndo() undo}'ed edit, if any.
   *
   * @see #canRedo() to check if the trigger does something.
   */
  public void doRedo() {
    interaction.doRedoInternal();
  }

  /**
   * Returns <code>true</code> if the undo-function is on.
   * <p/>
   * If this parameter is set to <code>true</code>, a touch that does not pass the edit threshold will be considered to undo the last edit.
   *
   * @return <code>true</code> if the undo-function is on, and <code>false</code> otherwise. By default, this method returns <code>false</code>.
   */
  public boolean isUndoOnSecondTouch() {
    return interaction.isUndoOnSecondTouch();
  }

  /**
   * Sets this controller to consider a touch that does not pass the edit threshold as an undo action.
   *
   * @param aUndoOnSecondTouch <code>true</code> will activate undo-on-second-touch mode, and <code>false</code> will deactivate it.
   */
  public void setUndoOnSecondTouch(boolean aUndoOnSecondTouch) {
    interaction.setUndoOnSecondTouch(aUndoOnSecondTouch);
  }

  /**
   * Returns the currently edited object, if any.
   *
   * @return the current edited object.
   */
  public Object getObject() {
    // Returns null-safe results only as far as the edit controller does; no object exists when no
    // editing could be started.
    return interaction.editController.getObject();
  }

  /**
   * Returns the current GXY layer on which the current object will be committed.
   * @return the current GXY layer on which the current object will be committed.
   */
  public ILcdGXYLayer getGXYLayer() {
    return interaction.editController.getGXYContext().getGXYLayer();
  }

  /**
   * The outer controller is a facade: it keeps the public API and the overridable shouldEdit,
   * shouldUndo and shouldCommit hooks, while this inner controller does the actual touch tracking.
   * The inner hook methods call back out to the outer class so subclass overrides take effect, and
   * the outer defaults call back in to the package-private implementations, so each decision
   * crosses the boundary twice.
   */
  private class TouchInteraction extends ALcdGXYTouchChainableController {

    /**
     * Separate from the outer undo support; the outer constructor listens here and re-fires with
     * itself as source, so clients only see the outer controller.
     */
    private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
    private NewControllerInteraction editController;
    //flag to keep track of whether we're already tracking something.
    private boolean tracking = false;
    //the action to trigger after the object has been committed.
    private ILcdAction actionAfterCommit;
    //flag whether the undo function is enabled:
    private boolean undoOnSecondTouch = false;

    /**
     * Default movement, in pixels per axis, that a touch must exceed to count as a new edit once
     * the object has at least one edit.
     */
    private int editThreshold = 10;

    /**
     * @param aNewControllerModel a new controller model
     */
    public TouchInteraction(ALcdGXYNewControllerModel2 aNewControllerModel) {
      // The inner edit controller owns the object being created, its edit count, undo/redo history
      // and cursor feedback.
      editController = new NewControllerInteraction(aNewControllerModel, 15);
    }

    @Override
    protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
      // move the feedback with the last modified touch point
      editController.updateLocation(aTouchMoved.getLocation(), null);
      getGXYView().repaint();
      return aTrackedTouchPoints;
    }

    @Override
    protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
      // Touches already tracked are kept; a new touch is only added when none is tracked, so
      // feedback follows a single touch at a time.
      List<TLcdTouchPoint> result = filterTrackedPoints(aTouchPoints);
      // immediately draw feedback for first touch
      if (result.isEmpty()) {
        result.add(aTouchDown);
        editController.updateLocation(aTouchDown.getLocation(), null);
        getGXYView().repaint();
      }
      return result;
    }

    @Override
    protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {
      // The view is repainted whether or not the touch was handled, so feedback for a rejected
      // touch is cleared too.
      boolean result = handleTouchPoint(aTouchUp);
      getGXYView().repaint();
      if (result) {
        List<TLcdTouchPoint> list = new ArrayList<TLcdTouchPoint>();
        list.add(aTouchUp);
        return list;
      } else {
        // A fresh list rather than a shared empty one, since callers may add to the returned list.
        return new ArrayList<TLcdTouchPoint>();
      }
    }

    /**
     * Runs on every touch release. Returns true when the touch was consumed; false only when no
     * editing could be started, so the touch point is not kept as tracked. The order edit-or-undo,
     * then commit check, matters: the commit decision sees the edit count after this touch's edit
     * or undo.
     */
    private boolean handleTouchPoint(TLcdTouchPoint aModifiedTouchPoint) {
      if (!tracking) {
        // Editing is started lazily from the first released touch if startTracking, a commit or a
        // cancel could not start it with a null location.
        tracking = editController.startCreate(aModifiedTouchPoint.getLocation());
        if (!tracking) {
          return false;
        }
      }

      if (shouldEdit(editController.getObject(),
                     editController.getPointCount(),
                     getGXYView().getGraphics(),
                     aModifiedTouchPoint,
                     editController.getSnappables(),
                     editController.getGXYContext())) {
        editController.editAt(aModifiedTouchPoint.getLocation());
      } else if (shouldUndo(editController.getObject(),
                            editController.getPointCount(),
                            getGXYView().getGraphics(),
                            aModifiedTouchPoint,
                            editController.getSnappables(),
                            editController.getGXYContext())) {
        editController.undo(true);
      }

      if (shouldCommit(editController.getObject(),
                       editController.getPointCount(),
                       getGXYView().getGraphics(),
                       aModifiedTouchPoint,
                       editController.getSnappables(),
                       editController.getGXYContext())) {
        // Committing also restarts editing on a fresh object when a view is present, so the next
        // touch begins a new object.
        commitInternal();
      }

      return true;
    }

    /**
     * Sets the model that is used by this controller to create domain objects.
     * @param aControllerModel the new model.
     */
    public void setNewControllerModel(ALcdGXYNewControllerModel2 aControllerModel) {
      editController.setNewControllerModel(aControllerModel);
    }

    /**
     * Returns the model that is used by this controller to create domain objects.
     * @return the model.
     */
    public ALcdGXYNewControllerModel2 getNewControllerModel() {
      return editController.getNewControllerModel();
    }

    /**
     * Sets the snappable layers for this controller.
     * @param aSnappables the snappable layers for this controller.
     */
    public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
      editController.setSnappables(aSnappables);
    }

    /**
     * Returns the snappable layers for this controller.
     * @return the snappable layers for this controller.
     */
    public ILcdGXYLayerSubsetList getSnappables() {
      return editController.getSnappables();
    }

    /**
     * Sets the {@link ILcdAction action} to perform after a successful {@link #doCommit() commit}.
     *
     * @param aNewActionToTriggerAfterCommit the new action.
     */
    public void setActionToTriggerAfterCommit(ILcdAction aNewActionToTriggerAfterCommit) {
      actionAfterCommit = aNewActionToTriggerAfterCommit;
    }

    /**
     * Returns the {@link ILcdAction action} to perform after a successful {@link #doCommit() commit}.
     *
     * @return the action.
     */
    public ILcdAction getActionToTriggerAfterCommit() {
      return actionAfterCommit;
    }

    /**
     * Returns the movement threshold in pixels for which the edit should be applied.
     * @return the movement threshold in pixels for which the edit should be applied.
     */
    public int getEditThreshold() {
      return editThreshold;
    }

    /**
     * Sets the movement threshold in pixels for which the edit should be applied.
     * @param aEditThreshold the movement threshold in pixels for which the edit should be applied.
     */
    public void setEditThreshold(int aEditThreshold) {
      this.editThreshold = aEditThreshold;
    }

    protected boolean shouldEdit(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      return TLcdGXYTouchNewController.this.shouldEdit(aObject, aEditCount, aGraphics, aTouchPoint, aSnappables, aContext);
    }

    boolean shouldEditOnMove(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      return isBeyondEditThreshold(aEditCount, aContext);
    }

    /**
     * With no edits yet any touch qualifies. Otherwise each axis is checked on its own against the
     * threshold, strictly: with the default of 10, a delta of (10, 3) does not qualify but (11, 0)
     * or (-11, 0) does. A negative threshold makes every touch qualify.
     */
    private boolean isBeyondEditThreshold(int aEditCount, ILcdGXYContext aContext) {
      return aEditCount == 0 || Math.abs(aContext.getDeltaX()) > editThreshold || Math.abs(aContext.getDeltaY()) > editThreshold;
    }

    protected boolean shouldUndo(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      return TLcdGXYTouchNewController.this.shouldUndo(aObject, aEditCount, aGraphics, aTouchPoint, aSnappables, aContext);
    }

    boolean shouldUndoOnSecondTouch(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      // The exact complement of isBeyondEditThreshold gated by the flag, so with the flag on,
      // every non-edit touch after the first edit is an undo.
      return isUndoOnSecondTouch() && !isBeyondEditThreshold(aEditCount, aContext);
    }

    protected boolean shouldCommit(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      return TLcdGXYTouchNewController.this.shouldCommit(aObject, aEditCount, aGraphics, aTouchPoint, aSnappables, aContext);
    }

    boolean isCreationFinished(Object aObject, int aEditCount, Graphics aGraphics, TLcdTouchPoint aTouchPoint, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      ALcdGXYNewControllerModel2.CreationStatus creationStatus = getNewControllerModel()
          .getCreationStatus(aObject, aEditCount, aGraphics, null, aSnappables, aContext);
      return creationStatus == ALcdGXYNewControllerModel2.CreationStatus.FINISHED;
    }

    @Override
    protected void startInteractionImpl(ILcdGXYView aGXYView) {
      TLcdGXYTouchNewController.this.startInteractionImpl(aGXYView);
    }

    void startTracking(ILcdGXYView aGXYView) {
      // start the editing process right away
      editController.setGXYView(aGXYView);
      // Editing starts with no location so a new object is ready before the first touch; tracking
      // records whether that succeeded.
      tracking = editController.startCreate(null);
    }

    @Override
    protected void terminateInteractionImpl(ILcdGXYView aGXYView) {
      TLcdGXYTouchNewController.this.terminateInteractionImpl(aGXYView);
    }

    void terminateTracking(ILcdGXYView aGXYView) {
      // Cancel before detaching the view so the edit controller can still clean up its view state;
      // the unfinished object is discarded.
      editController.cancel();
      editController.setGXYView(null);
      cleanup();
    }

    private void cleanup() {
      tracking = false;
    }

    @Override
    protected void paintImpl(Graphics aGraphics) {
      TLcdGXYTouchNewController.this.paintImpl(aGraphics);
    }

    void paintAll(Graphics aGraphics) {
      // Paints chained controllers first, then the edit feedback on top.
      super.paintImpl(aGraphics);
      editController.paint(aGraphics);
    }

    public boolean canCommit() {
      return TLcdGXYTouchNewController.this.canCommit();
    }

    boolean canCommitInternal() {
      // All can-methods require an attached view and an active tracking state in addition to the
      // edit controller's own check.
      return getGXYView() != null && tracking && editController.canCommit();
    }

    public void doCommit() {
      TLcdGXYTouchNewController.this.doCommit();
    }

    void doCommitInternal() {
      if (canCommit()) {
        commitInternal();
      }
    }

    private void commitInternal() {
      // The model's undoables produced during commit are relayed through this controller's undo
      // support only while this temporary listener is registered; removing it right after the
      // commit keeps later model undoables from being reported twice or by a controller that did
      // not cause them.
      CommitUndoListener myCommitUndoListener = new CommitUndoListener();
      editController.getNewControllerModel().addUndoableListener(myCommitUndoListener);

      //commit
      editController.commit();
      //clean up
      cleanup();

      editController.getNewControllerModel().removeUndoableListener(myCommitUndoListener);

      //trigger the action
      final ILcdAction afterCommit = getActionToTriggerAfterCommit();
      if (afterCommit != null && afterCommit.isEnabled()) {
        // The event source is the inner controller, not the outer controller that clients
        // registered with.
        final ActionEvent action_event = new ActionEvent(this,
                                                         ActionEvent.ACTION_PERFORMED,
                                                         "objectCommitted"); // NOI18N

        // The follow-up action runs later on the Swing thread, after this method has already
        // started a new object, so the action must not assume the committed object is still
        // current. A disabled or null action is skipped.
        TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
          @Override
          public void run() {
            afterCommit.actionPerformed(action_event);
          }
        });
      }

      // start editing a new feature
      if (getGXYView() != null) {
        // The restart result becomes the new tracking state; a failed start means the next touch
        // release retries via handleTouchPoint.
        tracking = editController.startCreate(null);
      }
    }

    public boolean canCancel() {
      return TLcdGXYTouchNewController.this.canCancel();
    }

    boolean canCancelInternal() {
      // Cancel is offered only while an object is actually being built.
      return getGXYView() != null && tracking && editController.getObject() != null;
    }

    public void doCancel() {
      TLcdGXYTouchNewController.this.doCancel();
    }

    void doCancelInternal() {
      if (canCancel()) {
        editController.cancel();
        cleanup();

        // start editing a new feature
        tracking = editController.startCreate(null);

        if (getGXYView() != null) {
          getGXYView().repaint();
        }
      }
    }

    public boolean canUndo() {
      return TLcdGXYTouchNewController.this.canUndo();
    }

    boolean canUndoInternal() {
      return getGXYView() != null && tracking && editController.canUndo();
    }

    public void doUndo() {
      TLcdGXYTouchNewController.this.doUndo();
    }

    void doUndoInternal() {
      if (canUndo()) {
        editController.undo(true);
      }
    }

    public boolean canRedo() {
      return TLcdGXYTouchNewController.this.canRedo();
    }

    boolean canRedoInternal() {
      return getGXYView() != null && tracking && editController.canRedo();
    }

    public void doRedo() {
      TLcdGXYTouchNewController.this.doRedo();
    }

    void doRedoInternal() {
      if (canRedo()) {
        editController.redo(true);
      }
    }

    /**
     * Adds an undoable listener.
     * @param aUndoableListener the undoable listener to be added.
     */
    public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
      undoSupport.addUndoableListener(aUndoableListener);
    }

    /**
     * Removes an undoable listener.
     * @param aUndoableListener the undoable listener to be removed.
     */
    public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
      undoSupport.removeUndoableListener(aUndoableListener);
    }

    public boolean isUndoOnSecondTouch() {
      return undoOnSecondTouch;
    }

    public void setUndoOnSecondTouch(boolean aUndoOnSecondTouch) {
      undoOnSecondTouch = aUndoOnSecondTouch;
    }

    void setViewInternal(ILcdGXYView aGXYView) {
      setGXYView(aGXYView);
    }

    private class CommitUndoListener implements ILcdUndoableListener {

      @Override
      public void undoableHappened(TLcdUndoableEvent aEvent) {
        undoSupport.fireUndoableHappened(aEvent.getUndoable());
      }
    }
  }
}
