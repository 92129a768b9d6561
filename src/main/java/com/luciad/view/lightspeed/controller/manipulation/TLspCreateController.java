/*
 * Drives the interactive creation of one object at a time on a layer chosen by an
 * ALspCreateControllerModel. Events enter through handleAWTEventImpl. While no creation runs, a
 * mouse press, move or release, or a touch down, goes to handleCreationEvent. That method asks the
 * model for a layer, a paint representation and a new object, fetches the layer's editor, resolves
 * a single edit geometry, and hands the shared edit context to CreateControllerSupport. After
 * that, events go to the support until its active handle stops being active, and then
 * finishCreation commits or cancels, reports the undoable, calls the model's finished hook and may
 * run the after-commit action. The layer, editor, createdObject and interactionActive fields hold
 * the state of the running creation, and both finishCreation and the Escape path reset them.
 */
package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.util.TLinAWTEventUtil;
import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.internal.view.lightspeed.controller.manipulation.TLinEditContextAccessorProvider;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleCollector;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.TLspNextCreateStepEvent;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapperProvider;
import com.luciad.view.lightspeed.editor.snapping.TLspPointToPointSnapper;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

/**
 * Interactively creates an object on a {@link ILspLayer}.
 */
public class TLspCreateController extends ALspController implements ILcdUndoableSource {
  /**
   * Receives a warning when initialization throws, and debug messages when the model or layer
   * refuses to start a creation.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspCreateController.class.getName());

  /**
   * May be null; canStartCreation then returns false, so no creation ever starts, and
   * startInteractionImpl skips resolving the layer.
   */
  private ALspCreateControllerModel controllerModel;
  /**
   * Resolved lazily by ensureLayer and kept until releaseLayer; while it holds an editable layer,
   * layerListener is registered on that layer.
   */
  private ILspInteractivePaintableLayer layer;
  private TLspPaintRepresentation paintRepresentation;
  /**
   * Non-null from a successful createObject until finishCreation or Escape; finishCreation only
   * commits or cancels through the support when both this and editor are set.
   */
  private Object createdObject;
  /**
   * A non-null editor marks an initialized creation; Escape handling and event forwarding both
   * test it.
   */
  private ILspEditor editor;
  /**
   * Reused for every creation; handleCreationEvent resets its object context and sets its object,
   * geometry and point limits each time.
   */
  private final TLspEditContext editContext;
  private TLcdUndoSupport undoSupport;
  private ILcdAction actionToTriggerAfterCommit;
  /**
   * Overwritten with the coordinates of every mouse event that passes the initial checks in
   * handleAWTEventImpl.
   */
  private Point lastMouseLocation;
  /**
   * Last mouse or touch event seen; finish and nextStep build their next-step event from it and do
   * nothing while it is still null.
   */
  private AWTEvent lastEvent;
  // indicates whether the next mouse click event should be swallowed
  private boolean mouseReleasePending;
  // indicates whether the controller should be finished directly after handling this event
  private boolean commitOnNextEvent;
  /**
   * One instance serves as both the layer state listener and the property change listener, so both
   * registrations can be removed with the same reference.
   */
  private LayerStateListener layerListener = new LayerStateListener();
  /**
   * Backs getLayered: it holds the support's interaction layer plus any handle layers added
   * through addHandleLayer.
   */
  private final TLcdLayeredSupport layeredSupport = new TLcdLayeredSupport();
  private CreateControllerSupport interactionHandler = new CreateControllerSupport(this);
  /**
   * True while the support's active handle reports active; it is recomputed through isActive after
   * each forwarded event.
   */
  private boolean interactionActive;
  private boolean cancelOnTerminateInteraction = true;
  /**
   * Set only while initialize runs; handleAWTEventImpl drops any event that arrives during that
   * window.
   */
  private boolean initializing = false;

  /**
   * Never null, because setStringTranslator rejects null.
   */
  private ILcdStringTranslator stringTranslator = new IdentityStringTranslator();

