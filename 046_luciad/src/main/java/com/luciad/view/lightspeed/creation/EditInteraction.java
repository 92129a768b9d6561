/*
 * Lets the user edit selected objects of a Lightspeed view by routing AWT and JavaFX input to an
 * EditController, which owns the handle and edit layers exposed through getLayered.
 * startInteraction collects the editable paint keys and groups them by layer in editedObjects. It
 * then either starts one editor per object or, when createEditingGroups returns groups (by default
 * when at least two keys are not editor painted), hands those groups to the controller.
 * terminateInteraction undoes these steps. Listeners registered on the view and its layers feed
 * selection, visibility, editor and transformation changes back through scheduleRefresh,
 * refreshLayer and restartEditing, and undoables produced while handling input go to the
 * registered ILcdUndoableListeners.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.gui.CompositeUndoable;
import com.luciad.gui.Icons;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lightspeed.view.input.MouseEvents;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.lightspeed.ViewAccessor;
import com.luciad.internal.view.edit.handle.EditHandleInteraction;
import com.luciad.internal.view.lightspeed.edit.handle.EditorPaintedKeys;
import com.luciad.internal.view.lightspeed.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.lightspeed.event.wrapper.EventWrapper;
import com.luciad.internal.view.lightspeed.event.wrapper.FxEventWrapper;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.SelectionChangeListener;
import com.luciad.util.collections.ObjectCollection;
import com.luciad.util.collections.PaintStateObjects;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.Locks;
import com.luciad.view.LayerList;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.AbstractInteraction;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.edit.handle.LayerEditInteraction;
import com.luciad.view.lightspeed.edit.handle.LayerObjectHandler;
import com.luciad.view.lightspeed.edit.snap.DefaultSnapperProvider;
import com.luciad.view.lightspeed.edit.snap.SnapperProvider;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.input.MouseEvent;

/**
 * Interaction offering editing capabilities. Editing an object or multiple objects is done by letting the end
 * user select them, after which an ILspEditor for these objects is automatically looked up and presented by the editor layer.
 * This editor layer offers editing handles, through which the end user can manipulate the object.
 */
public class EditInteraction extends AbstractInteraction implements UndoableSource {

  /**
   * The interaction's own layer list: the controller's handle and edit layers plus any layers
   * added through addLayer; getLayered returns it.
   */
  private final LayerList layered;

  // Edited objects, grouped by layer.
  LayerObjectMap editedObjects = new LayerObjectMap();

  // true when the objects are edited together through editing groups
  boolean editing = false;

  // Reused context to start and stop the editors of the edited objects
  private final TLspEditContext editContext = new TLspEditContext();

  /**
   * The main controller responsible for adding and deleting edit handles
   * for selected objects and taking care of starting, continuation and termination
   */
  final EditController controller;

  // Limits the number of scheduled refresh tasks, see scheduleRefresh().
  final AtomicInteger pendingUpdates = new AtomicInteger(0);

  /**
   * Constructs an edit interaction.
   */
  public EditInteraction() {
    // The controller is built from this instance, so it is created only after the super call; its
    // handle layer is added before its edit layer.
    super(null);
    layered = new LayerList();
    layered.setLayered(layered);
    controller = new EditController(this);
    layered.addLayer(controller.getHandleLayer());
    layered.addLayer(controller.getEditLayer());
    setName("Edit");
    setShortDescription("Edit objects by dragging control points.");
    setIcon(Icons.getIcon("arrow"));
    pressPending = false;
    // The snapper provider is held by the controller, so getSnapperProvider reads back this
    // default until setSnapperProvider replaces it.
    setSnapperProvider(new DefaultSnapperProvider());
  }

  /**
   * Sensitivity lives in the controller; beginEditingLayers copies the current value into the edit
   * context each time editors start, so a change applies to editors started afterwards.
   */
  public double getSensitivity() {
    return controller.getSensitivity();
  }

  public void setSensitivity(double pSensitivity) {
    controller.setSensitivity(pSensitivity);
  }

