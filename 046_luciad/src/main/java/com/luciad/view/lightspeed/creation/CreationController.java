package com.luciad.view.lightspeed.creation;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TouchState;
import com.luciad.internal.lightspeed.controller.EventTargetResolver;
import com.luciad.internal.view.editing.creation.events.AwtEventWrapper;
import com.luciad.internal.view.editing.creation.events.EventWrapper;
import com.luciad.internal.view.editing.creation.events.FxEventWrapper;
import com.luciad.internal.view.editing.creation.points.PointCounts;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.internal.view.editing.targets.EditTargets;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.DefaultEditablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BasicLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.lightspeed.controller.AbstractInteraction;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.snapping.DefaultSnapperProvider;
import com.luciad.view.lightspeed.edit.snapping.SnapperProvider;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.input.KeyCode;

/**
 * <p>
 * This controller allows the creation of new domain objects. It is configured with a <code>ControllerModel</code> that instructs the controller
 * how to create a new domain object.
 * </p>
 * <p>
 * The creation process follows these steps:
 * </p>
 * <ul>
 * <li>The controller retrieves a ILspInteractivePaintableLayer from the controller model. This layer must be editable and visible.
 * <li>The controller retrieves a TLspPaintRepresentation from the controller model.
 * <li>The controller retrieves an ILspEditor for the obtained layer and paint representation.
 * <li>The controller creates a new domain object from the controller model.
 * <li>The interaction handler is started with the edit context and the editor, and takes control of the creation process.
 * <li>The creation is canceled or committed.
 * </ul>
 * @see ControllerModel
 */