  /**
   * Creates a controller
   *
   * @param aCreateControllerModel the model to use. Can be null.
   */
  public TLspCreateController(ALspCreateControllerModel aCreateControllerModel) {
    super(null);
    layeredSupport.setLayeredToSupport(layeredSupport);

    // The interaction layer is registered at construction, so getLayered exposes it before any
    // creation starts.
    layeredSupport.addLayer(interactionHandler.getInteractionLayer());

    setName("New Controller");
    setShortDescription("Click on the map to create a new object. Double click to end.");
    setIcon(new TLcdGUIIcon((short) 77));

    controllerModel = aCreateControllerModel;
    editContext = new TLspEditContext();
    // Passes this controller as the source, so undoables fired through fireUndoableHappened come
    // from this controller.
    undoSupport = new TLcdUndoSupport(this);
    lastMouseLocation = new Point();
    mouseReleasePending = false;
    commitOnNextEvent = false;
    // Point-to-point snapping is the default; setSnapperProvider replaces it on the support.
    interactionHandler.setSnapperProvider(new TLspPointToPointSnapper());
  }

  /**
   * Returns the action that should be fired after the creation is finished
   *
   * @return the action or null if none is set.
   */
  public ILcdAction getActionToTriggerAfterCommit() {
    return actionToTriggerAfterCommit;
  }

  /**
   * Sets the action that should be fired after the creation is finished
   *
   * @param aActionToTriggerAfterCommit the action
   */
  public void setActionToTriggerAfterCommit(ILcdAction aActionToTriggerAfterCommit) {
    actionToTriggerAfterCommit = aActionToTriggerAfterCommit;
  }

  /**
   * Returns the model that defines what object should be created and where
   *
   * @return The controller model. Can be null.
   */
  public ALspCreateControllerModel getControllerModel() {
    return controllerModel;
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    // The crosshair remains until updateCursor finds an active handle or terminateInteractionImpl
    // clears the cursor.
    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

    // Checks the layer as soon as interaction starts; if the model gives no layer or a
    // non-editable one, the controller ends right away, and the after-commit action still runs.
    if (controllerModel != null && !ensureLayer()) {
      finishCreation(true, true);
    }
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    setCursor(null);
  }

  /**
   * Starts the creation of a new object.
   *
   * @return the resulting event, or null if the event was consumed
   */
  private AWTEvent handleCreationEvent(AWTEvent aEvent) {
    // With no model or no view, the event passes on unchanged and nothing is initialized.
    if (!canStartCreation()) {
      return aEvent;
    }

    boolean initialized;
    try {
      // NullPointerException and IllegalStateException thrown by the initialization steps are
      // caught here, logged, and treated like a refusal.
      initialized = initialize();
    } catch ( Exception exception ) {
      initialized = false;
      sLogger.warn("Exception during creation initialization:", exception);
    }

    if (!initialized) {
      // A failed start is cancelled, which also runs the after-commit action and releases the
      // layer; the event is consumed.
      finishCreation(true, true);
      return null;
    }

    // The object context must be bound to the layer and view before the styler is asked for edit
    // geometries.
    editContext.getObjectContext().resetFor(layer, getView());
    editContext.setObject(createdObject);
    // Asks the styler for the edited state of the chosen paint representation which geometries of
    // the new object can be edited.
    Collection<Object> geometry = TLinSingleObjectStyleCollector.retrieveCompatibleObjectEditGeometries(
        createdObject, editContext.getObjectContext(),
        layer.getStyler(TLspPaintRepresentationState.getInstance(paintRepresentation, TLspPaintState.EDITED))
    );

    editContext.setObjectPaintRepresentation(paintRepresentation);
    editContext.setHandlePaintRepresentation(TLspPaintRepresentation.HANDLE);

    // Exactly one candidate is used as is; otherwise the candidates are filtered down to those the
    // editor handles, and exactly one must remain. For example, a styler that yields a point and a
    // polyline, where the editor handles only the polyline, leaves one geometry, and that one is
    // used.
    if (geometry != null && geometry.size() == 1) {
      editContext.setGeometry(geometry.iterator().next());
    } else {
      List<Object> geometriesWeCanHandle = com.luciad.view.lightspeed.controller.manipulation.CreateControllerSupport.findHandledGeometries(geometry, editor, editContext);

      // These exceptions are thrown outside the try block, so they reach the caller of
      // handleAWTEventImpl instead of being logged.
      if (geometriesWeCanHandle.size() != 1) {
        if (geometriesWeCanHandle.isEmpty()) {
          throw new UnsupportedOperationException(
              "Could not find a geometry that the editor could handle. Are you creating a custom shape? " +
              "If so, implement a custom editor or make your styler provide a shape that is compatible with the editor " +
              "(see ALspStyleTargetProvider.getEditTargetsSFCT).");
        } else {
          throw new UnsupportedOperationException(
              "Can only create objects for which the style target provider supplies exactly one geometry. " +
              "Instead, got " + geometriesWeCanHandle.size() +
              ". Provide the relevant geometry using ALspStyleTargetProvider.getEditTargetsSFCT.");
        }
      }
      Object foundGeometry = geometriesWeCanHandle.get(0);
      editContext.setGeometry(foundGeometry);

    }

    // Point limits are read after setGeometry, so a model that inspects the geometry sees it.
    TLinEditContextAccessorProvider.getAccessor(editContext).setMinimumPointCount(controllerModel.getMinimumPointCount(editContext));
    // With the default model, a polygon geometry gives limits of 3 and Integer.MAX_VALUE, and any
    // other geometry gives 2 and Integer.MAX_VALUE.
    TLinEditContextAccessorProvider.getAccessor(editContext).setMaximumPointCount(controllerModel.getMaximumPointCount(editContext));

    // After a successful start, the event that began the creation is also fed to the support, so
    // it already acts on the new handle.
    boolean success = interactionHandler.startCreation(aEvent, editContext, editor);
    AWTEvent result;

    if (success) {
      interactionActive = true;
      com.luciad.view.lightspeed.controller.manipulation.CreateControllerSupport.HandleAWTEventResult handleAWTEventResult = interactionHandler.handleAWTEvent(aEvent);
      result = handleAWTEventResult.getEvent();
    } else {
      interactionActive = false;
      result = null;
    }

    // Whatever either branch set, the handle state decides the final value.
    interactionActive = isActive();
    // A creation that ended on its first event is committed right away, whether or not that
    // event was consumed.
    if (!interactionActive) {
      finishCreation(true, false);
    }

    return result;
  }

