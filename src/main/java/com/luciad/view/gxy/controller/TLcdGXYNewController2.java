package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.view.gxy.ILcdGXYContext;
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
 * A {@link ILcdGXYController GXY controller} that helps you create new objects in the
 * {@link ILcdGXYView GXY view}. The controller works by means of a
 * {@link ALcdGXYNewControllerModel2 controller model}. The model determines:
 * <ol>
 * <li>The object to manipulate.</li>
 * <li> When to finish an edit operation.</li>
 * <li> When to commit the object as a definitive new object.</li>
 * </ol>
 * <p/>
 * Typical use:
 * <ol>
 * <li>Instantiate the controller, for example:<br/>
 * <code>{@code ALcdGXYNewControllerModel2 model = ...;}<br/>
 * {@code TLcdGXYNewController2 controller = new TLcdGXYNewController2(model);}</code></li>
 * <li>Set the controller on the {@link ILcdGXYView GXY view}.</li>
 * <li>Create the graphical object by executing an edit with the controller on the
 * {@link ILcdGXYView GXY view}.</li>
 * </ol>
 * After a commit, the configured {@link #getActionToTriggerAfterCommit() ILcdAction} is triggered
 * with the action command {@code "objectCommitted"}.
 *
 * @see ALcdGXYNewControllerModel2
 */
public class TLcdGXYNewController2 extends ALcdGXYSmartController implements ILcdGXYChainableController {

  private ILcdAction afterCommitAction;

  private AbstractAction undoAction;
  private AbstractAction cancelAction;

  /**
   * Remembered so that updateCursor can fall back to it whenever the edit support offers no
   * cursor; applyCursor bypasses this override so the transient cursor never replaces it.
   */
  private Cursor defaultCursor = getCursor();

  private com.luciad.internal.view.gxy.controller.NewControllerInteraction editHelper;
  private boolean objectActive = false;
  private boolean interacting = false;
  private ILcdGXYChainableController nextController;

  /**
   * Creates a new <code>TLcdGXYNewController2</code> without a model (you'll have to assign a
   * model later).
   * The cursor to apply while interacting and the actionToTriggerAfterCommit will have default
   * values.
   *
   * @see #setNewControllerModel(ALcdGXYNewControllerModel2)
   * @see #setCursor
   */
  public TLcdGXYNewController2() {
    // A null model leaves an edit support behind, so the null check in startInteraction does not
    // catch a missing model; setNewControllerModel must supply one before use.
    this(null);
  }

  /**
   * Creates a new <code>TLcdGXYNewController2</code> with the given model.
   * The cursor to apply while interacting and the actionToTriggerAfterCommit will have default
   * values.
   * If you need to have another cursor used, then use
   * {@link #setCursor}.
   *
   * @param aControllerModel the model to use to determine:
   *                         <ul>
   *                         <li>what object to edit,</li>
   *                         <li>when an edit operation finishes,</li>
   *                         <li>when the object is definitive.</li>
   *                         </ul>
   */
  public TLcdGXYNewController2(ALcdGXYNewControllerModel2 aControllerModel) {
    editHelper = new com.luciad.internal.view.gxy.controller.NewControllerInteraction(aControllerModel);

    undoAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        doUndo();
      }
    };

    cancelAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        doCancel();
      }
    };

    setName("New");
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(true);
    setIcon(new TLcdImageIcon("images/gui/i16_unknown.gif"));
    setShortDescription("New with the mouse ...");
  }

  /**
   * Initializes the controller for a given view.
   * When overwriting note
   * that the super implementation should be called before doing anything else.
   */
  public void startInteraction(ILcdGXYView aGXYView) {
    // editHelper is set by both constructors, so this guard only matters if a subclass or
    // reflection clears it.
    if (editHelper == null) {
      throw new NullPointerException("Set a controller model on the new controller before using it on a view.");
    }

    // The superclass must be initialised first so getGXYView() is valid for the edit support and
    // for canCancel and canUndo.
    super.startInteraction(aGXYView);
    interacting = true;

    editHelper.setGXYView(aGXYView);
    // Passing a null point asks the model for an object without a mouse location; a false result
    // defers object creation to the first press or drag in processEdit.
    objectActive = editHelper.startCreate(null);

    if (aGXYView instanceof JComponent) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().put("TLcdGXYNewController2.revert", undoAction);
      component.getActionMap().put("TLcdGXYNewController2.cancel", cancelAction);

      // Escape is bound under two focus conditions so cancel fires whether the focus is on the
      // view, a child of it, or elsewhere in its window; terminateInteraction removes these exact
      // bindings.
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "TLcdGXYNewController2.cancel");
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "TLcdGXYNewController2.cancel");
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "TLcdGXYNewController2.revert");
    }

    if (nextController != null) {
      nextController.startInteraction(aGXYView);
    }
  }

  /**
   * Terminates interaction with a given view.
   */
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // The pending edit is cancelled before the view is detached so the edit support can still
    // reach the view while it discards the object.
    editHelper.cancel();
    editHelper.setGXYView(null);
    cleanup();

    // Cleared before the superclass call so that a commit triggered during teardown does not
    // prepare a new object.
    interacting = false;

    super.terminateInteraction(aGXYView);

    if (aGXYView instanceof JComponent) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().remove("TLcdGXYNewController2.revert");
      component.getActionMap().remove("TLcdGXYNewController2.cancel");

      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    }

    if (nextController != null) {
      nextController.terminateInteraction(aGXYView);
    }
  }

  public void paint(java.awt.Graphics aGraphics) {
    super.paint(aGraphics);

    editHelper.paint(aGraphics);

    if (nextController != null) {
      nextController.paint(aGraphics);
    }
  }

  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    defaultCursor = aCursor;
  }

  ////
  //// Cancel and CanCancel support.
  ////
  public boolean canCancel() {
    // Cancel needs both a prepared object and an object already being edited; a freshly prepared
    // object with no edits cannot be cancelled.
    return getGXYView() != null && objectActive && editHelper.getEditedObject() != null;
  }

  /**
   * When executed will cancel the edit operation and the new operation will not result in an object commit.
   */
  public void doCancel() {
    if (canCancel()) {
      editHelper.cancel();

      //clean up the current object and ask the model for a new object
      cleanup();
      // A new object is prepared right away so the next gesture starts from a ready state.
      objectActive = editHelper.startCreate(null);
      if (getGXYView() != null) {
        getGXYView().repaint();
      }
    }
  }

  ////
  //// Undo and CanUndo support.
  ////
  public boolean canUndo() {
    return getGXYView() != null && objectActive && editHelper.canUndo();
  }

  /**
   * When executed will try to undo the last operation on the drawing.
   */
  public void doUndo() {
    if (canUndo()) {
      // false marks a user-requested undo; processEdit passes true when the model asks for the
      // undo.
      editHelper.undo(false);
    }
  }

  ////
  //// Mouse event handling stuff
  ////
  public void mousePressed(MouseEvent aMouseEvent) {
    updateCursor(aMouseEvent);
    // A press only records the location; the edit itself happens on drag or release through
    // processEdit.
    editHelper.updateLocation(aMouseEvent.getPoint(), null);
    getGXYView().repaint();
  }

  public void mouseDragged(MouseEvent aMouseEvent) {
    super.mouseDragged(aMouseEvent);

    editHelper.updateLocation(aMouseEvent.getPoint(), TLinGXYContextUtil.DragStatus.ONGOING);

    //Reference to GXYView, cleanup may sometimes result in the GXYView
    //of this controller to become null!
    ILcdGXYView view = getGXYView();

    //Then process the action
    processEdit(aMouseEvent);
    view.repaint();

    updateCursor(aMouseEvent);
  }

  public void mouseMoved(MouseEvent aMouseEvent) {
    super.mouseMoved(aMouseEvent);

    editHelper.updateLocation(aMouseEvent.getPoint(), null);
    getGXYView().repaint();

    updateCursor(aMouseEvent);
  }

  public void mouseReleased(MouseEvent aMouseEvent) {
    // The drag state is only moved to DONE when a drag was in progress; if the superclass no
    // longer reports dragging it is cleared to null instead.
    if (editHelper.getGXYContext().getProperties().get(TLinGXYContextUtil.DragStatus.class) == TLinGXYContextUtil.DragStatus.ONGOING) { //we're ending a drag
      editHelper.updateLocation(aMouseEvent.getPoint(), isDragging() ? TLinGXYContextUtil.DragStatus.DONE : null);
    }

    //Reference to GXYView, cleanup may sometimes result in the GXYView
    //of this controller to become null!
    ILcdGXYView view = getGXYView();
    processEdit(aMouseEvent);
    // The superclass sees the release only after processEdit, so isDragging() above still reflects
    // the drag that is ending.
    super.mouseReleased(aMouseEvent);

    view.repaint();

    updateCursor(aMouseEvent);
  }

  public void mouseExited(MouseEvent aMouseEvent) {
    // Panning on exit is suppressed while nothing is being edited, so leaving the view while idle
    // does not scroll it.
    if (editHelper.getEditedObject() != null) { // only pan if we happen to have an edit object.
      super.mouseExited(aMouseEvent);
    }
  }

  /**
   * Constructs a new object, if it was not already constructed by the user, and edits it. This is done by invoking the
   * controller model related methods.
   *
   * @param aMouseEvent the last known mouse position
   *
   * @return TRUE if there is an object to edit.
   */
  private boolean processEdit(MouseEvent aMouseEvent) {

    //If there is no object yet, ask the model for an object (the model determines the object
    //that needs to be edited, it can construct it if needed, or if it exists, it can return it).
    if (!objectActive) {
      // The model may return false, for example when the click does not start an object; the event
      // is then ignored.
      objectActive = editHelper.startCreate(aMouseEvent.getPoint());
      if (!objectActive) {
        return false;
      }
    }

    //See if the object should be edited or the last edit undone. Ask the model.
    if (shouldEdit(editHelper.getObject(), editHelper.getPointCount(), getGXYView().getGraphics(), aMouseEvent, editHelper.getSnappables(), editHelper.getGXYContext())) {
      editHelper.editAt(aMouseEvent.getPoint());
    } else if (shouldUndo(editHelper.getObject(), editHelper.getPointCount(), getGXYView().getGraphics(), aMouseEvent, editHelper.getSnappables(), editHelper.getGXYContext())) {
      editHelper.undo(true);
    }

    //See if the object should be considered definitive. Ask the model.
    if (shouldCommit(editHelper.getObject(), editHelper.getPointCount(), getGXYView().getGraphics(), aMouseEvent, editHelper.getSnappables(), editHelper.getGXYContext())) {
      commitObject();
    }
    return true;
  }

  private void commitObject() {
    // The listener is attached only for the duration of the commit so that undoables from the
    // model are re-fired with this controller as source, and only those raised by the commit.
    UndoListener myCommitUndoListener = new UndoListener();
    editHelper.getNewControllerModel().addUndoableListener(myCommitUndoListener);

    editHelper.commit();
    // Reset before the after-commit action runs so that an action calling canCancel or canUndo
    // sees no active object.
    cleanup();

    editHelper.getNewControllerModel().removeUndoableListener(myCommitUndoListener);

    ILcdAction afterCommit = getActionToTriggerAfterCommit();
    if (afterCommit != null && afterCommit.isEnabled()) {
      ActionEvent action_event = new ActionEvent(this,
                                                 ActionEvent.ACTION_PERFORMED,
                                                 "objectCommitted");
      afterCommit.actionPerformed(action_event);
    }

    //right after a commit, ask the model for a new object again while interacting
    if (interacting) {
      objectActive = editHelper.startCreate(null);
    }
  }

  private void cleanup() {
    objectActive = false;
  }

  ////
  //// BEAN Getters and setters and javadocs.
  ////

  /**
   * Sets a new model to the controller.
   *
   * @param aControllerModel the new controller model.
   */
  public void setNewControllerModel(ALcdGXYNewControllerModel2 aControllerModel) {
    // Keeping the existing edit support preserves its view and snappables when only the model
    // changes.
    if (editHelper != null) {
      editHelper.setNewControllerModel(aControllerModel);
    } else {
      editHelper = new com.luciad.internal.view.gxy.controller.NewControllerInteraction(aControllerModel);
    }
  }

  /**
   * Returns the action that should be triggered (in addition to firing an undoable) after an object
   * was committed.
   *
   * @return the action triggered after a commit, or {@code null}
   */
  public ILcdAction getActionToTriggerAfterCommit() {
    return this.afterCommitAction;
  }

  /**
   * Sets the action that should be triggered (in addition to firing an undoable) after an object
   * was committed, e.g. to switch back to the select controller.
   *
   * @param aActionToTriggerAfterCommit the action to trigger after a commit, or {@code null} for none
   */
  public void setActionToTriggerAfterCommit(ILcdAction aActionToTriggerAfterCommit) {
    this.afterCommitAction = aActionToTriggerAfterCommit;
  }

  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    // Throws NullPointerException when the controller was created without a model and none has
    // been set yet.
    editHelper.setSnappables(aSnappables);
  }

  ////
  //// helper methods (may be overridden for convenience).
  ////

  /**
   * Asks the controller controllerModel if it should edit the object in its current state.
   * <p/>
   * Sends the request to the controllerModel.
   *
   * @param aObject              the shape to ask the edit condition for
   * @param aEditCount           the number of the editing condition
   * @param aGraphics            the current graphics
   * @param aEmulatedMouseEvent  the mouse event that triggered the request
   * @param aActiveLayersSubsetList a subset list of ILcdGXYLayers, typically used for snapping
   * @param aGXYContext             the GXYContext that contains the latest relevant MouseEvent.
   *
   * @return TRUE if the object should be edited according to the current events of the controllerModel.
   */
  protected boolean shouldEdit(Object aObject,
                               int aEditCount,
                               Graphics aGraphics,
                               MouseEvent aEmulatedMouseEvent,
                               ILcdGXYLayerSubsetList aActiveLayersSubsetList,
                               ILcdGXYContext aGXYContext) {
    return editHelper.getNewControllerModel().shouldEdit(aObject, aEditCount, aGraphics, aEmulatedMouseEvent, aActiveLayersSubsetList, aGXYContext);
  }

  /**
   * Asks the controller controllerModel if it should undo the object in its current state.
   * <p/>
   * Sends the request to the controllerModel.
   *
   * @param aObject              the shape to ask the undo condition for
   * @param aEditCount           the number of the editing condition
   * @param aGraphics            the current graphics
   * @param aEmulatedMouseEvent  the mouse event that triggered the request
   * @param aActiveLayersSubsetList a subset list of ILcdGXYLayers, typically used for snapping
   * @param aGXYContext             the GXYContext that contains the latest relevant MouseEvent.
   *
   * @return TRUE if the last edit should be undone according to the current events of the controllerModel.
   */
  protected boolean shouldUndo(Object aObject,
                               int aEditCount,
                               Graphics aGraphics,
                               MouseEvent aEmulatedMouseEvent,
                               ILcdGXYLayerSubsetList aActiveLayersSubsetList,
                               ILcdGXYContext aGXYContext) {
    return editHelper.getNewControllerModel().shouldUndo(aObject, aEditCount, aGraphics, aEmulatedMouseEvent, aActiveLayersSubsetList, aGXYContext);
  }

  /**
   * Asks the controller controllerModel if it should commit the object in its current state.
   * <p/>
   * Sends the request to the controllerModel.
   *
   * @param aObject              the shape to ask the commit condition for
   * @param aEditCount           the number of the editing condition
   * @param aGraphics            the current graphics
   * @param aEmulatedMouseEvent  the mouse event that triggered the request
   * @param aActiveLayersSubsetList a subset list of ILcdGXYLayers, typically used for snapping
   * @param aGXYContext             the GXYContext that contains the latest relevant MouseEvent.
   *
   * @return TRUE if the object should be commited according to the current events of the controllerModel.
   */
  protected boolean shouldCommit(Object aObject,
                                 int aEditCount,
                                 Graphics aGraphics,
                                 MouseEvent aEmulatedMouseEvent,
                                 ILcdGXYLayerSubsetList aActiveLayersSubsetList,
                                 ILcdGXYContext aGXYContext) {
    return editHelper.getNewControllerModel().shouldCommit(aObject, aEditCount, aGraphics, aEmulatedMouseEvent, aActiveLayersSubsetList, aGXYContext);
  }

  /**
   * Updates the cursor.
   * <p/>
   * Uses the cursor the edit support provides for the event, or the default cursor if it provides none.
   *
   * @param aMouseEvent the event that caused the change
   */
  private void updateCursor(MouseEvent aMouseEvent) {
    // Mouse events can arrive after the controller is detached from its view; the cursor is then
    // left alone.
    if (getGXYView() == null) {
      return;
    }

    Cursor cursor = editHelper.getMouseCursor(aMouseEvent);
    if (cursor == null) {
      cursor = defaultCursor;
    }

    applyCursor(getGXYView(), cursor);
  }

  private void applyCursor(ILcdGXYView aGXYView, Cursor aCursor) {
    aGXYView.setCursor(aCursor);
    //we should also set the cursor in the controller itself, in order to have the cursor returned by the getCursor method.
    //aCursor can be null, since some states imply the default cursor
    super.setCursor(aCursor);
  }

  private class UndoListener implements ILcdUndoableListener {
    public void undoableHappened(TLcdUndoableEvent aEvent) {
      fireUndoableEvent(new TLcdUndoableEvent(TLcdGXYNewController2.this, aEvent.getUndoable()));
    }
  }

  public ILcdGXYChainableController getNextGXYController() {
    return nextController;
  }

  public void setNextGXYController(ILcdGXYChainableController aNext) {
    nextController = aNext;
  }

  /**
   * Adds a <code>ILcdGXYChainableController</code> at the end of this controller's chain.
   *
   * @param aEnd the controller to add.
   */
  public void appendGXYController(ILcdGXYChainableController aEnd) {
    if (getNextGXYController() == null) {
      setNextGXYController(aEnd);
    } else {
      // Recurses to the last link, so appending the same controller twice creates a cycle.
      getNextGXYController().appendGXYController(aEnd);
    }
  }

  /**
   * This method is your entry point for handling events. Note that the event that is passed to
   * this method has not been filtered and can be any event that a GXY view can process.
   *
   * @param aEvent the event to handle.
   */
  public void handleAWTEvent(AWTEvent aEvent) {
    // Button presses, releases, clicks and drags belong to this controller and are not passed down
    // the chain; moves, keys and other events are.
    boolean consume = aEvent.getID() == MouseEvent.MOUSE_PRESSED ||
                      aEvent.getID() == MouseEvent.MOUSE_RELEASED ||
                      aEvent.getID() == MouseEvent.MOUSE_CLICKED ||
                      aEvent.getID() == MouseEvent.MOUSE_DRAGGED;

    GraphicsUtil.dispatchEvent(aEvent, this);

    ILcdGXYChainableController nextController = getNextGXYController();
    if (nextController != null && !consume) {
      nextController.handleAWTEvent(aEvent);
    }
  }

}
