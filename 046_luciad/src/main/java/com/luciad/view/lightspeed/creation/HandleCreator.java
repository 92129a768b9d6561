/*
 * Drives the interactive creation of one object on a Lightspeed layer. startCreation builds a
 * private handle layer, asks the layer's editor for a create handle and records the object, view
 * and layer in editingSession. AWT and JavaFX events then go through dispatchEvent to the active
 * handle, and applyCreateEvent applies the resulting operations to the object, snapping where
 * possible. The first applied edit adds the object to its model. finishCreation or cancelCreation
 * end the session through endCreation, and the listener classes call back into refreshPaint,
 * cancelCreation and applyCreateEvent using the shared session state.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.collections.EventedSet;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.LockUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.state.display.DisplayStateListener;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.edit.handle.DelegatingHandler;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.EditAction;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.operation.EditRequest;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.snapping.SnapCandidates;
import com.luciad.view.lightspeed.snapping.Snapper;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.internal.view.style.StyleTargetCollector;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.internal.view.event.context.EventContextRegistry;
import com.luciad.internal.view.edit.undo.CreateObjectEdit;
import com.luciad.input.gesture.GestureEvent;
import com.luciad.input.gesture.GestureType;
import com.luciad.input.gesture.TransformableAwtEvent;
import com.luciad.gui.ILcdUndoable;

import java.awt.AWTEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javafx.event.Event;

class HandleCreator extends SnapController<CreationController> {

  private static final Logger logger = LoggerFactory.getLogger(CreationController.class.getName());
  /**
   * The single handle that currently drives the creation. While it is non-null, it is also the
   * only element of the handle layer's model.
   */
  private GeometryHandler activeHandle;

  // Listener for any property changes on the display state that trigger a repaint.
  private final PropertyChangeListener refreshListener = new RefreshListener( this );
  private final DisplayStateListener viewChangeListener = new ViewChangeListener( this );
  /**
   * True from a successful startCreation until the first edit is applied. While it is true, the
   * created object has not yet been added to its model.
   */
  private boolean creationStarted = false;
  private final ILcdModelListener modelChangeListener = new CreationModelListener( this );

  private ManagedPaintLayer handleLayer;
  // the style that is used to paint the handles
  private ILspStyler handleStyler = new LabelStyler();

  //the style that is used to paint labels to the handles.
  private ILspStyler handleLabelStyler = new HandleLabelStyler();
  /**
   * Non-null only between a successful startCreation and endCreation. It holds the created object,
   * its view, its layer and its paint representation, and the model and edit listeners read it.
   */
  LayerPaintKey editingSession;
  /**
   * Edit context bound to the handle layer and passed to the editor, the handle and the snapper
   * for every operation. dispatchEvent rebinds its object context before each event.
   */
  private TLspEditContext creationContext;

  HandleCreator(CreationController parentController) {
    super( parentController );
  }

  public boolean isEditing() {
    return editingSession != null;
  }

  public GeometryHandler getActiveHandle() {
    return activeHandle;
  }

  /**
   * Only changes to or from null are allowed. Going from null to a handle adds the handle to the
   * handle model after checking that the model is empty. Going from a handle to null removes it
   * and then checks that the model is empty. Null to null returns before handleLayer is touched,
   * and handle to handle throws. Changes are fired after the write lock is released.
   */
  private void setActiveHandle(GeometryHandler aHandle) {
    if (activeHandle != null && aHandle != null) {
      throw new IllegalArgumentException(
          "Creation in progress, can't switch active handle. Call null first."
      );
    }

    if (activeHandle == null && aHandle == null) {
      return;
    }

    ILcdModel model = handleLayer.getModel();
    if (activeHandle == null) {
      checkNoHandleExists();
      try (LockHandle lock = LockUtil.writeLock(model)) {
        model.addElement(aHandle, 1);
      }
      model.fireCollectedModelChanges();
    }

    if (aHandle == null) {
      try (LockHandle lock = LockUtil.writeLock(model)) {
        model.removeElement(activeHandle, 1);
      }
      model.fireCollectedModelChanges();
      checkNoHandleExists();
    }

    activeHandle = aHandle;
  }

  /**
   * Marks the active handle changed in the handle model so it is repainted; handleLayer must be
   * non-null when this runs. For a DelegatingHandler, every REGULAR StyleBase styler of the handle
   * layer's painters also fires a style change for that handle.
   */
  final void refreshPaint() {
    ILcdModel model = handleLayer.getModel();
    if (activeHandle != null) {
      try (LockHandle lock = LockUtil.writeLock(model)) {
        model.elementChanged(activeHandle, 1);
      }
      model.fireCollectedModelChanges();

      // fire style change event for the actual handle
      Collection<? extends TLspPaintRepresentation> handleRepresentations = handleLayer.getPaintRepresentations();
      if (activeHandle instanceof DelegatingHandler) {
        for (TLspPaintRepresentation rep : handleRepresentations) {
          ILspPainter<Object> painter = handleLayer.getPainter(rep);
          if (painter != null) {
            ILspStyler style = painter.getStyle(TLspPaintState.REGULAR);
            if (style instanceof StyleBase) {
              ((StyleBase<?>) style).fireStyleChangeEvent(model, Collections.singleton(activeHandle), null);
            }
          }
        }
      }
    }
  }

  /**
   * Representation HANDLE is painted with handleStyler through a RenderingDelegate, using the
   * edited layer's rendering options when findHandleGeometry finds some. HANDLE_LABEL_TYPE is
   * painted with handleLabelStyler through a DelegatingLayer.
   */
  private ManagedPaintLayer createHandleLayer(ILspLayer layerUnderEdit, TLcdVectorModel handleModelReference) {
    RenderingOptions geometry = findHandleGeometry(layerUnderEdit);
    ManagedPaintLayer handleLayer = new ManagedPaintLayer(
      handleModelReference,
      "Handle Layer",
      LayerType.EDITABLE
    );
    handleLayer.setSynchronizePainters(false);
    RenderingDelegate<Object> delegate = new RenderingDelegate<>();
    if (geometry != null) {
      delegate.setRenderingOptions(geometry);
    }

    delegate.paint(TLspPaintState.REGULAR, handleStyler);
    handleLayer.addPaintRepresentation(TLspPaintRepresentation.HANDLE);
    handleLayer.setPainter(TLspPaintRepresentation.HANDLE, delegate);

    DelegatingLayer<Object> delegatingLayer = new DelegatingLayer<>();
    delegatingLayer.paint(TLspPaintState.REGULAR, handleLabelStyler);
    handleLayer.addPaintRepresentation(HANDLE_LABEL_TYPE);
    handleLayer.setPainter(HANDLE_LABEL_TYPE, delegatingLayer);

    return handleLayer;
  }

  /**
   * Only a ILspInteractivePaintableLayer whose BODY painter is a RenderingDelegate yields options. They are wrapped
   * so that a failing discretization falls back to a plain TLspShapeDiscretizer.
   */
  private RenderingOptions findHandleGeometry(ILspLayer layerUnderEdit) {
    RenderingOptions recommendedRasterizer;
    if (layerUnderEdit instanceof ILspInteractivePaintableLayer) {

      ILspInteractivePaintableLayer pl = (ILspInteractivePaintableLayer) layerUnderEdit;
      ILspPainter<?> actPainter = pl.getPainter(TLspPaintRepresentation.BODY);
      if (actPainter instanceof RenderingDelegate) {
        RenderingDelegate<?> renderer = (RenderingDelegate<?>) actPainter;
        recommendedRasterizer = renderer.getRenderingOptions();
        TLspShapeDiscretizer fallbackDiscretizer = new TLspShapeDiscretizer();
        return new GeometryFallbackDiscretizer( this, recommendedRasterizer, fallbackDiscretizer );
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  public ILspStyler getHandleStyler() {
    return handleStyler;
  }

  /**
   * The styler is stored even when there is no handle layer, so createHandleLayer uses it for the
   * next creation. A live handle layer is updated at once.
   */
  public void setHandleStyler(ILspStyler aHandleStyler) {
    handleStyler = aHandleStyler;
    if (handleLayer != null) {
      handleLayer.setStyler(TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.HANDLE, TLspPaintState.REGULAR),
                            handleStyler);
    }
  }

  public ILspStyler getHandleLabelStyler() {
    return handleLabelStyler;
  }

  /**
   * Works as setHandleStyler does, but for the REGULAR state of the label representation.
   */
  public void setHandleLabelStyler(ILspStyler aHandleLabelStyler) {
    handleLabelStyler = aHandleLabelStyler;
    if (handleLayer != null) {
      handleLayer.setStyler(TLspPaintRepresentationState.getInstance(HANDLE_LABEL_TYPE, TLspPaintState.REGULAR),
                            handleLabelStyler);
    }
  }

  public ManagedPaintLayer getHandleLayer() {
    return handleLayer;
  }

  /**
   * Enforces the one-handle rule of setActiveHandle. It throws IllegalStateException when the
   * handle model holds any element, checking under a read lock.
   */
  private void checkNoHandleExists() {
    ILcdModel model = handleLayer.getModel();
    try (LockHandle lock = LockUtil.readLock(model)) {
      if (model.elements().hasMoreElements()) {
        throw new IllegalStateException(
            "Illegal state in handle creation: Handle already exists");
      }
    }
  }

  /**
   * Returns false after logging a warning in four cases: the primary layer is not a ILspInteractivePaintableLayer,
   * the editor is null, the editor refuses the context, or the editor yields no create handle.
   * editingSession is set and the handle is shown only when this returns true.
   */
  public boolean startCreation(TLspEditContext aEditContext, EditHandler aEditor) {
    if (!(aEditContext.getObjectContext().getLayer() instanceof ILspInteractivePaintableLayer)) {
      logger.warn(
          "Layer is not an ILspInteractivePaintableLayer: Could not start creation.");
      return false;
    }

    if (aEditor == null) {
      logger.warn(
          "No editor was found on the creation layer: Creation aborted.");
      return false;
    }

    if (!aEditor.canEdit(aEditContext)) {
      logger.warn("Layer editor.canEdit() returned false: Creation aborted");
      return false;
    }

    // Each creation gets a fresh handle model that shares the model reference of the edited
    // object's context.
    TLcdVectorModel handleModelReference = new TLcdVectorModel(
        aEditContext.getObjectContext().getModelReference(),
        new TLcdModelDescriptor(
            "Create Handle Layer", "Create Handle Layer", "Create Handle Layer"
        )
    );
    handleLayer = createHandleLayer(aEditContext.getObjectContext().getLayer(), handleModelReference);
    creationContext = aEditContext;
    // The handle context is bound to the new handle layer before getCreateHandle is called, and
    // that call receives this context.
    creationContext.getHandleContext().resetFor(
        handleLayer, aEditContext.getObjectContext().getView()
    );
    creationContext.setHandlePaintRepresentation(TLspPaintRepresentation.HANDLE);
    // Bind a CreationEditListener on the event context that finishes the creation.
    EventContextRegistry.contextFor( creationContext ).setContextProvider( new CreationEditListener( this, aEditor ) );

    aEditContext.getHandleContext().resetFor(handleLayer, aEditContext.getObjectContext().getView());
    //create creation handle
    GeometryHandler newCreatorHandle = aEditor.getCreateHandle(creationContext);

    // On failure the handle layer is dropped and the caller's handle context is unbound, so
    // editingSession stays null and isEditing reports false.
    if (newCreatorHandle == null) {
      handleLayer = null;
      aEditContext.getHandleContext().resetFor(null, null);
      logger.warn(
          "Layer editor did not produce any create handles. As a result, object creation was aborted.");
      return false;
    }

    getHandle().attachLayer(handleLayer);
    DisplayState renderContext = aEditContext.getObjectContext().getView().getServices().getDisplayState();
    // Removing each listener before adding it keeps a repeated start from registering the same
    // listener twice.
    if ( renderContext != null) {
      renderContext.removePropertyChangeListener( refreshListener );
      renderContext.addPropertyChangeListener( refreshListener );
      renderContext.removeListener( viewChangeListener );
      renderContext.addListener( viewChangeListener );
    }

    // The session is recorded before the handle is activated and painted, and creationStarted is
    // set last. The object itself is only added to its model by the first applied edit.
    editingSession = new LayerPaintKey(
            aEditContext.getObject(), aEditContext.getObjectContext().getView(),
            (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer(),
            TLspPaintRepresentationState.getInstance(aEditContext.getObjectPaintRepresentation(), TLspPaintState.REGULAR));
    setActiveHandle(newCreatorHandle);

    refreshPaint();

    creationStarted = true;

    return true;
  }

  public TLspEditContext getCreationContext() {
    // Returns a copy, or a fresh empty context before any creation, so callers cannot alter the
    // context the handle uses.
    return creationContext == null ? new TLspEditContext() : new TLspEditContext(creationContext);
  }

  public ILcdUndoable cancelCreation() {
    // The context is copied before endCreation runs. It is then handed to the controller model's
    // canceled callback, if there is a controller model.
    TLspEditContext context = getCreationContext();
    ILcdUndoable edit = endCreation(true);
    EditorFactory edHandler = getHandle().getControllerModel();
    if ( edHandler != null ) {
      edHandler.canceled( context );
    }
    return edit;
  }

  /**
   * Finishes the creation of the object.
   *
   * @return an undoable for the created object
   */
  public ILcdUndoable finishCreation() {
    return endCreation(false);
  }

  /**
   * When abort is false, it builds a CreateObjectEdit and leaves the new object as the only
   * selection in the view. When abort is true, it removes the object from its model only if an
   * edit already added it, that is when creationStarted is false. In both cases it clears the
   * handle, the listeners, the EDITED paint state, the snap candidates and the handle layer, and
   * resets creationStarted. It returns null on abort.
   */
  private ILcdUndoable endCreation(boolean abort) {
    ILcdUndoable edit = null;
    setActiveHandle(null);

    if (editingSession != null) {
      // Remove our change listener
      editingSession.getView().getServices().getDisplayState().removePropertyChangeListener( refreshListener );
      editingSession.getView().getServices().getDisplayState().removeListener( viewChangeListener );


      ILcdModel model = editingSession.getPaintLayer().getModel();

      // This listener was added by beginEditing on the first applied edit.
      model.removeModelListener( modelChangeListener );

      if (!abort) {
        edit = new CreateObjectEdit(
            editingSession.getView(), editingSession.getPaintLayer().getModel(),
            editingSession.getPaintLayer(), editingSession.getObject(),
            getHandle().getStringTranslator());
      } else if (!creationStarted) {
        try (LockHandle lock = LockUtil.writeLock(model)) {
          model.removeElement(editingSession.getObject(), 1);
        }
        model.fireCollectedModelChanges();
      }

      notifyEditingState(
          editingSession.getObject(), EditAction.END_EDITING,
          editingSession.getPaintLayer()
      );

      if (!abort) {
        clearSelections(editingSession.getView());
        editingSession.getPaintLayer().selectObject(editingSession.getObject(), true, 0);
      }

      editingSession = null;
    }

    getHandle().detachLayer(handleLayer);

    replaceElements(true, Collections.emptyList());
    handleLayer = null;
    creationStarted = false;

    return edit;

  }

  /**
   * Updates the edited paint state of the object on the given layer.
   *
   * @param aObject     the edited object
   * @param aEditAction the editing action
   * @param aLayer      the layer which contains the edited object
   */
  protected void notifyEditingState(Object aObject, EditAction aEditAction, ILspLayer aLayer) {
    // Only interactive paintable layers keep an EDITED object set; for other layers nothing
    // happens. BEGIN_EDITING and END_EDITING change that set under its write lock and fire in
    // finally, so listeners are notified even if add or remove throws. EDITING_CHANGE only tells
    // the layer that the edited object changed.
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer pl = (ILspInteractivePaintableLayer) aLayer;
      EventedSet editedObjects = pl.getObjectsWithPaintState(TLspPaintState.EDITED);
      switch (aEditAction) {
      case BEGIN_EDITING:
        try (LockHandle lock = LockUtil.writeLock(editedObjects)) {
          editedObjects.add(aObject, 1);
        } finally {
          editedObjects.fireCollectedChanges();
        }
        break;
      case END_EDITING:
        try (LockHandle lock = LockUtil.writeLock(editedObjects)) {
          editedObjects.remove(aObject, 1);
        } finally {
          editedObjects.fireCollectedChanges();
        }
        break;
      case EDITING_CHANGE:
        pl.editedObjectChanged(aObject);
      default:
        break;
      }
    }
  }

  public EventWithListeners handleAwtEvent(AWTEvent anAWTEvent) {
    return dispatchEvent(new AwtEventWrapper(anAWTEvent));
  }

  public EventWithListeners handleFxEvent( javafx.event.Event aFXEvent ) {
    return dispatchEvent(new FxEventWrapper(aFXEvent));
  }

  /**
   * Returns the event unchanged, with no listeners, when there is no session, no handle model, no
   * handle in that model, or an incomplete session. Otherwise it binds creationContext to the
   * object, layer and geometry. The active handle then interprets the event under the object
   * model's write lock, each resulting operation is applied, and the event produced by the handle
   * is returned.
   */
  private EventWithListeners dispatchEvent( EventWrapper anEvent ) {

    if (editingSession == null) {
      return new EventWithListeners(anEvent.getEvent(), null);
    }

    ILspInteractivePaintableLayer paintLayer = editingSession.getPaintLayer();
    Object object = editingSession.getObject();
    ILspView view = editingSession.getView();
    TLspPaintRepresentation rep = editingSession.getPaintRepresentationState().getPaintRepresentation();
    boolean noHandles = false;

    ILcdModel handleModel = (handleLayer == null) ? null : handleLayer.getModel();

    if (handleModel == null) {
      return new EventWithListeners(anEvent.getEvent(), null);
    }
    try (LockHandle lock = LockUtil.readLock(handleModel)) {
      noHandles = !handleModel.elements().hasMoreElements();
    }
    if (noHandles ||
        activeHandle == null ||
        object == null || paintLayer == null || rep == null ||
        paintLayer.getModel() == null) {
      return new EventWithListeners(anEvent.getEvent(), null);
    }
    // applyCreateEvent treats a null snapper as no snapping.
    Snapper snapper = getSnapper( anEvent, new TLspContext( paintLayer, view) );

    LinkedList<SnapCandidates> changedSnapCandidates;
    //resolve the model of the object that is being created.
    ILcdModel model = paintLayer.getModel();

    //Bind the context of the ILspInteractivePaintableLayer
    creationContext.getObjectContext().resetFor( paintLayer, view );
    creationContext.setObjectPaintRepresentation( rep );

    //set the sensitivity.
    creationContext.setSensitivity( getSensitivity() );

    //set the object
    creationContext.setObject( object );

    //get all styled targets from that object
    ILspStyler styleTargetProvider = editingSession.getPaintLayer().getStyler( TLspPaintRepresentationState.getInstance( rep, TLspPaintState.EDITED ) );
    Collection<?> targets = StyleTargetCollector.getEditTargets( object,  creationContext.getObjectContext(), styleTargetProvider );

    //if it's only one object, use that as the geometry
    EditHandler editor = paintLayer.getEditor( rep );
    // A single style target is used as the geometry as it is; otherwise the targets are filtered
    // to the editable ones and exactly one must remain. For example, three targets with one
    // editable use that one, while two editable targets throw UnsupportedOperationException.
    if (targets != null && targets.size() == 1) {
      Object target = targets.iterator().next();
      creationContext.setGeometry( target );
    }
    //else check which of those are editable
    else {
      List<?> editTargets = filterEditable( targets, editor, creationContext );

      //if we don't have exactly 1 edit target throw exception
      if ( editTargets.size() != 1 ) {
        throw new UnsupportedOperationException("Can only create objects for which the style target provider supplies exactly one geometry. Instead, got " + editTargets.size());
      }
      //if only one geometry is edit able use that one
      else {
        Object target = editTargets.get( 0 );
        creationContext.setGeometry( target );
      }
    }
    int hint = 0;
    changedSnapCandidates = new LinkedList<>();
    //Set the eventwrapper
    EventWrapper lastAWTEventWrapper;
    boolean hasHandles;

    // Resources are closed before finally runs, so the collected model changes are fired after the
    // write lock is released.
    try (LockHandle lock = LockUtil.writeLock(model)) {
      // The toolkit of the wrapped event, AWT or JavaFX, decides which handle method runs and
      // which wrapper type is built for the returned event.
      EditHandleResult result = EventWrapper.mapEvent( anEvent, input -> activeHandle.handleAWTEvent( (AWTEvent) input, creationContext ), input -> activeHandle.handleFXEvent( (Event) input, creationContext ) );
      lastAWTEventWrapper = EventWrapper.mapEvent( anEvent, input -> new AwtEventWrapper( (AWTEvent) result.getEvent() ), input -> new FxEventWrapper( (Event) result.getEvent() ) );

      Collection<? extends TLspEditOperation> createContexts = result.getHandles();
      EditRequest lastCreateRequest = result.getRequest();

      // i is the index of each operation. applyCreateEvent gives the handle's request only to the
      // last one.
      int i = 0;
      int handlesAdded = createContexts.size();
      hasHandles = handlesAdded > 0;
      for (TLspEditOperation eventContext : createContexts) {
        applyCreateEvent( paintLayer, object, view, snapper, model, editor, changedSnapCandidates, lastCreateRequest, i, handlesAdded, eventContext );
        i++;
      }
      if ( !createContexts.isEmpty() ) {
        // The object is reported changed once for the whole batch of operations, not once per
        // operation.
        model.elementChanged( object, 1 );
      }
    } finally {
      model.fireCollectedModelChanges();
    }
    // When the handle produced no operations, replaceElements is not called for this event.
    if ( hasHandles ) {
      //Snap candidates are dropped at the start of a drag.
      EventWrapper.consumeEvent(
        anEvent,
        input -> {
          if (input instanceof TransformableAwtEvent) {
            TransformableAwtEvent transformableAwtEvent = (TransformableAwtEvent) input;
            GestureEvent originalEvent = transformableAwtEvent.getOriginalEvent();
            if (originalEvent != null && originalEvent.getGestureType() == GestureType.DRAG_START) {
              changedSnapCandidates.clear();
            }
          }

        },
        aFXEvent -> {}
      );

      replaceElements( true, changedSnapCandidates );
    }
    return new EventWithListeners( lastAWTEventWrapper.getEvent(), null );
  }

  /**
   * Every operation gets IN_PROGRESS except the one whose hint equals handlesAdded - 1, which gets
   * lastCreateRequest. With 3 operations, indices 0 and 1 are IN_PROGRESS and index 2 carries the
   * handle's request. When the snapper can snap, each snapped feature is edited in place of the
   * raw operation, and non-empty candidates are collected. A FINISHED request also reports an
   * editing change to the layer.
   */
  final void applyCreateEvent( ILspInteractivePaintableLayer paintLayer, Object aObject, ILspView aView, Snapper aSnapper, ILcdModel aModel, EditHandler aEditor, LinkedList<SnapCandidates> aChangedSnapCandidates, EditRequest lastCreateRequest, int hint, int handlesAdded, TLspEditOperation eventContext ) {
    EditRequest createRequest;
    createRequest = EditRequest.IN_PROGRESS;
    if (hint == handlesAdded - 1) {
      createRequest = lastCreateRequest;
    }

    //Try to snap
    if (aSnapper != null && aSnapper.canSnap( eventContext, creationContext)) {
      SnapCandidates snapCandidates = aSnapper.snap( eventContext, creationContext );
      if (snapCandidates.getStyleTypes().size() > 0) {
        // notify controller about snap candidates
        aChangedSnapCandidates.add( snapCandidates );
      }
      for (TLspEditOperation editContext : snapCandidates.getFeatures()) {
        aEditor.edit( editContext, createRequest, creationContext );
        notifyIfStarted( paintLayer, aObject, aView, aModel );
      }
    }
    // no snap possible: use the operation itself
    else {
      aEditor.edit( eventContext, createRequest, creationContext );
      notifyIfStarted( paintLayer, aObject, aView, aModel );
    }

    if (createRequest == EditRequest.FINISHED) {
      notifyEditingState( aObject, EditAction.EDITING_CHANGE, paintLayer );
    }
  }

  /**
   * Runs after every edit, but only the first edit after startCreation finds creationStarted true.
   */
  private void notifyIfStarted(ILspInteractivePaintableLayer aPaintLayer, Object aObject, ILspView aView, ILcdModel aModel) {
    if (creationStarted) {
      // the first edit adds the object to its model
      beginEditing( aModel, aObject, aPaintLayer, aView );
    }
  }

  /**
   * Adds the created object to its model and starts the editing session for it.
   *
   * @param aModel  the model of the created object
   * @param aObject the created object
   * @param aLayer  the layer which contains the created object
   * @param aView   the view of the layer
   */
  private void beginEditing(ILcdModel aModel, Object aObject, ILspLayer aLayer, ILspView aView) {
    // creationStarted is cleared and BEGIN_EDITING is sent in finally, so later edits never try to
    // add the object again, even if this add failed.
    try (LockHandle lock = LockUtil.writeLock(aModel)) {
      aModel.addElement( aObject, 1 );
      aModel.addModelListener( modelChangeListener);
    } finally {
      creationStarted = false;
      notifyEditingState( aObject, EditAction.BEGIN_EDITING, aLayer );
    }
  }

  /**
   * Clears the selection of every layer in the view, so that the object selected next is the only
   * selected one.
   */
  private void clearSelections(ILspView view) {
    Enumeration<ILspLayer> theLayers = view.layers();
    while (theLayers.hasMoreElements()) {
      ILspLayer theLayer = theLayers.nextElement();
      theLayer.clearSelection( 0 );
    }
  }
}