  /**
   * A missing active handle counts as inactive, as does a support that is no longer creating.
   */
  private boolean isActive() {
    return interactionHandler.isCreating() && interactionHandler.getActiveHandle() != null && interactionHandler.getActiveHandle().isActive();
  }

  /**
   * The steps run in order because each needs the previous one: the paint representation needs the
   * layer, and the editor needs the paint representation. The flag is cleared in finally even when
   * a step throws.
   */
  private boolean initialize() {
    initializing = true;
    try {
      if (!ensureLayer()) {
        return false;
      }

      if (!validatePaintRepresentation()) {
        return false;
      }

      if (!fetchEditor()) {
        return false;
      }

      if (createObject()) {
        return true;
      }
    } finally {
      initializing = false;
    }
    return false;
  }

  /**
   * The model is asked only when no layer is cached, and listeners are attached only after the
   * layer passes the editable check. Both callers answer false with finishCreation, whose
   * releaseLayer clears the field again.
   */
  private boolean ensureLayer() {
    if (layer == null) {
      layer = controllerModel.getLayer(getView());
      if (layer == null) {
        sLogger.debug("Cannot start creation: controller model returned a null layer");
        return false;
      }

      if (!layer.isEditable()) {
        sLogger.debug("Cannot start creation: layer is not editable");
        return false;
      }

      layer.addLayerStateListener(layerListener);
      layer.addPropertyChangeListener(layerListener);
    }

    return true;
  }

  /**
   * A null object from the model is a soft refusal that is logged and returns false. A missing
   * model or an object the model cannot accept throws, and handleCreationEvent logs that as a
   * failed initialization.
   */
  private boolean createObject() {
    ILcdModel model = layer.getModel();
    if (model == null) {
      throw new NullPointerException("Cannot start creation: layer [" + layer.getLabel() + "] has no model");
    }

    createdObject = controllerModel.create(getView(), layer);
    if (createdObject == null) {
      sLogger.debug("Cannot start creation: controller model returned a null object");
      return false;
    }

    if (!model.canAddElement(createdObject)) {
      throw new IllegalStateException("Cannot start creation: domain object [" + createdObject + "] cannot be added to the model");
    }

    return true;
  }

  /**
   * Returns true whenever it does not throw; the editor is looked up for the paint representation
   * chosen in the previous step.
   */
  private boolean fetchEditor() {
    editor = layer.getEditor(paintRepresentation);
    if (editor == null) {
      throw new NullPointerException("Cannot start creation: layer [" + layer.getLabel() + "] has no editor");
    }
    return true;
  }