  /**
   * All styler getters and setters below delegate to the controller and keep no state in this
   * class.
   */
  public ILspStyler getHandleStyler() {
    return controller.getHandleStyler();
  }

  public void setHandleStyler(ILspStyler handlerStyler) {
    controller.setHandleStyler(handlerStyler);
  }

  public ILspStyler getFocusHandleStyler() {
    return controller.getFocusHandleStyler();
  }


  public void setFocusHandleStyler(ILspStyler styler) {
    controller.setFocusHandleStyler(styler);
  }

  public ILspStyler getHandleLabelStyler() {
    return controller.getHandleLabelStyler();
  }

  public void setHandleLabelStyler(ILspStyler styler) {
    controller.setHandleLabelStyler(styler);
  }

  public ILspStyler getVertexStyler() {
    return controller.getVertexStyler();
  }

  public void setVertexStyler(ILspStyler styler) {
    controller.setVertexStyler(styler);
  }

  /**
   * Null is rejected before the controller is touched; the previous translator is then fired as
   * the old value of a "stringTranslator" property change.
   */
  public void setStringTranslator(ILcdStringTranslator pStringTranslator) {
    if (pStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator oldValue = controller.getStringTranslator();
    controller.setStringTranslator(pStringTranslator);
    firePropertyChange("stringTranslator", oldValue, pStringTranslator);
  }

  public ILcdStringTranslator getStringTranslator() {
    return controller.getStringTranslator();
  }

  @Override
  public void startInteraction(ILspView aView) {
    // Auto-update is off while layers are attached and editors start, so the view isn't refreshed
    // after each step; the finally block restores the earlier setting and, if it is on,
    // invalidates the view once, even when a step throws.
    boolean setAutoUpdateTemporarily = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    controller.attachView(aView);
    try {
      super.startInteraction(aView);

      aView.addPropertyChangeListener(this.propertyListener);
      // First attach all known layers, in reverse order.
      for (int i = aView.layerCount() - 1; i >= 0; i--) {
        attachLayer(aView.getLayer(i));
      }
      // Listen to all changes in the view
      aView.addLayeredListener(this.layeredListener);

      // editedObjects is rebuilt on every start, replacing any map from an earlier session.
      List<LayerPaintKey> editable = getEditableObjects(aView);
      editedObjects = buildLayerMap(editable);

      List<LayerObjectHandler> editingGroups = createEditingGroups(editable);
      // A null or empty group list means per-object editing, where each key gets its own editor
      // through beginEditingLayers; otherwise editedObjects still holds the keys, but no
      // per-object editor is started and the controller edits them through the groups.
      editing = editingGroups != null && editingGroups.isEmpty() == false;
      if (!editing) {
        beginEditingLayers(aView, editedObjects, true);
      }
      else {
        controller.setEditedGroups(editingGroups);
        // In group mode the EDITED paint state is set per layer through notifyEditingGroups
        // instead of through beginEditingLayers.
        notifyEditingGroups(editingGroups, TLspEditingStateEvent.ChangeType.BEGIN_EDITING);
      }
    }
    finally {
      aView.setAutoUpdate(setAutoUpdateTemporarily);
      if (aView.isAutoUpdate()) {
        aView.onViewInvalidated(true, this, "start");
      }
    }
  }

  /**
   * Registers the listeners that drive refreshes; detachLayer must remove the same set, and the
   * editing-state listener applies only to ILspInteractivePaintableLayer.
   */
  protected void attachLayer(ILspLayer pLayer) {
    pLayer.addSelectionListener(selectionListener);
    pLayer.addLayerStateListener(layerStateListener); // notifies us on layer visibility changes
    pLayer.addPropertyChangeListener(editorPropertyListener);
    if (pLayer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer)pLayer;
      layer.addEditingStateListener(editingStateListener);
    }
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    // Same auto-update pattern as startInteraction: listeners are removed first, then per-object
    // editors are stopped, then groups are ended and dropped.
    boolean setAutoUpdateTemporarily = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    try {
      aView.removePropertyChangeListener(this.propertyListener);
      super.terminateInteraction(aView);
      if (!setAutoUpdateTemporarily) {
        setAutoUpdateTemporarily = aView.isAutoUpdate();
      }

      for (int i = aView.layerCount() - 1; i >= 0; i--) {
        detachLayer(aView.getLayer(i));
      }
      aView.removeLayeredListener(this.layeredListener);

      // Groups are ended only after per-object editing, and notifyEditingGroups must run before
      // setEditedGroups(null), since it reads the groups back from the controller.
      endEditingLayers(aView, editedObjects, true);
      editedObjects.clear();
      notifyEditingGroups(controller.getEditedGroups(), TLspEditingStateEvent.ChangeType.END_EDITING);
      controller.setEditedGroups(null);
      editing = false;
    }
    finally {
      aView.setAutoUpdate(setAutoUpdateTemporarily);
      if (aView.isAutoUpdate()) {
        aView.onViewInvalidated(true, this, "terminate");
      }
    }
  }

