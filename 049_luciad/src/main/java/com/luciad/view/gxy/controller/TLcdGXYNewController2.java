package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p/>
 * The controller for creating a new domain object on a graphic view.
 * The create, edit, undo and commit behavior is delegated to an {@link ALcdGXYNewControllerModel2},
 * which can be set using {@link #setNewControllerModel(com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2)}.
 * <p/>
 * When done creating/editing your domain object, {@link #canCommit()} should return true, so
 * {@link #doCommit()} can be performed to finish the interaction and commit the object.
 * <p/>
 * The controller binds a cancel and an undo action to the view input mapping, triggered
 * by the 'escape' and 'backspace' key respectively.
 *
 * @see com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2
 */
public class TLcdGXYNewController2 extends ALcdGXYSmartController implements ILcdGXYChainableController {

  private ILcdAction actionToTriggerAfterCommit;
  private AbstractAction undoAction;
  private AbstractAction cancelAction;
  //Cursor to use when no cursor is set by the model.
  private Cursor defaultCursor = getCursor();
  private com.luciad.internal.view.gxy.controller.NewControllerSupport internalController;
  private boolean hasNewObject = false;
  private boolean interactionActive = false;
  private ILcdGXYChainableController nextController;

  /**
   * Creates a new controller. Note that you need to set a model controller
   * before it can be used. See {@link #setNewControllerModel(ALcdGXYNewControllerModel2)}.
   */
  public TLcdGXYNewController2() {
    this(null);
  }

  /**
   * Creates a new controller with the given model controller.
   */
  public TLcdGXYNewController2(ALcdGXYNewControllerModel2 aControllerModel) {
    //set the model
    internalController = new com.luciad.internal.view.gxy.controller.NewControllerSupport( aControllerModel );

    undoAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doUndo();
      }
    };
    cancelAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doCancel();
      }
    };

    setName("New");

    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(true);
    setIcon(new TLcdGUIIcon((short) 1));
    setShortDescription("New with the mouse ...");
  }

  /**
   * Initialize this controller for the given graphic view.
   * This enables the controller to be interacted with on the specified graphic view.
   * Also maps the undo and cancel action.
   */
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    if (internalController == null) {
      throw new NullPointerException( "Set a controller model on the new controller before using it on a view." );
    }

    super.startInteraction(aGXYView);
    interactionActive = true;

    internalController.setGXYView( aGXYView );
    // Create the first object right away, so a cancel, undo or commit is possible before any mouse
    // event arrives. If the model declines, hasNewObject stays false and handleMouseEvent retries
    // with the first mouse point.
    hasNewObject = internalController.createNewObject(null);
    if (aGXYView instanceof JComponent) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().put("TLcdGXYNewController2.revert", undoAction);
      component.getActionMap().put("TLcdGXYNewController2.cancel", cancelAction);
      // Escape is bound both when the focused window holds the view and when a child of the view
      // has focus, so cancel works in either case.
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
          "TLcdGXYNewController2.cancel");
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
          "TLcdGXYNewController2.cancel");
      // Backspace is only bound window-wide; it maps to the undo action under the "revert" key.
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
          KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
          "TLcdGXYNewController2.revert");
    }
    if (nextController != null) {
      nextController.startInteraction(aGXYView);
    }
  }

  /**
   * Terminate this controller for the given graphic view.
   * This disables the controller from being interacted with on the specified graphic view.
   * Also unregisters the undo and cancel action.
   */
  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // Cancel the pending edit before the view is detached, while the support object can still
    // reach it.
    internalController.cancel();

    internalController.setGXYView( null );
    cleanup();
    // Cleared before the superclass ends the interaction so that a commit arriving afterwards does
    // not start a new object.
    interactionActive = false;
    super.terminateInteraction(aGXYView);
    if (aGXYView instanceof JComponent) {
      JComponent component = (JComponent) aGXYView;
      // These remove calls pass the action object as the key, while startInteraction stored the
      // actions under string keys, so the action-map entries added there stay in place.
      component.getActionMap().remove(undoAction);
      component.getActionMap().remove(cancelAction);
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(
          KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    }
    if (nextController != null) {
      nextController.terminateInteraction(aGXYView);
    }
  }

  /**
   * Paints this controller's feedback.
   */
  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    internalController.paint(aGraphics);
    if (nextController != null) {
      nextController.paint(aGraphics);
    }
  }

  /**
   * Sets the default cursor of this controller.
   */
  @Override
  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    // Remembered separately because applyCursor also calls super.setCursor; a model cursor must
    // not overwrite the fallback used when the model returns no cursor.
    this.defaultCursor = aCursor;
  }

  /**
   * Determines whether committing the domain object is allowed.
   * This activity can be initiated by a user.<p>
   * Override this method to perform some custom checks to determine
   * whether the underlying domain object is valid.
   *
   * @return if a commit is initiated by a user, is it allowed or not.
   */
  public boolean canCommit() {
    // All three conditions are required: a view, an object that was actually created, and the
    // model's own approval.
    return getGXYView() != null && hasNewObject && internalController.canCommit();
  }

  /**
   * If {@link #canCommit()} returns <code>true</code> perform the
   * commit. Otherwise ignore this request.
   */
  public void doCommit() {
    if (canCommit()) {
      commitObject();
    }
  }

  /**
   * Determines whether the creation in progress can be canceled.
   *
   * @return <code>true</code> if a cancel is allowed, <code>false</code> otherwise.
   */
  public boolean canCancel() {
    // Cancel needs a pending edit; a freshly created object with no edits cannot be canceled.
    return getGXYView() != null && hasNewObject && internalController.getPendingEdit() != null;
  }

  /**
   * If {@link #canCancel()} returns <code>true</code> perform the
   * request. Otherwise ignore this request.
   */
  public void doCancel() {
    if (canCancel()) {
      internalController.cancel();
      cleanup();
      // After a cancel a fresh object is created at once, so the controller is ready for the next
      // creation without a mouse click.
      hasNewObject = internalController.createNewObject(null);
      if (getGXYView() != null) {
        getGXYView().repaint();
      }
    }
  }

  /**
   * Determines whether an undo action can be performed.
   *
   * @return <code>true</code> if an undo is allowed, <code>false</code> otherwise.
   */
  public boolean canUndo() {
    return getGXYView() != null && hasNewObject && internalController.canUndo();
  }

  /**
   * Do an undo step in the undo chain of the domain object.
   */
  public void doUndo() {
    if (canUndo()) {
      // false marks a user-requested undo, as opposed to the true passed from handleMouseEvent
      // when the model asks for an undo.
      internalController.undo( false );
    }
  }

  /**
   * Determine whether to allow a redo request by a user or not.
   *
   * @return if a redo is requested by a user, is it allowed or not.
   */
  public boolean canRedo() {
    return getGXYView() != null && hasNewObject && internalController.canRedo();
  }

  /**
   * If {@link #canRedo()} returns <code>true</code> perform the
   * request. Otherwise ignore this request.
   */
  public void doRedo() {
    if (canRedo()) {
      internalController.redo( false );
    }
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    // Unlike the other mouse handlers, a press is not passed to the superclass and does not edit;
    // only the cursor and snap target are updated.
    updateCursor(aMouseEvent);
    //Make sure the current snap model is kept up to date.
    internalController.updateSnapTarget(aMouseEvent.getPoint());
    // This assumes a view is attached; with no view this throws a NullPointerException.
    getGXYView().repaint();
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    super.mouseDragged(aMouseEvent);

    //Make sure the current snap model is kept up to date.
    internalController.updateSnapTarget(aMouseEvent.getPoint());

    // The view is fetched before handling because a commit inside handleMouseEvent can change
    // controller state; a non-null view is assumed.
    ILcdGXYView view = getGXYView();

    // Edits happen on drag as well as on release, so the model sees every drag point.
    handleMouseEvent(aMouseEvent);

    view.repaint();

    updateCursor(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    super.mouseMoved(aMouseEvent);

    internalController.updateSnapTarget(aMouseEvent.getPoint());

    getGXYView().repaint();

    updateCursor(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    ILcdGXYView view = getGXYView();

    handleMouseEvent(aMouseEvent);

    view.repaint();

    updateCursor(aMouseEvent);
  }

  /**
   * Only passes the exit on to the superclass while an edit is in progress.
   */
  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    // With no pending edit the exit is swallowed, so the superclass's pan-on-exit handling only
    // runs during an edit.
    if (internalController.getPendingEdit() != null) {
      super.mouseExited(aMouseEvent);
    }
  }

  /**
   * Returns false only when no object could be created; that point is then not used as an edit.
   */
  private boolean handleMouseEvent(MouseEvent aMouseEvent) {
    // keep track of basic state
    if ( !hasNewObject ) {
      // An object is created lazily at the mouse point when the earlier creation attempt failed or
      // a cancel or commit cleared it.
      hasNewObject = internalController.createNewObject( aMouseEvent.getPoint() );
      if (!hasNewObject) {
        return false;
      }
    }

    // perform edit, undo and commit if needed
    if(shouldEdit(internalController.getObject(), internalController.getEditCount(), getGXYView().getGraphics(), aMouseEvent, internalController.getSnappables(), internalController.getGXYContext())){
      internalController.editObject( aMouseEvent.getPoint() );
    } else if(shouldUndo(internalController.getObject(), internalController.getEditCount(), getGXYView().getGraphics(), aMouseEvent, internalController.getSnappables(), internalController.getGXYContext())){
      // true marks an undo asked for by the model during mouse handling.
      internalController.undo( true );
    }
    if(shouldCommit(internalController.getObject(), internalController.getEditCount(), getGXYView().getGraphics(), aMouseEvent, internalController.getSnappables(), internalController.getGXYContext())){
      commitObject();
    }

    return true;
  }

  private void commitObject() {
    // The relay is registered only for the duration of commit, so only undoables produced by the
    // commit are re-fired with this controller as source.
    UndoableRelay myCommitUndoListener = new UndoableRelay();
    internalController.getNewControllerModel().addUndoableListener(myCommitUndoListener);
    internalController.commit();
    // Cleared before the after-commit action runs, so that action sees no new object yet.
    cleanup();
    internalController.getNewControllerModel().removeUndoableListener(myCommitUndoListener);

    ILcdAction afterCommit = getActionToTriggerAfterCommit();
    // A disabled after-commit action is skipped silently.
    if (afterCommit != null && afterCommit.isEnabled()) {
      ActionEvent event = new ActionEvent(this,
          ActionEvent.ACTION_PERFORMED,
          "objectCommitted");
      afterCommit.actionPerformed(event);
    }
    if (interactionActive) {
      // A new object is only prepared while still attached to a view; once terminated, the next
      // startInteraction creates it.
      hasNewObject = internalController.createNewObject( null );
    }
  }

  //cleanup the internal state
  private void cleanup() {

    hasNewObject = false;
  }

  /**
   * Set a new controller model on this controller.
   * @param aControllerModel the new controller model for this controller.
   */
  public void setNewControllerModel(ALcdGXYNewControllerModel2 aControllerModel) {
    // If the support object already exists it keeps its view and snap state and only swaps the
    // model; otherwise a new one is built.
    if (internalController != null) {
      internalController.setNewControllerModel( aControllerModel );
    } else {
      internalController = new com.luciad.internal.view.gxy.controller.NewControllerSupport( aControllerModel );
    }
  }

  /**
   * Get the controller model set on this controller.
   * @return the controller model set on this controller.
   */
  public ALcdGXYNewControllerModel2 getNewControllerModel() {
    // Throws a NullPointerException if no support object exists; after either constructor one
    // always does.
    return internalController.getNewControllerModel();
  }

  /**
   * Sets the action that will be performed after the object is committed.
   */
  public void setActionToTriggerAfterCommit(ILcdAction aNewActionToTriggerAfterCommit) {
    this.actionToTriggerAfterCommit = aNewActionToTriggerAfterCommit;
  }

  /**
   * Returns the action that will be performed after the object is committed.
   */
  public ILcdAction getActionToTriggerAfterCommit() {
    return this.actionToTriggerAfterCommit;
  }

  /**
   * Sets the snap layer subset list, which will be used as snap information
   * for this controller.
   */
  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    internalController.setSnappables( aSnappables );
  }

  /**
   * Gets the snap layer subset list used in this controller.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return internalController.getSnappables();
  }

  /**
   * Return the domain object being created by this controller.
   *
   * @return the domain object being created by this controller.
   */
  public Object getObject() {
    return internalController.getObject();
  }

  /**
   * Return the layer to which the domain object being created belongs.
   *
   * @return the layer of the domain object being created.
   */
  public ILcdGXYLayer getGXYLayer() {
    // Throws a NullPointerException if the support object has no context at that moment.
    return internalController.getGXYContext().getGXYLayer();
  }

  /**
   * Gets the tolerance distance for snapping, in pixels.
   *
   * @return the tolerance
   */
  public int getSensitivity() {
    return internalController.getSensitivity();
  }

  /**
   * Sets the tolerance distance for snapping, in pixels.
   *
   * @param aSensitivity the tolerance
   */
  public void setSensitivity(int aSensitivity) {
    internalController.setSensitivity(aSensitivity);
  }

  /**
   * Override to adapt the default behavior, which asks the controller model.
   *
   * @param aObject         the domain object being edited in this controller.
   * @param aEditCount      the number of edit operations performed since the start of this interaction sequence.
   * @param aGraphics       The graphics used to provide the feedback. Can be used for intermediate drawings.
   * @param aMouseEvent     the mouse event being handled.
   * @param aSnappables     the snap information.
   * @param aContext        the context of the view where events are triggered.
   * @return <code>true</code> if the controller needs to perform an edit on the target domain object, <code>false</code> otherwise.
   */
  protected boolean shouldEdit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    // The model is read on every call, so a model swapped through setNewControllerModel takes
    // effect on the next mouse event.
    return internalController.getNewControllerModel().shouldEdit(
        aObject,
        aEditCount,
        aGraphics,
        aMouseEvent,
        aSnappables,
        aContext
    );
  }

  /**
   * Override to adapt the default behavior, which asks the controller model.
   *
   * @param aObject         the domain object being edited in this controller.
   * @param aEditCount      the number of edit operations performed since the start of this interaction sequence.
   * @param aGraphics       The graphics used to provide the feedback. Can be used for intermediate drawings.
   * @param aMouseEvent     the mouse event being handled.
   * @param aSnappables     the snap information.
   * @param aContext        the context of the view where events are triggered.
   * @return <code>true</code> if the controller needs to perform an undo on the target domain object, <code>false</code> otherwise.
   */
  protected boolean shouldUndo(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return internalController.getNewControllerModel().shouldUndo(
        aObject,
        aEditCount,
        aGraphics,
        aMouseEvent,
        aSnappables,
        aContext
    );
  }

  /**
   * Override to adapt the default behavior, which asks the controller model.
   *
   * @param aObject         the domain object being edited in this controller.
   * @param aEditCount      the number of edit operations performed since the start of this interaction sequence.
   * @param aGraphics       The graphics used to provide the feedback. Can be used for intermediate drawings.
   * @param aMouseEvent     the mouse event being handled.
   * @param aSnappables     the snap information.
   * @param aContext        the context of the view where events are triggered.
   * @return <code>true</code> if the controller needs to commit the target domain object, <code>false</code> otherwise.
   */
  protected boolean shouldCommit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return internalController.getNewControllerModel().shouldCommit(
        aObject,
        aEditCount,
        aGraphics,
        aMouseEvent,
        aSnappables,
        aContext
    );
  }

  //Update the cursor depending on the current editing
  private void updateCursor(MouseEvent aMouseEvent) {
    if (getGXYView() == null) {
      return;
    }
    Cursor cursor = internalController.getCursor( aMouseEvent );
    // A null cursor from the model means "no preference", so the last cursor set through setCursor
    // is used.
    if (cursor == null) {
      cursor = defaultCursor;
    }
    applyCursor(getGXYView(), cursor);
  }

  //Apply cursor explicitly.
  private void applyCursor(ILcdGXYView aGXYView, Cursor aCursor) {
    // Set on both the view and the controller, so the controller's reported cursor matches what is
    // shown.
    aGXYView.setCursor(aCursor);
    super.setCursor(aCursor);
  }

  /*
   * Listens for undoable events from the controller model during a commit, and forwards
   * those to this controller's undoable listeners.  Used by commitObject().
   */

  private class UndoableRelay implements ILcdUndoableListener {
    @Override
    public void undoableHappened(TLcdUndoableEvent aEvent) {
      fireUndoableEvent(new TLcdUndoableEvent(TLcdGXYNewController2.this, aEvent.getUndoable()));
    }
  }

  @Override
  public ILcdGXYChainableController getNextGXYController() {
    return nextController;
  }

  @Override
  public void setNextGXYController(ILcdGXYChainableController aNextGXYController) {
    nextController = aNextGXYController;
  }

  /**
   * Adds a <code>ILcdGXYChainableController</code> at the end of this controller's chain.
   *
   * @param aController the controller to add.
   */
  @Override
  public void appendGXYController(ILcdGXYChainableController aController) {
    // Appends at the end of the chain, so earlier controllers keep their order.
    if (getNextGXYController() == null) {
      setNextGXYController(aController);
    } else {
      getNextGXYController().appendGXYController(aController);
    }
  }

  /**
   * Entry point for handling events: the event is replayed in this controller's listener methods
   * and, unless it is a press, release, click or drag, handed on to the next controller.
   *
   * @param aEvent the event to handle.
   */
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

    ILcdGXYChainableController nextController = getNextGXYController();
    if (nextController != null && !isMouseEvent) {
      nextController.handleAWTEvent(aEvent);
    }
  }
}