  /**
   * The model's default is BODY. The layer must be visible both as a whole and for the chosen
   * representation, or an exception is thrown.
   */
  private boolean validatePaintRepresentation() {
    paintRepresentation = controllerModel.getPaintRepresentation(layer, getView());
    if (paintRepresentation == null) {
      throw new NullPointerException("Cannot start creation: controller model has no PaintRepresentation");
    }

    if (!layer.isVisible()) {
      throw new IllegalStateException("Cannot start creation: layer [" + layer.getLabel() + "] is not visible");
    }

    if (!layer.isVisible(paintRepresentation)) {
      throw new IllegalStateException("Cannot start creation: layer [" + layer.getLabel() + "] is not visible for the target paint representation [" + paintRepresentation + "]");
    }

    return true;
  }

  private boolean canStartCreation() {
    return controllerModel != null && getView() != null;
  }

  /**
   * Cancels the object creation operation.
   *
   * @see #isCancelOnTerminateInteraction()
   * @see #commit()
   */
  public void cancel() {
    // Cancelling still runs the after-commit action, because aTriggerAction is true here.
    finishCreation(true, true);
  }

  public ILspStyler getHandleStyler() {
    return interactionHandler.getHandleStyler();
  }

  public void setHandleStyler(ILspStyler aHandleStyler) {
    interactionHandler.setHandleStyler(aHandleStyler);
  }

  /**
   * Finishes the creation of the object by handling a next-create-step event. This method is ignored if no mouse or
   * touch event was handled yet.
   */
  public void finish() {
    Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent(lastEvent, getView());
    if (sourceComponent != null && lastEvent != null) {
      handleAWTEventImpl(new TLspNextCreateStepEvent(sourceComponent, lastEvent));
    }
  }

  /**
   * Advances the creation to its next step by handling a next-create-step event. This method is ignored if no mouse or
   * touch event was handled yet.
   */
  public void nextStep() {
    Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent(lastEvent, getView());
    if (sourceComponent != null && lastEvent != null) {
      // The extra false argument is the only difference from finish, which uses the two-argument
      // event.
      handleAWTEventImpl(new TLspNextCreateStepEvent(sourceComponent, lastEvent, false));
    }
  }

  /**
   * Finishes the creation and accepts the changes.
   *
   * @see #isCancelOnTerminateInteraction()
   * @see #cancel()
   */
  public void commit() {
    finishCreation(true, false);
  }

  void addHandleLayer(TLspLayer aHandleLayer) {
    // Handle layers added here join the interaction layer in getLayered.
    layeredSupport.addLayer(aHandleLayer);
  }

  void removeHandleLayer(TLspLayer aHandleLayer) {
    layeredSupport.removeLayer(aHandleLayer);
  }

  /**
   * Shared end of commit, cancel, failed start and terminateInteraction. The edit context is
   * copied before the support commits or cancels, so the model's finished hook gets that copy, and
   * the hook runs only on commit. With no editor or no object, only the cursor update, the
   * optional action and the reset happen.
   */
  private void finishCreation(boolean aTriggerAction, boolean aCancel) {
    if (editor != null) {
      if (createdObject != null) {
        TLspEditContext activeContext = interactionHandler.copyEditContext();
        ILcdUndoable undoable;

        if (aCancel) {
          undoable = interactionHandler.cancelCreation();
        } else {
          undoable = interactionHandler.commitCreation();
        }

        if (undoable != null) {
          fireUndoableHappened(undoable);
        }
        if (!aCancel) {
          getControllerModel().finished(activeContext);
        }
      }
    }

    updateCursor();

    if (aTriggerAction) {
      if (getActionToTriggerAfterCommit() != null) {
        // The action runs only when it is set, enabled and aTriggerAction is true;
        // terminateInteraction passes false.
        if (getActionToTriggerAfterCommit().isEnabled()) {
          ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "creationFinished");
          getActionToTriggerAfterCommit().actionPerformed(event);
        }
      }
    }