public class CreationController
    extends AbstractInteraction
    implements UndoableSource {

  private static final Logger logger = LoggerFactory.getLogger(CreationController.class.getName());
  private ControllerModel controllerModel;
  ILspInteractivePaintableLayer layer;
  private TLspPaintRepresentation paintRepresentation;
  private Object domainObject;
  private ILspEditor editor;
  private final TLspEditContext editContext;
  private TLcdUndoSupport undoSupport;
  private ILcdAction triggerAction;
  private ILcd2DEditablePoint cursorPoint;

  /**
   * Last mouse or touch event seen; finish() and nextStep() replay it, so both do nothing until
   * such an event has arrived.
   */
  private EventWrapper pendingEvent;
  /**
   * clickPending swallows the click that follows a consumed release; cancelPending defers ending a
   * creation until the next input event.
   */
  private boolean clickPending, cancelPending;

  private CreationLayerListener layerListener = new CreationLayerListener(this);

  private final BasicLayered layered = new BasicLayered();
  private InteractionHandler handler = new InteractionHandler(this);

  /**
   * creating is true while the handler's active interaction is active; wasCreating keeps the value
   * from the last processEvent so Escape and mouse release can tell whether a creation had run.
   */
  private boolean creating;
  private boolean wasCreating;

  private boolean cancelOnTerminate = true;

  /**
   * Set only while prepareCreation runs; processInputEvent consumes every event in that window so
   * no input reaches a half-prepared creation.
   */
  private boolean handlingEvent = false;
  private ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();

  /**
   * Constructs a <code>CreationController</code> object with the given <code>ControllerModel</code> object.
   * @param aControllerModel The controller model
   */
  public CreationController(ControllerModel aControllerModel) {
    super(null);

    // The layered owns itself and always holds the handler's layered state first; attachLayer and
    // detachLayer add or remove further layers around it.
    layered.setOwner(layered);
    layered.addLayer(handler.getLayeredState());

    setName("New Controller");
    setShortDescription("Click on the map to create a new object. Double click to end.");
    setIcon(new TLcdImageIcon((short) 77));
    controllerModel = aControllerModel;
    editContext = new TLspEditContext();
    undoSupport = new TLcdUndoSupport(this);
    cursorPoint = new DefaultEditablePoint2D();
    clickPending = cancelPending = false;
    handler.setSnapperProvider(new DefaultSnapperProvider());
  }

  /**
   * Sets an action that will be triggered after commit.
   *
   * @param aAction  the action to trigger after commit.
   */
  public void setActionToTriggerAfterCommit(ILcdAction aAction) {
    triggerAction = aAction;
  }

  /**
   * Gets the action that will be triggered after finishing the creation (e.g. commit).
   *
   * @return The action to trigger after commit.
   */
  public ILcdAction getActionToTriggerAfterCommit() {
    return triggerAction;
  }

  /**
   * Returns the controller model of this controller.
   *
   * @return The controller model of this controller.
   */
  public ControllerModel getControllerModel() {
    return controllerModel;
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {

    if (aView instanceof TLspFXView) {
      setFXCursor(Cursor.CROSSHAIR);
    } else {
      setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.CROSSHAIR_CURSOR));
    }
    // If the model gives no editable layer, the creation ends right away as a cancel and still
    // runs the after-commit action.
    if (controllerModel != null && !ensureLayer()) {
      endCreation(true, true);
    }
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    if (aView instanceof TLspFXView) {
      setFXCursor(null);
    } else {
      setCursor(null);
    }
  }

  private AWTEvent filterAWTEvent(AWTEvent aEvent) {
    EventWrapper result = processEvent(new AwtEventWrapper(aEvent));
    return (AWTEvent) result.getProcessedEvent();
  }

  private Event filterFXEvent(Event aEvent) {
    EventWrapper result = processEvent(new FxEventWrapper(aEvent));
    return (Event) result.getProcessedEvent();
  }

  /**
   * Prepares a new creation and hands the event to the handler. Returns the event unchanged when
   * no model or view is set, and an empty wrapper when preparation fails or the handler does not
   * start.
   */
  private EventWrapper processEvent(EventWrapper<?> aEvent) {
    //model and view need to be set
    if (!hasModelAndView()) {
      return aEvent;
    }

    //when interaction not started, but events are still being filtered, we need to check whether we can start creating here
    boolean needsToGetReady = true;
    // An exception during preparation is logged and treated like a failed preparation, so the
    // event is not passed on and the creation is canceled.
    try {
      needsToGetReady = !prepareCreation();
    } catch (Exception e) {
      logger.warn("Exception during creation initialization:", e);
    }

    if (needsToGetReady) {
      endCreation(true, true);
      return EventWrapper.of(aEvent.getEvent(), null);
    }
    // The view context must point at the current layer and view before edit targets are computed
    // from the layer's styler.
    editContext.getViewContext().update(layer, getView());
    editContext.setObject(domainObject);

    // Edit targets are taken from the styler in the EDITED state of the chosen representation, so
    // the geometry matches what is shown while editing.
    TLspPaintRepresentationState representationState = TLspPaintRepresentationState.stateOf(paintRepresentation, TLspPaintState.EDITED);
    Collection<?> geometries = EditTargets.getEditTargets(domainObject,
                                                          editContext.getViewContext(),
                                                          layer.getStyler(representationState));
    editContext.setPaintRepresentation(paintRepresentation);
    editContext.setEditPaintRepresentation(TLspPaintRepresentation.CREATION);
    if (geometries != null && geometries.size() == 1) {
      // A single edit target is used as is.
      editContext.setEditGeometry(geometries.iterator().next());
    } else {
      // Otherwise the geometries are resolved against the editor; exactly one geometry is required.
      List<Object> editTargets = GeometryResolver.resolve(geometries, editor, editContext);
      if (editTargets.size() == 1) {
        Object editableGeometry = editTargets.get(0);
        editContext.setEditGeometry(editableGeometry);
      } else if (editTargets.isEmpty()) {
        throw new UnsupportedOperationException("Could not find a geometry that the editor could handle. Are you creating a custom shape? If so, implement a custom editor or make your styler provide a shape that is compatible with the editor (see ALspStyleTargetProvider.getEditTargetsSFCT).");
      } else {
        throw new UnsupportedOperationException("Can only create objects for which the style target provider supplies exactly one geometry. Instead, got " + editTargets.size() + ". Provide the relevant geometry using ALspStyleTargetProvider.getEditTargetsSFCT.");
      }
    }
    // Point limits are read again for every new creation, after setEditGeometry, so a controller
    // model that inspects the edit geometry sees it.
    PointCounts.of(editContext).setMinimumPointCount(controllerModel.getMinimumPointCount(editContext));
    PointCounts.of(editContext).setMaximumPointCount(controllerModel.getMaximumPointCount(editContext));
    EventWrapper result;
    // If the handler refuses to start, creating stays false and the event is dropped.
    if (handler.startCreation(editContext, editor)) {
      creating = true;
      //inject the input event into the handler
      result = EventWrapper.dispatch(aEvent,
              awtEvent -> {
                InteractionResult interactionResult = handler.processAwtEvent(awtEvent);
                return new AwtEventWrapper((AWTEvent) interactionResult.getEvent());
              },
              fxEvent -> {
                InteractionResult interactionResult = handler.processFxEvent(fxEvent);
                return new FxEventWrapper((Event) interactionResult.getEvent());
              });
    } else {
      creating = false;
      result = EventWrapper.of(aEvent.getEvent(), null);
    }
    // The handler can finish inside that first event, for example a single-point shape, so the
    // state is read again.
    creating = isActive();
    // A creation that ended on its first event is committed right away, whether or not that
    // event was consumed.
    if (!creating) {
      endCreation(true, false);
    }

    wasCreating = creating;
    return result;
  }

  /**
   * True only when the handler is interacting and its active interaction reports itself active.
   */
  private boolean isActive() {
    return handler.isInteracting() && handler.getActiveInteraction() != null && handler.getActiveInteraction().isActive();
  }

  /**
   * Layer, paint representation, editor and domain object are set up in this order, because each
   * step needs the previous one. A false result means creation cannot start; setup errors throw.
   */
  private boolean prepareCreation() {
    handlingEvent = true;
    try {
      if (!ensureLayer()) {
        return false;
      }
      if (!ensurePaintRepresentation()) {
        return false;
      }
      if (!ensureEditor()) {
        return false;
      }
      return createDomainObject();
    } finally {
      handlingEvent = false;
    }
  }

  /**
   * The layer is fetched once and kept until detachLayerListeners clears it; listeners are added
   * only on that first fetch, so they are never added twice.
   */
  private boolean ensureLayer() {
    if (layer == null) {
      layer = controllerModel.getLayer(getView());
      if (layer == null) {
        logger.debug("Cannot start creation: controller model returned a null layer");
        return false;
      }
      if (!layer.isEditable()) {
        logger.debug("Cannot start creation: layer is not editable");
        return false;
      }
      layer.addLayerStateListener(layerListener);
      layer.addPropertyChangeListener(layerListener);
    }
    return true;
  }

  /**
   * A null object from the controller model stops creation quietly; a missing model or an object
   * the model refuses throws.
   */
  private boolean createDomainObject() {
    ILcdModel model = layer.getModel();
    if (model == null) {
      throw new NullPointerException("Cannot start creation: layer [" + layer.getLabel() + "] has no model");
    }

    domainObject = controllerModel.create(getView(), layer);
    if (domainObject == null) {
      logger.debug("Cannot start creation: controller model returned a null object");
      return false;
    }
    if (!model.canAddElement(domainObject)) {
      throw new IllegalStateException("Cannot start creation: domain object [" + domainObject + "] cannot be added to the model");
    }
    return true;
  }

  /**
   * Fetched again for each creation, because the paint representation may differ each time.
   */
  private boolean ensureEditor() {
    editor = layer.getEditor(paintRepresentation);
    if (editor == null) {
      throw new NullPointerException("Cannot start creation: layer [" + layer.getLabel() + "] has no editor");
    }
    return true;
  }

  /**
   * The layer must be visible both as a whole and for the chosen representation.
   */
  private boolean ensurePaintRepresentation() {
    paintRepresentation = controllerModel.getPaintRepresentation(layer, getView());
    if (paintRepresentation == null) {
      throw new NullPointerException("Cannot start creation: controller model has no TLspPaintRepresentation");
    }
    if (!layer.isVisible()) {
      throw new IllegalStateException("Cannot start creation: layer [" + layer.getLabel() + "] is not visible");
    }
    if (!layer.isVisible(paintRepresentation)) {
      throw new IllegalStateException("Cannot start creation: layer [" + layer.getLabel() + "] is not visible for the target paint representation [" + paintRepresentation + "]");
    }
    return true;

  }

  private boolean hasModelAndView() {
    return controllerModel != null && this.getView() != null;
  }

  /**
   * Cancels the creation process.
   */
  public void cancel() {
    endCreation(true, true);
  }

  /**
   * Returns the default styler for handles.
   * @return the default styler for handles.
   */
  public ILspStyler getHandleStyler() {
    return handler.getHandleStyler();
  }

  /**
   * Sets the default styler for handles.
   * @param aStyler the styler to be set.
   */
  public void setHandleStyler(ILspStyler aStyler) {
    handler.setHandleStyler(aStyler);
  }

  /**
   * Returns the default styler for handle labels.
   * @return the default handle label styler.
   */
  public ILspStyler getHandleLabelStyler() {
    return handler.getHandleLabelStyler();
  }

  /**
   * Sets the default styler for handle labels.
   * @param aStyler the styler to be set.
   */
  public void setHandleLabelStyler(ILspStyler aStyler) {
    handler.setHandleLabelStyler(aStyler);
  }

  /**
   * <p>
   * Finishes the current creation step if any. If no mouse event has been recorded yet, this method does nothing. Otherwise, a finish event
   * based on the last recorded mouse event is handled by this controller.
   * </p>
   */
  public void finish() {
    // No mouse or touch event has been recorded yet, so there are no coordinates or source to
    // build the finish event from.
    if (pendingEvent == null) {
      return;
    }

    EventWrapper.dispatch(pendingEvent,
                          awtEvent -> {
                            finishAWTEvent(awtEvent);
                          },
                          fxEvent -> {
                            finishFXEvent(fxEvent);
                          });
  }

  /**
   * Nothing is sent when the event has no resolvable target in the view.
   */
  private void finishAWTEvent(AWTEvent aAwtEvent) {
    Object target = EventTargetResolver.resolveTarget(aAwtEvent, getView());
    if (target != null && aAwtEvent != null) {
      // finish message
      handleAWTEventImpl(new AwtEditEvent(target, aAwtEvent));
    }
  }

  private void finishFXEvent(Event aFxEvent) {
    if (aFxEvent != null && aFxEvent.getSource() != null) {
      // finish message
      handleFXEventImpl(toFinishEvent(aFxEvent));
    }
  }

  private static NextCreateStepEvent toFinishEvent(Event fxEvent) {
    return new NextCreateStepEvent(fxEvent.getSource(), fxEvent);
  }

  /**
   * <p>
   * Same as {@link #finish()}, but the event is created with its flag set to <code>false</code>.
   * </p>
   */
  public void nextStep() {
    if (pendingEvent == null) {
      return;
    }

    EventWrapper.dispatch(pendingEvent,
                          awtEvent -> {
                            nextStepAWTEvent(awtEvent);
                          },
                          fxEvent -> {
                            nextStepFXEvent(fxEvent);
                          });
  }

  private void nextStepAWTEvent(AWTEvent aAwtEvent) {
    Object target = EventTargetResolver.resolveTarget(aAwtEvent, getView());
    // This checks pendingEvent rather than the event passed in, unlike finishAWTEvent.
    if (target != null && pendingEvent != null) {
      // next step message
      handleAWTEventImpl(new AwtEditEvent(target, aAwtEvent, false));
    }
  }

  private void nextStepFXEvent(Event aFxEvent) {
    if (aFxEvent != null && aFxEvent.getSource() != null) {
      // next step message
      handleFXEventImpl(toNextStepEvent(aFxEvent));
    }
  }

  private static NextCreateStepEvent toNextStepEvent(Event fxEvent) {
    return new NextCreateStepEvent(fxEvent.getSource(), fxEvent, false);
  }

  /**
   * Commits the created object (if creation is ongoing).
   */
  public void commit() {
    endCreation(true, false);
  }

  void attachLayer(ManagedPaintLayer aLayer) {
    layered.addLayer(aLayer);
  }

  /**
   * Removes the given layer from the layered of this controller.
   *
   * @param aLayer the layer to remove.
   */
  void detachLayer(ManagedPaintLayer aLayer) {
    layered.removeLayer(aLayer);
  }

  /**
   * Finishes the creation session and detaches the listeners from the edited layer.
   *
   * @param end whether the action to trigger after commit is performed.
   * @param cancel whether the creation is canceled instead of committed.
   */
  private void endCreation(boolean end, boolean cancel) {

    // Undoables and finished() apply only if preparation got as far as an editor and a domain
    // object.
    if (editor != null && domainObject != null) {
      TLspEditContext editContext = handler.getEditContext();

      ILcdUndoable undoable = cancel ? handler.getCancelUndoable() : handler.getCommitUndoable();
      if (undoable != null) {
        fireUndoableHappened(undoable);
      }
      if (!cancel) {
        getControllerModel().finished(editContext);
      }
    }

    // Runs before the handler state is cleared, so the cursor still comes from the active
    // interaction.
    updateCursor();
    // terminate creation by performing the action to trigger after commit
    if (end && getActionToTriggerAfterCommit() != null && getActionToTriggerAfterCommit().isEnabled()) {
      ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "creationFinished");
      getActionToTriggerAfterCommit().actionPerformed(event);
    }
    creating = wasCreating = false;
    domainObject = null;
    // Also clears the layer, so ensureLayer asks the controller model for a layer again next time.
    detachLayerListeners();
    editor = null;
  }

  private void detachLayerListeners() {
    if(layer != null) {
      layer.removeLayerStateListener(layerListener);
      layer.removePropertyChangeListener(layerListener);
      layer = null;
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    return processInputEvent(new AwtEventWrapper(aEvent)) ? null : aEvent;
  }

  @Override
  public Event handleFXEventImpl(Event aEvent) {
    return processInputEvent(new FxEventWrapper(aEvent)) ? null : aEvent;
  }

  /**
   * Returns true when the event is consumed. The order matters: a deferred end is handled first,
   * then events are blocked during preparation, then Escape, then the running creation or a
   * possible start.
   */
  private boolean processInputEvent(EventWrapper<?> aEvent) {
    boolean consume;
    // The end that was put off by the previous mouse event happens now; this event is consumed
    // without being processed.
    if(cancelPending){
      cancelPending = false;
      endCreation(true, false);
      return true;
    }
    if (handlingEvent) {
      //consume any interaction while processing
      return true;
    } else {
      //record the current mouse event
      EventWrapper.dispatch(
              aEvent,
              awtEvent -> {
                if ((awtEvent instanceof MouseEvent) || (awtEvent instanceof TLcdTouchEvent)) {
                  pendingEvent = new AwtEventWrapper(awtEvent);
                }
              },
              fxEvent -> {
                if (fxEvent instanceof javafx.scene.input.MouseEvent) {
                  pendingEvent = new FxEventWrapper(fxEvent);
                }
              });

      //Track the current mouse location
      boolean interacted = false;
      EventWrapper.dispatch(
              aEvent,
              awtEvent -> {
                if (awtEvent instanceof MouseEvent) {
                  cursorPoint.move2D(AwtEventCoords.getAwtEventX(awtEvent), AwtEventCoords.getAwtEventY(awtEvent));
                }
              },
              fxEvent -> {
                if (fxEvent instanceof javafx.scene.input.MouseEvent) {
                  cursorPoint.move2D(FxEventCoords.getFxEventX(fxEvent), FxEventCoords.getFxEventY(fxEvent));
                }
              });

      if ((boolean) EventWrapper.dispatch(
              aEvent,
              awtEvent ->
                      (awtEvent instanceof KeyEvent) && ((KeyEvent) awtEvent).getKeyCode() == KeyEvent.VK_ESCAPE && ((KeyEvent) awtEvent).getID() == KeyEvent.KEY_RELEASED,
              fxEvent -> (fxEvent instanceof javafx.scene.input.KeyEvent) && ((javafx.scene.input.KeyEvent) fxEvent).getCode() == KeyCode.ESCAPE && fxEvent.getEventType() == javafx.scene.input.KeyEvent.KEY_RELEASED)) {
        //Escape ends the creation. It is only canceled if an editor was obtained.
        boolean forceCancel = editor != null;
        boolean selectNewMode = editor == null || wasCreating;
        endCreation(selectNewMode, forceCancel);
        return true;

      } else if (editor != null && creating) {
        //the creation handler is active: let it process the event
        InteractionResult result =
            EventWrapper.dispatch(
                aEvent,
                awtEvent -> {
                  return handler.processAwtEvent(awtEvent);
                },
                fxEvent -> {
                  return handler.processFxEvent(fxEvent);
                });
        // If the handler finished on a mouse event, ending is deferred so the rest of that
        // gesture, such as the release or click, is consumed rather than passed on.
        creating = isActive();
        if (!creating) {
          if ((boolean) EventWrapper.dispatch(
              aEvent,
              awtEvent -> awtEvent instanceof MouseEvent,
              fxEvent -> fxEvent instanceof javafx.scene.input.MouseEvent)) {
            // Delay ending the creation until the next event is handled.
            cancelPending = true;
          } else {
            endCreation(true, false);
          }
        }
        consume = result.getEvent() == null;
      } else {
        //the creation handler wasn't started, yet: pass the events as normal,
        //but start a creation when certain gestures take place
        consume = (boolean) EventWrapper.dispatch(
            aEvent,
            awtEvent -> {
              // A touch down or a mouse move or press may start a creation. Drag, click and
              // release are consumed so they do not reach the view before creation starts.
              if (awtEvent instanceof TLcdTouchEvent && ((TLcdTouchEvent) awtEvent).getTouchPoint().getState() == TouchState.DOWN) {
                return filterAWTEvent(awtEvent) == null;
              }
              if (awtEvent instanceof MouseEvent) {
                if (awtEvent.getID() == MouseEvent.MOUSE_DRAGGED || awtEvent.getID() == MouseEvent.MOUSE_CLICKED || awtEvent.getID() == MouseEvent.MOUSE_RELEASED) {
                  // consume
                  return true;
                } else if (awtEvent.getID() == MouseEvent.MOUSE_MOVED || awtEvent.getID() == MouseEvent.MOUSE_PRESSED) {
                  return filterAWTEvent(awtEvent) == null;
                }
              }
              // interacted is never changed, so all other events are passed on.
              return interacted;
            },
            fxEvent -> {
              if (fxEvent instanceof javafx.scene.input.MouseEvent) {
                EventType<? extends Event> eventType = fxEvent.getEventType();
                if (eventType == javafx.scene.input.MouseEvent.MOUSE_DRAGGED
                    || eventType == javafx.scene.input.MouseEvent.MOUSE_CLICKED
                    || eventType == javafx.scene.input.MouseEvent.MOUSE_RELEASED) {
                  // consume
                  return true;
                } else if (eventType == javafx.scene.input.MouseEvent.MOUSE_MOVED
                           || eventType == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
                  return filterFXEvent(fxEvent) == null;
                }
              }
              return interacted;
            }
        );
      }

      updateCursor();

      // Swallow a click that follows a consumed mouse release.
      if ((boolean) EventWrapper.dispatch(
          aEvent,
          awtEvent -> awtEvent.getID() == MouseEvent.MOUSE_CLICKED,
          fxEvent -> fxEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_CLICKED)) {
        if (clickPending) {
          clickPending = false;

          // consume
          return true;
        }
      }

      boolean isMouseRelease = (boolean) EventWrapper.dispatch(
          aEvent,
          awtEvent -> awtEvent.getID() == MouseEvent.MOUSE_RELEASED,
          fxEvent -> fxEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED
      );
      // A release consumed here marks the click that follows it for swallowing, both for AWT and
      // for FX.
      clickPending = isMouseRelease && consume;

      if (isMouseRelease) {
        if (wasCreating) {
          wasCreating = false;
        }
      }
      return consume;
    }
  }

  private void updateCursor() {
    if (handler.getActiveInteraction() != null) {
      if (getView() instanceof TLspFXView) {
        setFXCursor(handler.getActiveInteraction().getCursorFX());
      } else {
        setCursor(handler.getActiveInteraction().getCursor());
      }
    }
  }

  @Override
  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * The edit context's view context is brought up to date on every paint during creation, so the
   * handles follow view changes.
   */
  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, ILspView aView, TLspPaintPhase aRenderConfig) {
    TLspPaintProgress progress = super.paint(aPaintContext, aView, aRenderConfig);
    boolean complete = progress.isComplete();
    if (editor != null && creating) {
      editContext.getViewContext().update(layer, aView);
    }
    // Only the complete or not-complete state is passed on; partial progress is reported as
    // INITIAL.
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Adds an undoable listener to this controller.
   *
   * @param aUndoableListener  The undoable listener.
   */
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  /**
   * Removes an undoable listener from this controller.
   *
   * @param aUndoableListener  The undoable listener.
   */
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  /**
   * Notifies listeners that an <code>Undoable</code> object has occured.
   *
   * @param aUndoable  the <code>Undoable</code> object that occured.
   */
  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  /**
   * Sets the string translator for this creation controller. By default, this is the default
   * {@link TLcdCompositeStringTranslator#createDefault() composite string translator}.
   *
   * @param aStringTranslator The string translator for this controller
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // Null is rejected so getStringTranslator never returns null.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator oldTranslator = stringTranslator;
    stringTranslator = aStringTranslator;
    firePropertyChange("stringTranslator", oldTranslator, stringTranslator);
  }

  /**
   * Returns the string translator for this creation controller.
   *
   * @return The string translator for this creation controller
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Stops the interaction on the current view.
   *
   * @param aLightspeedView the current view.
   */
  @Override
  public void terminateInteraction(ILspView aLightspeedView) {
    super.terminateInteraction(aLightspeedView);
    // The creation ends only if the handler was interacting. It is canceled or committed as set by
    // cancelOnTerminate, and the after-commit action is not run.
    if (handler.isInteracting()) {
      endCreation(false, isCancelOnTerminateInteraction());
    } else {
      detachLayerListeners();
    }
  }

  /**
   * Returns <code>true</code> if the creation should be canceled when the interaction is terminated.
   * The default is <code>true</code>.
   * @return <code>true</code> if the creation should be canceled when the interaction is terminated, <code>false</code> otherwise.
   */
  public boolean isCancelOnTerminateInteraction() {
    return cancelOnTerminate;
  }

  /**
   * Indicates if the creation should be canceled on terminate interaction.
   * @param aCancelOnTerminate if <code>true</code>, the creation is canceled; otherwise it is committed.
   */
  public void setCancelOnTerminateInteraction(boolean aCancelOnTerminate) {
    cancelOnTerminate = aCancelOnTerminate;
  }

  /**
   * Gets the snapper provider used to calculate snapping targets for created shapes. The default is a {@link DefaultSnapperProvider}.
   * @return the snapper provider for this creation controller
   */
  public SnapperProvider getSnapperProvider() {
    return handler.getSnapperProvider();
  }

  /**
   * Sets the snapper provider used to calculate snapping targets for created shapes.
   * @param aSnapperProvider the snapper provider for this creation controller
   */
  public void setSnapperProvider(SnapperProvider aSnapperProvider) {
    handler.setSnapperProvider(aSnapperProvider);
  }

  /**
   * Returns the styler for snapper targets.
   * @return the styler for snapper targets
   */
  public ILspStyler getSnapperStyler() {
    return handler.getSnapperStyler();
  }

  /**
   * Sets the styler for snapper targets.
   * @param aSnapperStyler The targets styler for snapper targets
   */
  public void setSnapperStyler(ILspStyler aSnapperStyler) {
    handler.setSnapperStyler(aSnapperStyler);
  }
}