  protected void detachLayer(ILspLayer pLayer) {
    pLayer.removeSelectionListener(selectionListener); // stops from listening to selection changes
    pLayer.removeLayerStateListener(layerStateListener); // notifies us on layer visibility changes
    pLayer.removePropertyChangeListener(editorPropertyListener);
    if (pLayer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer)pLayer;
      layer.removeEditingStateListener(editingStateListener);
    }
  }

  /**
   * Overridable hook; by default EditableObjectFinder searches the view as it is now.
   */
  protected List<LayerPaintKey> getEditableObjects(ILspView aView) {
    return EditableObjectFinder.getEditableObjects(aView);
  }

  /**
   * Returns null for null input or when fewer than two keys are not editor painted, which sends
   * startInteraction to per-object editing. Example: five keys with four editor painted leave one
   * counted key, so null; two counted keys yield the two handlers.
   */
  protected List<LayerObjectHandler> createEditingGroups(Collection<LayerPaintKey> editable) {
    if (editable == null) {
      return null;
    }
    // only count the keys that are not editor painted
    List<LayerPaintKey> notEditorPainted = new ArrayList<LayerPaintKey>();
    for (LayerPaintKey layerPaintKey : editable) {
      if (EditorPaintedKeys.isEditorPainted(layerPaintKey) == false) {
        notEditorPainted.add(layerPaintKey);
      }
    }

    if (notEditorPainted.size() < 2) {
      return null;
    }

    List<LayerObjectHandler> result = new ArrayList<LayerObjectHandler>();
    // Both handlers get the full list, editor-painted keys included; the filter above only decides
    // whether groups are made.
    result.add(new EditHandleInteraction(editable));
    result.add(new LayerEditInteraction(editable));

    return result;
  }

  public SnapperProvider getSnapperProvider() {
    return controller.getSnapperProvider();
  }

  public void setSnapperProvider(SnapperProvider pSnapperProvider) {
    controller.setSnapperProvider(pSnapperProvider);
  }

  public ILspStyler getSnapperStyler() {
    return controller.getSnapperStyler();
  }

  public void setSnapperStyler(ILspStyler pStyler) {
    controller.setSnapperStyler(pStyler);
  }

  /**
   * Package-level hooks that add or remove extra managed layers in the interaction's own layer
   * list, beside the controller's two layers.
   */
  void addLayer(ManagedPaintLayer pLayer) {
    layered.addLayer(pLayer);
  }

  void removeLayer(ManagedPaintLayer pLayer) {
    layered.removeLayer(pLayer);
  }


  /**
   * Groups keys by their paint layer. Example: keys a and c on layer L1 and b on L2 give L1 → [a,
   * c] and L2 → [b].
   */
  final LayerObjectMap buildLayerMap(List<LayerPaintKey> editable) {
    LayerObjectMap result = new LayerObjectMap();
    // Create a map of layers and objects
    for (LayerPaintKey element : editable) {
      addToLayerMap(element, result);
    }
    return result;
  }

  private void addToLayerMap(LayerPaintKey pLayerPaintKey, LayerObjectMap pMap) {
    Collection<LayerPaintKey> mapped = pMap.get(pLayerPaintKey.getPaintLayer());
    if (mapped == null) {
      mapped = new ArrayList<LayerPaintKey>();
      pMap.put(pLayerPaintKey.getPaintLayer(), mapped);
    }
    mapped.add(pLayerPaintKey);
  }

  private LayerObjectMap subtractLayerMap(LayerObjectMap pLeft, LayerObjectMap pRight) {
    LayerObjectMap result = new LayerObjectMap();
    if (pLeft == null) {
      return result;
    }

    for (Map.Entry<ILspInteractivePaintableLayer, Collection<LayerPaintKey>> entry : pLeft.entrySet()) {
      ILspInteractivePaintableLayer key = entry.getKey();
      if (pRight != null && pRight.containsKey(key)) {
        Collection<LayerPaintKey> leftValue = entry.getValue();
        Collection<LayerPaintKey> rightValue = pRight.get(key);
        Collection<LayerPaintKey> diff = new ArrayList<LayerPaintKey>(leftValue);
        diff.removeAll(rightValue);
        if (diff.isEmpty() == false) {
          result.put(key, diff);
        }
      }
      else {
        result.put(key, entry.getValue());
      }
    }

    return result;
  }

  /**
   * Flattens the keys of all handlers into one map by paint layer; a key held by two handlers
   * appears twice in its layer's list, and a null collection gives an empty map.
   */
  final LayerObjectMap groupByLayer(Collection<LayerObjectHandler> pEditedGroups) {
    LayerObjectMap result = new LayerObjectMap();
    if (pEditedGroups == null) {
      return result;
    }
    for (LayerObjectHandler layerObjectHandler : pEditedGroups) {
      Collection<LayerPaintKey> objects = layerObjectHandler.getObjects();
      for (LayerPaintKey layerPaintKey : objects) {
        Collection<LayerPaintKey> targetGroup = result.get(layerPaintKey.getPaintLayer());
        if (targetGroup == null) {
          targetGroup = new ArrayList<LayerPaintKey>();
          result.put(layerPaintKey.getPaintLayer(), targetGroup);
        }
        targetGroup.add(layerPaintKey);
      }
    }
    return result;
  }

  /**
   * The shared editContext is reconfigured per layer and per object, so calls must not overlap.
   * Each object's editor is looked up by the paint representation of its key, keys whose layer has
   * no editor for that representation are skipped, and only objects whose startEditing returns
   * true are marked EDITED.
   */
  private void beginEditingLayers(ILspView view, LayerObjectMap pMap, boolean pNotifyFoundEditors) {
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<LayerPaintKey>> entry : pMap.entrySet()) {
      ILspInteractivePaintableLayer paintLayer = entry.getKey();
      // Record that paintlayer state
      Collection<LayerPaintKey> objects = entry.getValue();
      editContext.getLayerStates().setLayer(paintLayer, view);
      editContext.setMode(TLspPaintRepresentation.EDITING); // editing mode
      editContext.setSensitivity(getSensitivity());
      ObjectCollection objectsToNotify = new ObjectCollection();
      for (LayerPaintKey layerPaintKey : objects) {
        TLspPaintRepresentation repr = layerPaintKey.getPaintRepresentationState().getPaintRepresentation();
        ILspEditor editor = paintLayer.getEditor(repr);
        if (editor == null) {
          continue; // can't edit it - move on to next painted object
        }
        editContext.setObject(layerPaintKey.getObject());
        editContext.setRepresentation(repr);
        if (controller.startEditing(editContext, editor)) {
          objectsToNotify.add(layerPaintKey.getObject());
        }
      }
      // flush the layer
      controller.flush();
      // With pNotifyFoundEditors false the editors still start, but their objects don't get the
      // EDITED paint state.
      if (pNotifyFoundEditors) {
        fireEditingEvent(objectsToNotify, TLspEditingStateEvent.ChangeType.BEGIN_EDITING, paintLayer);
      }
    }
  }

  /**
   * Stops editing per key, identified by object and representation. The END_EDITING event is fired
   * for every layer; when pNotifyFoundEditors is false, or no key's editor was found, the list it
   * gets is empty.
   */
  final void endEditingLayers(ILspView view, LayerObjectMap pEditedObjects, boolean pNotifyFoundEditors) {
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<LayerPaintKey>> entry : pEditedObjects.entrySet()) {
      ILspInteractivePaintableLayer paintLayer = entry.getKey();
      Collection<LayerPaintKey> layerPaintKeys = entry.getValue();
      editContext.getLayerStates().setLayer(paintLayer, view);

      List<Object> objectsToNotify = new ArrayList<Object>();
      for (LayerPaintKey layerPaintKey : layerPaintKeys) {
        editContext.setObject(layerPaintKey.getObject());
        editContext.setRepresentation(layerPaintKey.getPaintRepresentationState().getPaintRepresentation());
        boolean found = controller.stopEditing(editContext);
        if (found && pNotifyFoundEditors) {
          objectsToNotify.add(layerPaintKey.getObject());
        }
      }
      fireEditingEvent(objectsToNotify, TLspEditingStateEvent.ChangeType.END_EDITING, paintLayer);
      // flush the layer
      controller.flush();
    }
  }

  /**
   * BEGIN_EDITING and END_EDITING add or remove the EDITED paint state while holding the lock of
   * that state collection; flush sits in finally so it runs even if the update throws.
   * EDITING_CHANGE hands the layer a copy of the objects instead. Other layer types are ignored.
   */
  private void fireEditingEvent(Collection<Object> aObjects, TLspEditingStateEvent.ChangeType type, ILspLayer paintLayer) {
    if (!(paintLayer instanceof ILspInteractivePaintableLayer)) {
      return;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer)paintLayer;
    PaintStateObjects labels = layer.getObjectsWithPaintState(TLspPaintState.EDITED);
    switch (type) {
      case BEGIN_EDITING: {
        try (LockHandle acquired = Locks.acquire(labels)) {
          labels.addStates(aObjects, 1);
        }
        finally {
          labels.flush();
        }
        break;
      }
      case END_EDITING: {
        try (LockHandle acquired = Locks.acquire(labels)) {
          labels.removeStates(aObjects, 1);
        }
        finally {
          labels.flush();
        }
        break;
      }
      case EDITING_CHANGE:
        layer.editedObjectsChanged(new ArrayList<Object>(aObjects));
        break;
    }
  }


  // Lets the controller handle the event; returns whether the event was consumed.
  private boolean processEvent(EventWrapper pEventWrapper) {
    try {
      // With neither per-object editors nor groups, every event passes through untouched.
      if (editedObjects.isEmpty() && !editing) {
        return false;
      }
      EventWrapper eventWrapper = pEventWrapper;
      controller.setUndoRecording(false);
      // The wrapper calls handleAWTEvent or handleFXEvent depending on the toolkit of the wrapped
      // event; the result carries the unconsumed remainder and any undoables.
      EditResult result = EventWrapper.dispatch(eventWrapper, awtEvent -> controller.handleAWTEvent((AWTEvent) awtEvent), fxEvent -> controller.handleFXEvent((Event) fxEvent));
      EventWrapper remaining = EventWrapper.wrap(pEventWrapper.getEvent(), result.getResultEvent());
      List<ILcdUndoable> undoables = result.getUndoables();
      if (undoables != null) {
        // A single undoable is published as is; any other size, an empty list included, is wrapped
        // in one finished CompositeUndoable so that undo treats the whole event as one step.
        if (undoables.size() == 1) {
          fireUndoableHappened(undoables.get(0));
        }
        else {
          CompositeUndoable composite = new CompositeUndoable("Composite editing undoable");
          for (ILcdUndoable undoable : undoables) {
            composite.addUndoable(undoable);
          }
          composite.finish();
          fireUndoableHappened(composite);
        }
        // Recording is turned back on only in this branch, after the undoables were published.
        controller.setUndoRecording(true);
      }
      // A click that arrives after a consumed release is swallowed once and clears the flag.
      if (MouseEvents.isMouseClicked(pEventWrapper) && pressPending) {
        pressPending = false;
        return true;
      }
      // Only a release the controller fully consumed sets the flag; any other event clears it.
      // Example: dragging a handle ends in a consumed release, so the click the toolkit sends next
      // is consumed too.
      pressPending = isMouseRelease(pEventWrapper) && remaining.getRemaining() == null;
      return remaining.getRemaining() == null;
    }
    finally {
      // Runs on every path, early returns and exceptions included, so the cursor follows the
      // controller's state for whichever toolkit delivered the event.
      EventWrapper.accept(pEventWrapper, awtEvent -> setCursor(currentCursor()), fxEvent -> setFXCursor(currentFXCursor()));
    }
  }

  private boolean isMouseRelease(EventWrapper pEventWrapper) {
    // A release is recognised by the AWT event id or by the JavaFX event type, whichever the
    // wrapper holds.
    return (Boolean) EventWrapper.dispatch(pEventWrapper, awtEvent -> ((AWTEvent) awtEvent).getID() == java.awt.event.MouseEvent.MOUSE_RELEASED, fxEvent -> ((Event) fxEvent).getEventType() == MouseEvent.MOUSE_RELEASED);
  }

  @Override
  public Event handleFXEventImpl(Event pEvent) {
    // A consumed event is answered with null; otherwise the same event is returned for later
    // handlers.
    return processEvent(new FxEventWrapper(pEvent)) ? null : pEvent;
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent pEvent) {
    return processEvent(new AwtEventWrapper(pEvent)) ? null : pEvent;
  }

  private Cursor currentCursor() {
    return controller.getCursor();
  }

  private javafx.scene.Cursor currentFXCursor() {
    return controller.getCursorFX();
  }

  /**
   * Undoable events are fired with this interaction as their source.
   */
  private TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);

  public void addUndoableListener(ILcdUndoableListener listener) {
    // Removing before adding means repeated calls with the same listener leave it registered once.
    undoableSupport.removeUndoableListener(listener);
    undoableSupport.addUndoableListener(listener);
  }

  public void removeUndoableListener(ILcdUndoableListener listener) {
    undoableSupport.removeUndoableListener(listener);
  }

  private void fireUndoableHappened(ILcdUndoable undoable) {
    undoableSupport.fireUndoableHappened(undoable);
  }

  /**
   * Editing-state events from layers turn into scheduleRefresh calls; notifyEditingGroups detaches
   * this listener while it changes paint states.
   */
  ILspEditingStateListener editingStateListener = new EditingStateForwarder(this);

  private void notifyEditingMap(LayerObjectMap layerMap, TLspEditingStateEvent.ChangeType pEventType) {
    if (layerMap == null) {
      return;
    }
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<LayerPaintKey>> entry : layerMap.entrySet()) {
      ILspInteractivePaintableLayer paintLayer = entry.getKey();
      // don't put beginEditing/endEditing calls inside our own handler!
      // but remove / add it while calling them
      paintLayer.removeEditingStateListener(editingStateListener);
      fireEditingEvent(entry.getValue().stream().map(LayerPaintKey::getObject).collect(Collectors.toList()), pEventType, paintLayer);
      if (getView() != null) { // only listen again while attached to a view
        paintLayer.addEditingStateListener(editingStateListener);
      }
    }
  }

  private void notifyEditingGroups(Collection<LayerObjectHandler> pEditingGroups, TLspEditingStateEvent.ChangeType pEventType) {
    if (pEditingGroups == null) {
      return;
    }
    // Layers are keyed by identity, so two layers that are equal but distinct stay separate.
    Map<ILspInteractivePaintableLayer, Collection<Object>> map = new IdentityHashMap<ILspInteractivePaintableLayer, Collection<Object>>();
    for (LayerObjectHandler layerObjectHandler : pEditingGroups) {
      Collection<LayerPaintKey> objects = layerObjectHandler.getObjects();
      for (LayerPaintKey layerPaintKey : objects) {
        Collection<Object> values = map.get(layerPaintKey.getPaintLayer());
        if (values == null) {
          values = new ObjectCollection();
          map.put(layerPaintKey.getPaintLayer(), values);
        }
        values.add(layerPaintKey.getObject());
      }
    }
    for (Map.Entry<ILspInteractivePaintableLayer, Collection<Object>> entry : map.entrySet()) {
      ILspInteractivePaintableLayer paintLayer = entry.getKey();
      // The interaction's own listener is off the layer during the update and is put back only
      // while a view is attached.
      paintLayer.removeEditingStateListener(editingStateListener);
      fireEditingEvent(entry.getValue(), pEventType, paintLayer);
      if (getView() != null) {
        paintLayer.addEditingStateListener(editingStateListener);
      }
    }
  }

  /**
   * Each listener is created once and shared by all layers, so detachLayer can remove the very
   * instances attachLayer added.
   */
  final LayerStateAdapter layerStateListener = new LayerStateAdapter(this);

  private PropertyChangeListener propertyListener = new ViewPropertyListener(this);

  private ILcdLayeredListener layeredListener = new LayeredStateListener(this);

  SelectionChangeListener selectionListener = new SelectionListener(this);

  final PropertyChangeListener editorPropertyListener = new EditorPropertyListener(this);

  // Set when a mouse release was consumed, so that the event that follows it is consumed too.
  private boolean pressPending;

  /**
   * pendingUpdates allows at most two queued refreshes. Example: three calls before any task runs:
   * 0 → 1 schedules, 1 → 2 schedules, and the third sees 2 and schedules nothing. A task object is
   * created even when it is not scheduled.
   */
  final void scheduleRefresh() {
    Runnable task = new EditRefreshTask(this);
    if (pendingUpdates.compareAndSet(1, 2) || pendingUpdates.compareAndSet(0, 1)) {
      runOnView(task, getView());
    }
  }

  /**
   * Without a view the task runs at once on the calling thread; otherwise it goes to the view
   * thread of the LightspeedViewImpl behind the view.
   */
  static void runOnView(Runnable aTask, ILspView aView) {
    if (aView == null) {
      aTask.run();
      return;
    }
    LightspeedViewImpl impl = (LightspeedViewImpl)ViewAccessor.getInstance().access(aView);
    impl.runOnViewThread(aTask);
  }

  /**
   * Ends and restarts every per-object editor, so editors are looked up again for the same keys;
   * editedObjects itself is not rebuilt. Group mode and a detached interaction are left alone.
   */
  final void restartEditing() {
    ILspView aView = getView();
    if (aView == null) {
      return;
    }
    boolean setAutoUpdateTemporarily = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    try {
      if (!editing) {
        endEditingLayers(getView(), editedObjects, true);
        beginEditingLayers(getView(), editedObjects, true);
      }
    }
    finally {
      aView.setAutoUpdate(setAutoUpdateTemporarily);
      if (aView.isAutoUpdate()) {
        aView.onViewInvalidated(true, this, "Editing restarted");
      }
    }
  }

  /**
   * Restarts editing of one layer only; layers without edited objects, group mode and a detached
   * interaction are left alone, with the same auto-update handling as restartEditing.
   */
  final void refreshLayer(ILspInteractivePaintableLayer paintLayer) {
    ILspView aView = getView();
    if (aView == null) {
      return;
    }
    if (!editedObjects.containsKey(paintLayer)) {
      return;
    }
    boolean setAutoUpdateTemporarily = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    try {
      if (!editing) {
        LayerObjectMap m = new LayerObjectMap();
        m.put(paintLayer, editedObjects.get(paintLayer));
        endEditingLayers(getView(), m, true);
        beginEditingLayers(getView(), m, true);
      }
    }
    finally {
      aView.setAutoUpdate(setAutoUpdateTemporarily);
      if (aView.isAutoUpdate()) {
        aView.onViewInvalidated(true, this, "Editing restarted");
      }
    }
  }

  /**
   * Returns the list with the controller's handle and edit layers and any layers added through
   * addLayer.
   */
  @Override
  public ILcdLayered getLayered() {
    return layered;
  }
}