    // After this reset, the next qualifying mouse or touch event starts a new creation.
    interactionActive = false;
    createdObject = null;
    releaseLayer();
    editor = null;
  }

  /**
   * Removes both registrations before the field is cleared; it is safe to call with no layer
   * cached.
   */
  private void releaseLayer() {
    if (layer != null) {
      layer.removeLayerStateListener(layerListener);
      layer.removePropertyChangeListener(layerListener);
      layer = null;
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // A commit deferred from the previous mouse event consumes this event, whatever its type.
    if (commitOnNextEvent) {
      commitOnNextEvent = false;
      finishCreation(true, false);
      return null;
    }

    if (initializing) {
      return null;
    }

    // Only mouse and touch events are kept, so finish and nextStep always build on a pointer
    // event.
    if (aEvent instanceof MouseEvent || aEvent instanceof TLcdTouchEvent) {
      lastEvent = aEvent;
    }

    AWTEvent result = aEvent;
    int id = result.getID();

    if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      lastMouseLocation.setLocation(me.getX(), me.getY());
    }

    // Escape acts only once an editor exists. It cancels through the support directly and, unlike
    // cancel, fires no undoable and runs no action; the key is consumed.
    if (aEvent instanceof KeyEvent && (editor != null)) {
      KeyEvent ke = (KeyEvent) aEvent;
      if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
        interactionHandler.cancelCreation();
        updateCursor();
        interactionActive = false;
        createdObject = null;
        releaseLayer();
        editor = null;
        return null;
      }
    }

    if ((editor != null) && interactionActive) {
      com.luciad.view.lightspeed.controller.manipulation.CreateControllerSupport.HandleAWTEventResult handleAWTEventResult = interactionHandler.handleAWTEvent(aEvent);
      AWTEvent event = handleAWTEventResult.getEvent();
      interactionActive = isActive();

      if (!interactionActive) {
        // A creation that ends on a non-mouse event, such as a touch or a next-step event, is
        // committed immediately.
        if (aEvent instanceof MouseEvent) {
          // If the last event was a mouse event (and it is not active anymore), wait until the next event to commit.
          commitOnNextEvent = true;
        } else {
          finishCreation(true, false);
        }
      }
      result = event;
    } else if (aEvent instanceof TLcdTouchEvent && ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getState() == TLcdTouchPoint.State.DOWN) {
      // a touch down starts the creation
      result = handleCreationEvent(aEvent);
    } else if (aEvent instanceof MouseEvent) {
      // If no creation in progress, handle events differently
      MouseEvent me = (MouseEvent) aEvent;
      // Without a running creation, drags and clicks are swallowed, while presses, moves and
      // releases try to start one, so merely moving the mouse over the view begins a creation.
      // Other mouse events, such as wheel or enter and exit events, pass through.
      if ((me.getID() == MouseEvent.MOUSE_DRAGGED) || (me.getID() == MouseEvent.MOUSE_CLICKED)) {
        // Swallow these events
        result = null;
      }
      if (((me.getID() == MouseEvent.MOUSE_RELEASED) ||
           (me.getID() == MouseEvent.MOUSE_MOVED)) ||
          (me.getID() == MouseEvent.MOUSE_PRESSED)) {
        result = handleCreationEvent(me);
      }
    }

    updateCursor();

    // Swallow the click that follows a consumed mouse release
    if ((id == MouseEvent.MOUSE_CLICKED) && mouseReleasePending) {
      mouseReleasePending = false;
      return null;
    }

    // The flag is true only when a release was consumed, so the click that follows it is
    // swallowed. For example, a consumed MOUSE_RELEASED sets the flag, and the next MOUSE_CLICKED
    // returns null and clears it; any other event also clears it.
    mouseReleasePending = (id == MouseEvent.MOUSE_RELEASED) && (result == null);

    return result;
  }

  /**
   * Without an active handle, the current cursor is left as it is.
   */
  private void updateCursor() {
    if (interactionHandler.getActiveHandle() != null) {
      setCursor(interactionHandler.getActiveHandle().getCursor());
    }
  }

  @Override
  public ILcdLayered getLayered() {
    return layeredSupport;
  }

  @Override
  public TLspPaintProgress paint(final ILcdGLDrawable aGLDrawable, final ILspView aView, final TLspPaintPhase aPaintPhase) {
    // The superclass result is reduced to COMPLETE or INDETERMINATE.
    boolean result = super.paint(aGLDrawable, aView, aPaintPhase).isComplete();
    if (editor != null && interactionActive) {
      // The object context is rebound on every paint during a creation, so it matches the view
      // being painted.
      editContext.getObjectContext().resetFor(layer, aView);
    }
    return result ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  /**
   * Sets the string translator used by this controller.
   *
   * @param aStringTranslator the string translator that will be used.
   *
   * @throws NullPointerException if the given translator is null.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator oldStringTranslator = stringTranslator;
    stringTranslator = aStringTranslator;
    firePropertyChange("stringTranslator", oldStringTranslator, stringTranslator);
  }

  /**
   * Returns the string translator used by this controller.
   *
   * @return the string translator used by this controller.
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    // If the support is still creating, the creation ends without running the action and is
    // cancelled or committed according to the flag; otherwise only the cached layer and its
    // listeners are dropped.
    super.terminateInteraction(aView);
    if (interactionHandler.isCreating()) {
      finishCreation(false, isCancelOnTerminateInteraction());
    } else {
      releaseLayer();
    }
  }

  /**
   * Gets a flag indicating whether the object being constructed is automatically canceled
   * if the controller terminates its interaction.
   *
   * @return true if the object being constructed is automatically canceled
   *         if the controller terminates its interaction, false otherwise.
   * @see #setCancelOnTerminateInteraction(boolean)
   */
  public boolean isCancelOnTerminateInteraction() {
    return cancelOnTerminateInteraction;
  }

  /**
   * Sets a flag indicating whether the object being constructed is automatically canceled
   * if the controller terminates its interaction. The default is {@code true}.
   *
   * @param aCancelOnTerminate true to cancel the object being constructed
   *                           if the controller terminates its interaction, false otherwise.
   */
  public void setCancelOnTerminateInteraction(boolean aCancelOnTerminate) {
    // Read only by terminateInteraction; the default is true.
    cancelOnTerminateInteraction = aCancelOnTerminate;
  }

  /**
   * The snapper settings are held by the support, and these accessors only delegate to it.
   */
  public ILspSnapperProvider getSnapperProvider() {
    return interactionHandler.getSnapperProvider();
  }

  public void setSnapperProvider(ILspSnapperProvider aSnapperProvider) {
    interactionHandler.setSnapperProvider(aSnapperProvider);
  }

  public ILspStyler getSnapperStyler() {
    return interactionHandler.getSnapperStyler();
  }

  public void setSnapperStyler(ILspStyler aStyler) {
    interactionHandler.setSnapperStyler(aStyler);
  }

  // Implementation classes

  private class LayerStateListener implements ILspLayerStateListener, PropertyChangeListener {
    @Override
    public void layerStateEvent(TLspLayerStateEvent aEvent) {
      if (aEvent.getLayer() instanceof ILspInteractivePaintableLayer) {
        // If the layer has become invisible for the body representation or not editable (and this is the layer being edited)
        // we'd better cancel the editing
        ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEvent.getLayer();
        // Because && binds tighter than ||, this is true when the BODY representation became
        // invisible, or when an event without a representation finds the whole layer invisible. A
        // visibility event for HANDLE matches neither case and is ignored.
        boolean noLongerVisible = aEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED &&
                                  (aEvent.getPaintRepresentation() != null &&
                                   aEvent.getPaintRepresentation().equals(TLspPaintRepresentation.BODY) &&
                                   !layer.isVisible(TLspPaintRepresentation.BODY) ||
                                   aEvent.getPaintRepresentation() == null &&
                                   !layer.isVisible());

        boolean noLongerEditable = aEvent.getType() == TLspLayerStateEvent.Type.EDITABLE_CHANGED &&
                                   (aEvent.getPaintRepresentation() != null &&
                                    aEvent.getPaintRepresentation().equals(TLspPaintRepresentation.BODY) &&
                                    !layer.isEditable(TLspPaintRepresentation.BODY) ||
                                    aEvent.getPaintRepresentation() == null &&
                                    !layer.isEditable());

        if (noLongerVisible || noLongerEditable) {
          // Only the layer under creation matters. Cancelling already releases this layer's
          // listeners through releaseLayer, and the removals after it repeat that.
          if (layer == TLspCreateController.this.layer) {
            TLspCreateController.this.cancel();
            layer.removeLayerStateListener(this);
            layer.removePropertyChangeListener(this);
          }
        }
      }
    }

    @Override
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      if (aEvent.getLayer() instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEvent.getLayer();
        // Any paint-state visibility change on the current layer cancels the creation, whichever
        // direction the change went.
        if (aEvent.getType() == TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED) {
          if (layer == TLspCreateController.this.layer) {
            TLspCreateController.this.cancel();
            layer.removeLayerStateListener(this);
            layer.removePropertyChangeListener(this);
          }
        }
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Any visible or editable property change cancels the creation, without comparing the source
      // with the current layer, and then unregisters from the source if it is an interactive
      // layer.
      if ("visible".equals(evt.getPropertyName()) || "editable".equals(evt.getPropertyName())) {
        Object source = evt.getSource();
        TLspCreateController.this.cancel();
        if (source instanceof ILspInteractivePaintableLayer) {
          ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) source;
          layer.removePropertyChangeListener(this);
          layer.removeLayerStateListener(this);
        }
      }
    }
  }
}
