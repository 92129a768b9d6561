package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.MultiObjectSelectionHandle;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspMultiObjectHandle;
import com.luciad.view.lightspeed.editor.handle.TLspMultiObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapperProvider;
import com.luciad.view.lightspeed.editor.snapping.TLspPointToPointSnapper;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * A controller for Lightspeed views that uses the editors provided by layers to modify
 * the objects painted in those layers.
 * <p/>
 * The edit controller reports the changes it makes using instances of
 * {@link ILcdUndoable ILcdUndoable}, which you can receive by registering a listener using
 * {@link #addUndoableListener addUndoableListener}.
 * </p>
 * <p>
 * When editing, the edit controller shows handles and labels around the selected objects. These handles and labels
 * can be styled using {@link #setHandleStyler(com.luciad.view.lightspeed.style.styler.ILspStyler aHandleStyler) setHandleStyler},
 * {@link #setFocusHandleStyler(com.luciad.view.lightspeed.style.styler.ILspStyler aHandleStyler) setFocusHandleStyler},
 * {@link #setHandleLabelStyler(com.luciad.view.lightspeed.style.styler.ILspStyler aHandleStyler) setHandleLabelStyler}
 * and {@link #setFocusHandleLabelStyler(com.luciad.view.lightspeed.style.styler.ILspStyler aHandleStyler) setFocusHandleLabelStyler}.
 * </p>
 * <p>
 * Snapping can be configured using
 * {@link #setSnapperProvider setSnapperProvider}. The drawing of the snappers
 * can be configured with {@link #setSnapperStyler setSnapperStyler}.
 * </p>
 */
public class TLspEditController extends ALspController implements ILcdUndoableSource {

  /**
   * Objects currently edited one by one, keyed by layer identity. While multi-object handles are
   * active it holds the selection, which is not edited per object.
   */
  private LayerObjectsMap editingMap = new LayerObjectsMap();

  /**
   * True while the selection holds at least two non-label objects and the multi-object handles
   * stand in for per-object editing.
   */
  private boolean multiObjectMode = false;

  /**
   * One shared context, reset for each layer and refilled for each object in startEditing and
   * stopEditing. It must not be kept past one call.
   */
  private final TLspEditContext editContext = new TLspEditContext();

  /**
   * Set when a MOUSE_RELEASED event was consumed by a handle, so the MOUSE_CLICKED that follows is
   * swallowed as well.
   */
  private boolean mouseReleasePending;

  private final EditEventSupport manipulationController;

  /**
   * Counts running plus queued syncEditing tasks. syncEditing caps it at 2: one task running and
   * one waiting.
   */
  private final AtomicInteger pendingSyncs = new AtomicInteger(0);

  /**
   * An identity map, so layers are told apart by reference and not by equals.
   */
  private static class LayerObjectsMap extends IdentityHashMap<ILspInteractivePaintableLayer, Collection<TLspDomainObjectContext>> {
  }

  // Listeners
  private ILcdSelectionListener selectionListener = new SelectionListener();

  private ILspEditingStateListener editingStateListener = new EditingStateListener();

  private PropertyChangeListener viewPropertyListener = new ViewTransformListener();

  private ILcdLayeredListener layeredListener = new LayeredListener();

  private final LayerStateListener layerStateListener = new LayerStateListener();

  private final PropertyChangeListener layerPropertyListener = new LayerPropertyListener();

  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  private final TLcdLayeredSupport layeredSupport = new TLcdLayeredSupport();

  /**
   * The layered support is its own layered, and the handle and label layers are added to it so
   * getLayered exposes them for painting.
   */
  public TLspEditController() {
    super(null);
    layeredSupport.setLayeredToSupport(layeredSupport);
    manipulationController = new EditEventSupport(this);
    layeredSupport.addLayer(manipulationController.getHandleLayer());
    layeredSupport.addLayer(manipulationController.getLabelLayer());
    setName("Edit");
    setShortDescription("Edit objects by dragging control points.");
    setIcon(TLcdIconFactory.create("arrow"));
    mouseReleasePending = false;
    // Point-to-point snapping is on by default; pass another provider to setSnapperProvider to
    // change it.
    setSnapperProvider(new TLspPointToPointSnapper());
  }

  /**
   * Controls the sensitivity of the controller for the selections and editing handles.
   *
   * @return the sensitivity, in pixels
   */
  public double getSensitivity() {
    return manipulationController.getSensitivity();
  }

  /**
   * Controls the sensitivity of the controller for the selections and editing handles.
   *
   * @param aSensitivity the sensitivity, in pixels
   */
  public void setSensitivity(double aSensitivity) {
    manipulationController.setSensitivity(aSensitivity);
  }

  /**
   * Returns the styler applied to the selection handles.
   *
   * @return the styler applied to the selection handles
   */
  public ILspStyler getHandleStyler() {
    return manipulationController.getHandleStyler();
  }

  /**
   * Sets the styler applied to the selection handles.
   *
   * @param aHandleStyler the styler applied to the selection handles
   */
  public void setHandleStyler(ILspStyler aHandleStyler) {
    manipulationController.setHandleStyler(aHandleStyler);
  }

  /**
   * Returns the styler applied to the focused handle.
   *
   * @return the styler applied to the focused handle
   */
  public ILspStyler getFocusHandleStyler() {
    return manipulationController.getFocusHandleStyler();
  }

  /**
   * Sets the styler applied to the focused handle.
   *
   * @param aHandleStyler the styler applied to the focused handle
   */
  public void setFocusHandleStyler(ILspStyler aHandleStyler) {
    manipulationController.setFocusHandleStyler(aHandleStyler);
  }

  /**
   * Returns the styler applied to the selection handle labels.
   *
   * @return the styler applied to the selection handle labels
   */
  public ILspStyler getHandleLabelStyler() {
    return manipulationController.getHandleLabelStyler();
  }

  /**
   * Sets the styler applied to the selection handle labels.
   *
   * @param aHandleStyler the styler applied to the selection handle labels, or
   *                      <code>null</code> to disable handle labels
   */
  public void setHandleLabelStyler(ILspStyler aHandleStyler) {
    manipulationController.setHandleLabelStyler(aHandleStyler);
  }

  /**
   * Returns the styler applied to the focused handle label.
   *
   * @return the styler applied to the focused handle label
   */
  public ILspStyler getFocusHandleLabelStyler() {
    return manipulationController.getFocusHandleLabelStyler();
  }

  /**
   * Sets the styler applied to the focused handle label.
   *
   * @param aHandleStyler the styler applied to the focused handle label, or
   *                      <code>null</code> to disable focused handle labels
   */
  public void setFocusHandleLabelStyler(ILspStyler aHandleStyler) {
    manipulationController.setFocusHandleLabelStyler(aHandleStyler);
  }

  /**
   * Sets the string translator used for handle and edit operation labels.
   *
   * @param aStringTranslator The string translator to use.
   * @throws java.lang.NullPointerException If <code>aStringTranslator</code> is <code>null</code>.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    // The old value is read before replacing it so the property change event carries both values.
    ILcdStringTranslator oldStringTranslator = manipulationController.getStringTranslator();

    manipulationController.setStringTranslator(aStringTranslator);
    firePropertyChange("stringTranslator", oldStringTranslator, aStringTranslator);
  }

  /**
   * Gets the configured string translator used by this class.
   *
   * @return the string translator (will be used for handle/edit operation labels).
   */
  public ILcdStringTranslator getStringTranslator() {
    return manipulationController.getStringTranslator();
  }

  @Override
  public void startInteraction(ILspView aView) {
    // Auto-update is switched off so the many layer and handle changes below cause one invalidate
    // at the end. The finally block restores the caller's setting even on failure.
    boolean autoUpdate = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    // The view is attached before super.startInteraction and before any handles are created.
    manipulationController.attachView(aView);
    try {
      super.startInteraction(aView);
      aView.addPropertyChangeListener(viewPropertyListener);
      int nbLayers = aView.layerCount();
      // Layers are visited from the highest index down. Each one gets the selection, state,
      // property and editing listeners.
      for (int i = nbLayers - 1; i >= 0; i--) {
        ILspLayer layer = aView.getLayer(i);
        startInteractionForLayer(layer);
      }
      aView.addLayeredListener(layeredListener);
      List<TLspDomainObjectContext> editingCandidates = getEditingCandidates(aView);

      // The candidates are grouped first. In multi-object mode the grouping is kept, while the
      // handles take over those objects.
      editingMap = groupByLayer(editingCandidates);
      List<ALspMultiObjectHandle> multiObjectHandles = this.getMultiObjectHandles(editingCandidates);
      multiObjectMode = multiObjectHandles != null && !multiObjectHandles.isEmpty();
      if (!multiObjectMode) {
        // Single-object mode: each candidate is given to its layer's editor, and BEGIN_EDITING
        // paint states are applied.
        startEditing(aView, editingMap, true);
      } else {
        manipulationController.setHandles(multiObjectHandles);
        notifyMultiObjectEditingState(multiObjectHandles, TLspEditingStateEvent.ChangeType.BEGIN_EDITING);
      }
    } finally {
      aView.setAutoUpdate(autoUpdate);
      if (aView.isAutoUpdate()) {
        aView.invalidate(true, this, "start");
      }
    }
  }

  /**
   * Starts interaction for the given layer.
   *
   * @param aLayer The layer for which to start the interaction.
   */
  protected void startInteractionForLayer(ILspLayer aLayer) {
    aLayer.addSelectionListener(selectionListener);
    aLayer.addLayerStateListener(layerStateListener);
    aLayer.addPropertyChangeListener(layerPropertyListener);
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) aLayer;
      paintableLayer.addEditingStateListener(editingStateListener);
    }
  }

  /**
   * Unregister from listeners on the view.
   */
  @Override
  public void terminateInteraction(ILspView aView) {
    boolean autoUpdate = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    try {
      aView.removePropertyChangeListener(viewPropertyListener);
      super.terminateInteraction(aView);
      // If auto-update was off when this started, the value is read again after
      // super.terminateInteraction, so a change made there is the one restored in finally.
      if (!autoUpdate) {
        autoUpdate = aView.isAutoUpdate();
      }
      int nbLayers = aView.layerCount();
      for (int i = nbLayers - 1; i >= 0; i--) {
        ILspLayer layer = aView.getLayer(i);
        terminateInteractionForLayer(layer);
      }
      aView.removeLayeredListener(layeredListener);
      // Per-object editing is stopped and its EDITED states removed. Then the multi-object
      // handles, if any, get END_EDITING before they are cleared.
      stopEditing(aView, editingMap, true);
      editingMap.clear();
      notifyMultiObjectEditingState(manipulationController.getEditedObjects(), TLspEditingStateEvent.ChangeType.END_EDITING);
      manipulationController.setHandles(null);
      multiObjectMode = false;
    } finally {
      aView.setAutoUpdate(autoUpdate);
      if (aView.isAutoUpdate()) {
        aView.invalidate(true, this, "terminate");
      }
    }
  }

  /**
   * Terminates interaction for the given layer.
   *
   * @param aLayer The layer for which to terminate the interaction.
   */
  protected void terminateInteractionForLayer(ILspLayer aLayer) {
    aLayer.removeSelectionListener(selectionListener);
    aLayer.removeLayerStateListener(layerStateListener);
    aLayer.removePropertyChangeListener(layerPropertyListener);
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) aLayer;
      paintableLayer.removeEditingStateListener(editingStateListener);
    }
  }

  /**
   * Returns the currently selected objects that can be edited.
   *
   * @return the currently selected objects that can be edited
   */
  protected List<TLspDomainObjectContext> getEditingCandidates(ILspView aView) {
    return EditingCandidates.getEditingCandidates(aView);
  }

  /**
   * Returns a collection of {@link com.luciad.view.lightspeed.editor.handle.ALspMultiObjectHandle},
   * which can be used to affect a collection of domain objects simultaneously
   *
   * @param aObjectsSFCT the editing candidates
   * @return the multi-object handles, or <code>null</code> if fewer than two non-label objects are given
   */
  protected List<ALspMultiObjectHandle> getMultiObjectHandles(Collection<TLspDomainObjectContext> aObjectsSFCT) {
    // if the selection contains at most 1 non-label object, return null --> means multi object mode isn't used
    if (aObjectsSFCT == null) {
      return null;
    }
    List<TLspDomainObjectContext> bodyContexts = new ArrayList<TLspDomainObjectContext>();
    for (TLspDomainObjectContext domainObjectContext : aObjectsSFCT) {
      if (!TLinHandleSupport.isLabel(domainObjectContext)) {
        bodyContexts.add(domainObjectContext);
      }
    }
    // Fewer than two body objects: null tells callers to use per-object editing.
    if (bodyContexts.size() < 2) {
      return null;
    }
    List<ALspMultiObjectHandle> handles = new ArrayList<ALspMultiObjectHandle>();
    handles.add(new MultiObjectSelectionHandle(aObjectsSFCT));
    handles.add(new TLspMultiObjectTranslationHandle(aObjectsSFCT));
    return handles;
  }

  /**
   * Returns the snapper provider of the edit controller.
   *
   * @return The snapper provider
   */
  public ILspSnapperProvider getSnapperProvider() {
    return manipulationController.getSnapperProvider();
  }

  /**
   * Sets the snapper provider of the edit controller.
   *
   * @param aSnapperProvider The snapper provider
   */
  public void setSnapperProvider(ILspSnapperProvider aSnapperProvider) {
    manipulationController.setSnapperProvider(aSnapperProvider);
  }

  /**
   * Gets the styler that is used to style the line shapes and the points of interests of the edit snappers
   *
   * @return The styler
   */
  public ILspStyler getSnapperStyler() {
    return manipulationController.getSnapperStyler();
  }

  /**
   * Sets the styler that is used to style the line shapes and the points of interests of the edit snappers
   *
   * @param aStyler The styler
   */
  public void setSnapperStyler(ILspStyler aStyler) {
    manipulationController.setSnapperStyler(aStyler);
  }

  /**
   * Adds a handle layer to an internal layered.
   * This handle layer will be used to paint the handles.
   *
   * @param aHandleLayer Handle layer
   */
  void addHandleLayer(TLspLayer aHandleLayer) {
    layeredSupport.addLayer(aHandleLayer);
  }

  /**
   * Removes a handle layer from the internal layered.
   *
   * @param aHandleLayer Handle layer
   */
  void removeHandleLayer(TLspLayer aHandleLayer) {
    layeredSupport.removeLayer(aHandleLayer);
  }

  /**
   * Keeps the candidate order within each layer; duplicate contexts are kept twice.
   */
  private LayerObjectsMap groupByLayer(List<TLspDomainObjectContext> aDomainObjectsSFCT) {
    LayerObjectsMap result = new LayerObjectsMap();
    for (TLspDomainObjectContext candidate : aDomainObjectsSFCT) {
      addCandidate(candidate, result);
    }
    return result;
  }

  private void addCandidate(TLspDomainObjectContext aCandidate, LayerObjectsMap aResult) {
    Collection<TLspDomainObjectContext> list = aResult.get(aCandidate.getLayer());
    if (list == null) {
      list = new ArrayList<TLspDomainObjectContext>();
      aResult.put(aCandidate.getLayer(), list);
    }
    list.add(aCandidate);
  }

  /**
   * Per layer, returns what is in aFirst but not in aSecond. Layers are matched by identity and
   * contexts by equals through removeAll. A layer whose difference is empty is left out. A null
   * aFirst gives an empty map, and a null aSecond gives a shallow copy of aFirst. When a layer is
   * missing from aSecond, its collection is shared, not copied.
   */
  private LayerObjectsMap difference(LayerObjectsMap aFirst, LayerObjectsMap aSecond) {
    LayerObjectsMap result = new LayerObjectsMap();
    if (aFirst == null) {
      return result;
    }
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<TLspDomainObjectContext>> entry : aFirst.entrySet()) {
      ILspInteractivePaintableLayer layer = entry.getKey();
      if (aSecond == null || !aSecond.containsKey(layer)) {
        result.put(layer, entry.getValue());
      } else {
        Collection<TLspDomainObjectContext> firstObjects = entry.getValue();
        Collection<TLspDomainObjectContext> secondObjects = aSecond.get(layer);
        Collection<TLspDomainObjectContext> resultObjects = new ArrayList<TLspDomainObjectContext>(firstObjects);
        resultObjects.removeAll(secondObjects);
        if (!resultObjects.isEmpty()) {
          result.put(layer, resultObjects);
        }
      }
    }
    return result;
  }

  /**
   * Flattens the objects of all handles into a per-layer map. An object held by both the selection
   * and the translation handle is listed twice.
   */
  private LayerObjectsMap toContextMap(Collection<ALspMultiObjectHandle> aMultiObjectHandles) {
    LayerObjectsMap myMap = new LayerObjectsMap();
    if (aMultiObjectHandles == null) {
      return myMap;
    }
    for (ALspMultiObjectHandle multiObjectHandle : aMultiObjectHandles) {
      for (TLspDomainObjectContext domainObjectContext : multiObjectHandle.getObjects()) {
        Collection<TLspDomainObjectContext> domainObjectContexts = myMap.get(domainObjectContext.getLayer());
        if (domainObjectContexts == null) {
          domainObjectContexts = new ArrayList<TLspDomainObjectContext>();
          myMap.put(domainObjectContext.getLayer(), domainObjectContexts);
        }
        domainObjectContexts.add(domainObjectContext);
      }
    }
    return myMap;
  }

  /**
   * Tell the edit controller to start editing all provided objects using their corresponding layer.
   *
   * @param aView          the view
   * @param aToStart       the objects to start editing
   * @param aFireChangeEvt true if a change event is needed, false otherwise
   */
  private void startEditing(ILspView aView, LayerObjectsMap aToStart, boolean aFireChangeEvt) {
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<TLspDomainObjectContext>> entry : aToStart.entrySet()) {
      ILspInteractivePaintableLayer layer = entry.getKey();
      Collection<TLspDomainObjectContext> selectedObjects = entry.getValue();

      // The context is reset once per layer. Sensitivity and handle representation are set again
      // each time because the context is shared.
      editContext.getObjectContext().resetFor(layer, aView);
      editContext.setHandlePaintRepresentation(TLspPaintRepresentation.HANDLE);
      editContext.setSensitivity(getSensitivity());

      TLcdIdentityHashSet<Object> objectsWeStartedEditing = new TLcdIdentityHashSet<Object>();
      for (TLspDomainObjectContext selectedObject : selectedObjects) {
        TLspPaintRepresentation paintRepresentation = selectedObject.getPaintRepresentationState().getPaintRepresentation();

        ILspEditor editor = layer.getEditor(paintRepresentation);
        // Objects whose paint representation has no editor are skipped and never marked EDITED.
        if (editor == null) {
          continue;
        }
        editContext.setObject(selectedObject.getObject());
        editContext.setObjectPaintRepresentation(paintRepresentation);
        boolean success = manipulationController.startObjectEditing(editContext, editor);
        if (success) {
          // Only objects whose editing really started get the EDITED paint state.
          objectsWeStartedEditing.add(selectedObject.getObject());
        }
      }
      // Pending handle changes are flushed before the layer's paint state is updated.
      manipulationController.flushChanges();
      if (aFireChangeEvt) {
        applyEditingState(objectsWeStartedEditing, TLspEditingStateEvent.ChangeType.BEGIN_EDITING, layer);
      }
    }
  }

  /**
   * Tell the edit controller to stop editing all provided objects using their corresponding layer.
   *
   * @param aView          the view
   * @param aToTerminate   the objects to stop editing
   * @param aFireChangeEvt true if a change event is needed, false otherwise
   */
  private void stopEditing(ILspView aView, LayerObjectsMap aToTerminate, boolean aFireChangeEvt) {
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<TLspDomainObjectContext>> entry : aToTerminate.entrySet()) {
      ILspInteractivePaintableLayer layer = entry.getKey();
      Collection<TLspDomainObjectContext> selectedObjects = entry.getValue();

      editContext.getObjectContext().resetFor(layer, aView);

      List<Object> objectsToEndEditing = new ArrayList<Object>();
      for (TLspDomainObjectContext selectedObject : selectedObjects) {
        editContext.setObject(selectedObject.getObject());
        editContext.setObjectPaintRepresentation(selectedObject.getPaintRepresentationState().getPaintRepresentation());
        boolean success = manipulationController.stopObjectEditing(editContext);
        // When aFireChangeEvt is false, the list stays empty and the applyEditingState call below
        // changes nothing.
        if (success && aFireChangeEvt) {
          objectsToEndEditing.add(selectedObject.getObject());
        }

      }
      // Here paint states are updated before the flush, the reverse of startEditing.
      applyEditingState(objectsToEndEditing, TLspEditingStateEvent.ChangeType.END_EDITING, layer);
      manipulationController.flushChanges();
    }
  }

  /**
   * Applies an editing state change on the collection of given objects, on the given layer.
   *
   * @param aObjectsInModel the objects on which to apply the change
   * @param aChangeType     the type of editing change
   * @param aLayer          the layer for which to apply the change
   */
  private void applyEditingState(Collection<Object> aObjectsInModel, TLspEditingStateEvent.ChangeType aChangeType, ILspLayer aLayer) {
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLayer;
      switch (aChangeType) {
        case BEGIN_EDITING:
          layer.getObjectsWithPaintState(TLspPaintState.EDITED).addAll(aObjectsInModel);
          break;
        case END_EDITING:
          layer.getObjectsWithPaintState(TLspPaintState.EDITED).removeAll(aObjectsInModel);
          break;
        case EDITING_CHANGE:
          // A copy is passed, so the layer never holds the caller's collection.
          layer.editedObjectsChanged(new ArrayList<Object>(aObjectsInModel));
          break;
        default:
          break;
      }
    }
  }

  /**
   * Handles the event, by feeding it to the editing handles and translating it into an opaque editing event.
   *
   * @param aEvent The event to handle.
   * @return the consumed event.
   */
  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    try {
      // With nothing being edited, events pass through unchanged and no undoable is fired.
      if (editingMap.isEmpty() && !multiObjectMode) {
        return aEvent;
      }
      AWTEvent result = aEvent;

      int id = result.getID();

      // All events are possibly affected by handles, so pass the event on to them.
      manipulationController.setEventHandling(false);
      // The handles may consume the event (a null result) or replace it.
      EditEventSupport.HandleResult handleAWTResult = manipulationController.handleAWTEvent(result);
      result = handleAWTResult.getEvent();
      manipulationController.setEventHandling(true);
      List<ILcdUndoable> generatedUndoables = handleAWTResult.getUndoables();
      // Several undoables from one event are wrapped in a finished composite, so one undo step
      // reverts them all.
      if (generatedUndoables != null) {
        if (generatedUndoables.size() == 1) {
          fireUndoableHappened(generatedUndoables.get(0));
        } else {
          TLcdCompositeUndoable compositeUndoable = new TLcdCompositeUndoable("Composite editing undoable");
          for (ILcdUndoable generatedUndoable : generatedUndoables) {
            compositeUndoable.addUndoable(generatedUndoable);
          }
          compositeUndoable.finish();
          fireUndoableHappened(compositeUndoable);
        }
      }
      if (id == MouseEvent.MOUSE_CLICKED && mouseReleasePending) {
        // Consume the click when the preceding release was consumed
        mouseReleasePending = false;
        return null;
      }
      // Only remember a release if it was consumed by an editing handle
      mouseReleasePending = (id == MouseEvent.MOUSE_RELEASED) && (result == null);
      return result;
    } finally {
      // Runs in finally so the cursor follows the handles even when handling throws.
      setCursor(currentCursor());
    }
  }

  private Cursor currentCursor() {
    return manipulationController.getCursor();
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    // Removing first keeps a listener from being registered twice, so it never gets an undoable
    // twice.
    undoSupport.removeUndoableListener(aListener);
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  private void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  private class ViewTransformListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // A change in the world transformation or reference invalidates the handle positions, so
      // editing is restarted. This is deferred to the AWT thread for AWT views.
      if ("viewXYZWorldTransformation".equals(evt.getPropertyName()) ||
          "XYZWorldReference".equals(evt.getPropertyName())) {
        Runnable runnable;
        runnable = new Runnable() {
          @Override
          public void run() {
            restartEditing();
          }
        };

        invokeLater(runnable, getView());
      }
    }
  }

  private class SelectionListener implements ILcdSelectionListener {
    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
      syncEditing();
    }
  }

  private class EditingStateListener implements ILspEditingStateListener {
    @Override
    public void editingStateChanged(TLspEditingStateEvent aEvent) {
      if (aEvent.getChangeType() == TLspEditingStateEvent.ChangeType.BEGIN_EDITING ||
          aEvent.getChangeType() == TLspEditingStateEvent.ChangeType.END_EDITING) {
        syncEditing();
      }
    }
  }

  /**
   * The editing-state listener is detached while this controller changes the EDITED state itself,
   * so its own change does not trigger syncEditing again. It is attached again only while a view
   * is still set.
   */
  private void notifyEditingState(LayerObjectsMap aMap, TLspEditingStateEvent.ChangeType aChangeType) {
    if (aMap == null) {
      return;
    }
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<TLspDomainObjectContext>> entry : aMap.entrySet()) {
      ILspInteractivePaintableLayer layer = entry.getKey();
      layer.removeEditingStateListener(editingStateListener);
      Collection<TLspDomainObjectContext> domainObjectContexts = entry.getValue();
      applyEditingState(domainObjectContexts.stream().map(TLspDomainObjectContext::getObject).collect(Collectors.toList()), aChangeType, layer);
      if (getView() != null) {
        layer.addEditingStateListener(editingStateListener);
      }
    }
  }

  private void notifyMultiObjectEditingState(Collection<ALspMultiObjectHandle> aMultiObjectHandles, TLspEditingStateEvent.ChangeType aChangeType) {
    if (aMultiObjectHandles == null) {
      return;
    }
    // Identity sets per layer, so an object reached through both handles is marked only once.
    Map<ILspInteractivePaintableLayer, Collection<Object>> map = new IdentityHashMap<ILspInteractivePaintableLayer, Collection<Object>>();
    for (ALspMultiObjectHandle multiObjectHandle : aMultiObjectHandles) {
      for (TLspDomainObjectContext domainObject : multiObjectHandle.getObjects()) {
        Collection<Object> domainObjects = map.get(domainObject.getLayer());
        if (domainObjects == null) {
          domainObjects = new TLcdIdentityHashSet<Object>();
          map.put(domainObject.getLayer(), domainObjects);
        }
        domainObjects.add(domainObject.getObject());
      }
    }
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<Object>> entry : map.entrySet()) {
      ILspInteractivePaintableLayer layer = entry.getKey();
      layer.removeEditingStateListener(editingStateListener);
      applyEditingState(entry.getValue(), aChangeType, layer);
      if (getView() != null) {
        layer.addEditingStateListener(editingStateListener);
      }
    }
  }

  /**
   * Rebuilds editing from the current selection. Several requests made before a task runs share
   * the queued task, since that task reads the selection only when it runs.
   */
  private void syncEditing() {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        final ILspView view = getView();
        // The view may be gone by the time the task runs. The counter must still be decremented,
        // or later syncs would never be queued.
        if (view == null || view.getServices() == null) {
          pendingSyncs.decrementAndGet();
          return;
        }

        boolean autoUpdate = view.isAutoUpdate();
        view.setAutoUpdate(false);
        try {
          // Update editingMap with new object selection
          LayerObjectsMap previousMap = editingMap;
          List<TLspDomainObjectContext> editingCandidates = getEditingCandidates(getView());
          List<ALspMultiObjectHandle> multiObjectHandles = getMultiObjectHandles(editingCandidates);
          boolean hasHadMultiObjectHandles = multiObjectMode;
          multiObjectMode = multiObjectHandles != null && !multiObjectHandles.isEmpty();
          LayerObjectsMap newMap = groupByLayer(editingCandidates);
          if (multiObjectMode) {
            LayerObjectsMap multiObjectsMyMap = toContextMap(multiObjectHandles);
            LayerObjectsMap toTerminate = difference(previousMap, multiObjectsMyMap);
            LayerObjectsMap toStart = difference(multiObjectsMyMap, previousMap);
            // Going from single-object to multi-object editing: per-object editors are stopped
            // without events. The EDITED states are handled by the notify calls below.
            if (!hasHadMultiObjectHandles) {
              stopEditing(getView(), previousMap, false);
            }
            notifyEditingState(toTerminate, TLspEditingStateEvent.ChangeType.END_EDITING);
            manipulationController.setHandles(multiObjectHandles);
            notifyEditingState(toStart, TLspEditingStateEvent.ChangeType.BEGIN_EDITING);
          } else {
            LayerObjectsMap toTerminate = difference(previousMap, newMap);
            LayerObjectsMap toStart = difference(newMap, previousMap);

            stopEditing(getView(), toTerminate, true);
            // Coming back from multi-object mode: every current candidate must be started, not
            // just the new ones, since none is being edited per object.
            if (hasHadMultiObjectHandles) {
              toStart = newMap;
              notifyEditingState(difference(previousMap, newMap), TLspEditingStateEvent.ChangeType.END_EDITING);
            } else {
              // Staying in single-object mode: END_EDITING is sent for any handles still in place
              // before they are replaced by null.
              notifyMultiObjectEditingState(manipulationController.getEditedObjects(), TLspEditingStateEvent.ChangeType.END_EDITING);
            }
            manipulationController.setHandles(multiObjectHandles);
            startEditing(getView(), toStart, true);
          }
          // Kept in both modes, so leaving multi-object mode can tell which objects stopped being
          // selected.
          editingMap = newMap;
        } finally {
          view.setAutoUpdate(autoUpdate);
          if (view.isAutoUpdate()) {
            view.invalidate(true, this, "Editing synced");
          }
          // Decremented in finally so a failed sync does not block later ones.
          pendingSyncs.decrementAndGet();
        }
      }

    };
    // If one task is running (1), this queues a second (2). If none is queued (0), it queues one
    // (1). At 2, the request is dropped, because the waiting task will already see the latest
    // selection.
    if (pendingSyncs.compareAndSet(1, 2) || pendingSyncs.compareAndSet(0, 1)) {
      invokeLater(runnable, getView());
    }
  }

  private static void invokeLater(Runnable aRunnable, ILspView aView) {
    // AWT views get the work queued on the AWT event thread. Other views
    // run it on the calling thread.
    if (aView instanceof ILspAWTView) {
      TLcdAWTUtil.invokeLater(aRunnable);
    } else {
      aRunnable.run();
    }
  }

  private void restartEditing() {
    ILspView view = getView();
    if (view == null) {
      return;
    }
    boolean autoUpdate = view.isAutoUpdate();
    view.setAutoUpdate(false);
    try {
      // In multi-object mode the handles are left in place; only per-object editors are restarted.
      if (!multiObjectMode) {
        stopEditing(getView(), editingMap, true);
        startEditing(getView(), editingMap, true);
      }
    } finally {
      view.setAutoUpdate(autoUpdate);
      if (view.isAutoUpdate()) {
        view.invalidate(true, this, "Editing restarted");
      }
    }
  }

  private void restartEditingForLayer(ILspInteractivePaintableLayer aLayer) {
    ILspView view = getView();
    if (view == null) {
      return;
    }
    // Layers with no object being edited are ignored, so hiding or showing an unrelated layer does
    // nothing.
    if (!editingMap.containsKey(aLayer)) {
      return;
    }
    boolean autoUpdate = view.isAutoUpdate();
    view.setAutoUpdate(false);
    try {
      if (!multiObjectMode) {
        LayerObjectsMap layerOnlyMap = new LayerObjectsMap();
        // Only this layer is stopped and started again; editing in other layers is left alone.
        layerOnlyMap.put(aLayer, editingMap.get(aLayer));
        stopEditing(getView(), layerOnlyMap, true);
        startEditing(getView(), layerOnlyMap, true);
      }
    } finally {
      view.setAutoUpdate(autoUpdate);
      if (view.isAutoUpdate()) {
        view.invalidate(true, this, "Editing restarted");
      }
    }
  }

  private class LayeredListener implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      // layer added
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        aEvent.getLayer().addSelectionListener(selectionListener);
        if (aEvent.getLayer() instanceof ILspInteractivePaintableLayer) {
          ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEvent.getLayer();
          layer.addEditingStateListener(editingStateListener);
          layer.addLayerStateListener(layerStateListener);
          layer.addPropertyChangeListener(layerPropertyListener);
          syncEditing();
        }
      }
      // layer removed
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        aEvent.getLayer().removeSelectionListener(selectionListener);
        if (aEvent.getLayer() instanceof ILspInteractivePaintableLayer) {
          ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEvent.getLayer();
          layer.removeEditingStateListener(editingStateListener);
          layer.removeLayerStateListener(layerStateListener);
          layer.removePropertyChangeListener(layerPropertyListener);
          syncEditing();
        }
      }
    }
  }

  @Override
  public ILcdLayered getLayered() {
    return layeredSupport;
  }

  private class LayerStateListener implements ILspLayerStateListener {
    @Override
    public void layerStateEvent(TLspLayerStateEvent aEvent) {
      if (aEvent.getLayer() instanceof ILspInteractivePaintableLayer &&
          (aEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED ||
          aEvent.getType() == TLspLayerStateEvent.Type.EDITABLE_CHANGED)) {
        // A change in visibility or editability may change whether the layer's editor applies, so
        // its edited objects are restarted.
        restartEditingForLayer((ILspInteractivePaintableLayer) aEvent.getLayer());
      }
    }

    @Override
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      if (aEvent.getLayer() instanceof ILspInteractivePaintableLayer &&
          aEvent.getType() == TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED) {
        restartEditingForLayer((ILspInteractivePaintableLayer) aEvent.getLayer());
      }
    }
  }

  private class LayerPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The selection is synced first, and then the layer's editing is restarted so objects still
      // selected pick up the new editor or state.
      if ("editor".equals(evt.getPropertyName())) {
        syncEditing();
        if (evt.getSource() instanceof ILspInteractivePaintableLayer) {
          restartEditingForLayer((ILspInteractivePaintableLayer) evt.getSource());
        }
      } else if ("visible".equals(evt.getPropertyName())) {
        syncEditing();
        if (evt.getSource() instanceof ILspInteractivePaintableLayer) {
          restartEditingForLayer((ILspInteractivePaintableLayer) evt.getSource());
        }
      } else if ("editable".equals(evt.getPropertyName())) {
        syncEditing();
        if (evt.getSource() instanceof ILspInteractivePaintableLayer) {
          restartEditingForLayer((ILspInteractivePaintableLayer) evt.getSource());
        }
      }
    }
  }
}
