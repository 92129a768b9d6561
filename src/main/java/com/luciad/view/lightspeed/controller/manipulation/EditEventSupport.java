/*
 * Keeps edit handles for a set of objects under edit and routes events to them for an edit
 * controller. startObjectEditing and stopObjectEditing only record changes and mark the handles
 * dirty. flushChanges, which is skipped while event handling is off, asks the editors for fresh
 * handles and rebuilds the shared handle model. For each event, handleAWTEvent first picks the
 * focus handle by activity and priority. It then applies that handle's edit operations to its
 * object, or to every object of a multi-object handle, collecting undoables and snap operations.
 */
package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.gui.ILcdUndoable;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspMultiObjectEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspHandle;
import com.luciad.view.lightspeed.editor.handle.ALspMultiObjectHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapper;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapOperation;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the handle work of {@link TLspEditController}: it keeps the edit handles of the objects being
 * edited (or the multi-object handles of a multiple selection), shows them in a handle layer and a
 * handle label layer, hands each event to the handle that has focus, and applies the edit
 * operations the handle returns through the object's editor, after snapping.
 */
class EditEventSupport extends ALspHandleSupport {

  private final TLspLayer handleLayer;
  private final TLspLayer labelLayer;
  private final TLspShapePainter handlePainter;
  private final TLspLabelPainter labelPainter;
  private ILcdStringTranslator stringTranslator;
  /**
   * When set, this view overrides the view taken from each edit context in startObjectEditing.
   */
  private ILspView view;

  /**
   * The edited objects, in the order editing was started, each with its editor, context and handles.
   */
  private final Map<Object, EditedObject> editedObjects = new IdentityHashMap<Object, EditedObject>();
  /**
   * The map above is keyed by identity, so two equal but distinct objects are edited separately.
   * This list holds the same EditedObject instances in start order; getAllHandles and updateFocus
   * walk it, and start and stop change both collections together.
   */
  private final List<EditedObject> editedObjectOrder = new ArrayList<EditedObject>();

  /**
   * The multi-object handles; null when not in multi-object mode.
   */
  private List<ALspMultiObjectHandle> multiObjectHandles;
  /**
   * Collects the objects of all multi-object handles; setHandles rebuilds it, and handleAWTEvent
   * refreshes its sensitivity before each use.
   */
  private final TLspMultiObjectEditContext multiObjectEditContext = new TLspMultiObjectEditContext();

  /**
   * The handle that receives the events, with the object it edits (null for a multi-object handle).
   */
  private ALspHandle focusHandle;
  /**
   * Null whenever focusHandle is null or is a multi-object handle.
   */
  private EditedObject focusObject;

  /**
   * While false, requests to rebuild handles are kept until event handling is switched on again.
   */
  private boolean eventHandling = true;
  /**
   * Set whenever handles may be stale; flushChanges clears it, and refreshHandles sets it again
   * when it must postpone.
   */
  private boolean handlesDirty = false;

  EditEventSupport(TLspEditController aController) {
    super(aController);
    // The handle layer and the label layer share this one model, so every handle put in it is both
    // painted and labelled.
    ILcdModel handleModel = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("Handles", "Handles", "Handles"));
    handleLayer = new TLspLayer(handleModel, "Handles", ILspLayer.LayerType.EDITABLE);
    handlePainter = new TLspShapePainter();
    handlePainter.setStyler(TLspPaintState.REGULAR, new TLspEditHandleStyler());
    // The selected state is the focus state: setFocus moves the focus handle into it in both
    // layers.
    handlePainter.setStyler(TLspPaintState.SELECTED, new TLspEditHandleStyler());
    handleLayer.addPaintRepresentation(TLspPaintRepresentation.HANDLE);
    handleLayer.setPainter(TLspPaintRepresentation.HANDLE, handlePainter);

    labelLayer = new TLspLayer(handleModel, "Handle labels", ILspLayer.LayerType.EDITABLE);
    labelPainter = new TLspLabelPainter();
    labelLayer.addPaintRepresentation(TLspPaintRepresentation.LABEL);
    labelLayer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);

    // The snapper layer paints together with the handles.
    aController.addHandleLayer(getSnapperLayer());
  }

  public TLspLayer getHandleLayer() {
    return handleLayer;
  }

  public TLspLayer getLabelLayer() {
    return labelLayer;
  }

  public ILspStyler getHandleStyler() {
    return handlePainter.getStyler(TLspPaintState.REGULAR);
  }

  public void setHandleStyler(ILspStyler aHandleStyler) {
    handlePainter.setStyler(TLspPaintState.REGULAR, aHandleStyler);
  }

  public ILspStyler getFocusHandleStyler() {
    return handlePainter.getStyler(TLspPaintState.SELECTED);
  }

  public void setFocusHandleStyler(ILspStyler aHandleStyler) {
    handlePainter.setStyler(TLspPaintState.SELECTED, aHandleStyler);
  }

  public ILspStyler getHandleLabelStyler() {
    return labelPainter.getStyler(TLspPaintState.REGULAR);
  }

  public void setHandleLabelStyler(ILspStyler aHandleStyler) {
    labelPainter.setStyler(TLspPaintState.REGULAR, aHandleStyler);
  }

  public ILspStyler getFocusHandleLabelStyler() {
    return labelPainter.getStyler(TLspPaintState.SELECTED);
  }

  public void setFocusHandleLabelStyler(ILspStyler aHandleStyler) {
    labelPainter.setStyler(TLspPaintState.SELECTED, aHandleStyler);
  }

  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    stringTranslator = aStringTranslator;
  }

  /**
   * Sets the view in which the handles are shown and the objects are edited.
   */
  public void attachView(ILspView aView) {
    view = aView;
  }

  /**
   * Starts editing the object of the given context with the given editor: the editor's handles for
   * it are shown after the next {@link #flushChanges()}.
   *
   * @return true if the editor can edit the object
   */
  public boolean startObjectEditing(TLspEditContext aEditContext, ILspEditor aEditor) {
    TLspEditContext context = new TLspEditContext(aEditContext);
    // The view given to attachView wins over the context's own view.
    context.getHandleContext().resetFor(handleLayer, view != null ? view : context.getObjectContext().getView());
    context.setHandlePaintRepresentation(TLspPaintRepresentation.HANDLE);
    context.setSensitivity(getSensitivity());
    if (context.getGeometry() == null) {
      // Without an explicit geometry, the object itself is edited.
      context.setGeometry(context.getObject());
    }
    if (!aEditor.canEdit(context)) {
      return false;
    }
    // Restarting an object already under edit replaces its entry and moves it to the end of the
    // order; new handles are fetched at the next flush.
    EditedObject previous = editedObjects.remove(context.getObject());
    if (previous != null) {
      editedObjectOrder.remove(previous);
    }
    EditedObject editedObject = new EditedObject(context, aEditor);
    editedObjects.put(context.getObject(), editedObject);
    editedObjectOrder.add(editedObject);
    // No handles are built here; the new EditedObject starts with invalid handles, so flushChanges
    // fetches them.
    handlesDirty = true;
    return true;
  }

  /**
   * Stops editing the object of the given context; its handles disappear after the next
   * {@link #flushChanges()}.
   *
   * @return true if the object was being edited
   */
  public boolean stopObjectEditing(TLspEditContext aEditContext) {
    EditedObject editedObject = editedObjects.remove(aEditContext.getObject());
    if (editedObject == null) {
      return false;
    }
    editedObjectOrder.remove(editedObject);
    // Focus on one of this object's handles is cleared at once, since those handles are about to
    // vanish.
    if (focusObject == editedObject) {
      setFocus(null, null);
    }
    handlesDirty = true;
    return true;
  }

  /**
   * Sets the multi-object handles; null or an empty list leaves multi-object mode. The handles are
   * shown at once.
   */
  public void setHandles(List<ALspMultiObjectHandle> aHandles) {
    // A copy of the list is kept, so later changes to the caller's list have no effect.
    multiObjectHandles = aHandles == null || aHandles.isEmpty() ? null : new ArrayList<ALspMultiObjectHandle>(aHandles);
    // Every object is removed first, iterating over a snapshot of the current objects.
    for (Object object : new ArrayList<Object>(multiObjectEditContext.getObjects())) {
      multiObjectEditContext.removeObject(object);
    }
    if (multiObjectHandles != null) {
      for (ALspMultiObjectHandle handle : multiObjectHandles) {
        for (TLspDomainObjectContext objectContext : handle.getObjects()) {
          TLspPaintRepresentation representation = objectContext.getPaintRepresentationState().getPaintRepresentation();
          // Each object is listed as its own geometry, with its handles painted in the handle
          // layer.
          multiObjectEditContext.putObject(objectContext.getObject(), objectContext.getObject(), representation,
                                           objectContext.getLayer(), TLspPaintRepresentation.HANDLE, handleLayer,
                                           objectContext.getView());
        }
      }
    }
    multiObjectEditContext.setSensitivity(getSensitivity());
    // Without a focus object, the focus, if any, was a multi-object handle that may be gone, so it
    // is cleared.
    if (focusObject == null) {
      setFocus(null, null);
    }
    handlesDirty = true;
    // Unlike start and stop, the new handles are shown at once, unless event handling is off.
    flushChanges();
  }

  /**
   * Returns the multi-object handles, or null when not in multi-object mode.
   */
  public Collection<ALspMultiObjectHandle> getEditedObjects() {
    // The stored list itself is returned, not a copy.
    return multiObjectHandles;
  }

  /**
   * Shows the handles of the current edited objects in the handle layer.
   */
  public void flushChanges() {
    // While event handling is off, the dirty flag stays set, so the flush happens on a later call.
    if (!eventHandling) {
      return;
    }
    if (!handlesDirty) {
      return;
    }
    // Cleared before the refresh, so that a refreshHandles that postpones can set it again for the
    // next flush.
    handlesDirty = false;
    for (EditedObject editedObject : editedObjectOrder) {
      editedObject.refreshHandles();
    }
    List<ALspHandle> handles = getAllHandles();
    // A focus handle that the editors no longer return loses focus before the model is rebuilt.
    if (focusHandle != null && !handles.contains(focusHandle)) {
      setFocus(null, null);
    }
    ILcdModel model = handleLayer.getModel();
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      // The whole model is replaced under the write lock; events are fired once the lock is
      // released.
      model.removeAllElements(ILcdModel.FIRE_LATER);
      for (ALspHandle handle : handles) {
        model.addElement(handle, ILcdModel.FIRE_LATER);
      }
    }
    model.fireCollectedModelChanges();
  }

  /**
   * Switches event handling off while an event is handled and on after it; switching it on shows the
   * handle changes that the event caused.
   */
  public void setEventHandling(boolean aEventHandling) {
    eventHandling = aEventHandling;
    if (aEventHandling) {
      flushChanges();
    }
  }

  /**
   * Returns the cursor of the handle that has focus, or null.
   */
  public Cursor getCursor() {
    return focusHandle != null ? focusHandle.getCursor() : null;
  }

  /**
   * Hands the event to the handle that has focus, and applies the resulting edit operations.
   *
   * @param aEvent the event
   * @return the event that remains (null if consumed) and the undoables of the applied operations
   */
  public HandleResult handleAWTEvent(AWTEvent aEvent) {
    // Focus is settled first, so the event goes to the handle chosen for this very event.
    updateFocus(aEvent);
    if (focusHandle == null) {
      return new HandleResult(aEvent, null);
    }
    TLspEditHandleResult handleResult;
    if (focusHandle instanceof ALspMultiObjectHandle) {
      // Sensitivity is read afresh, since it may have changed after setHandles.
      multiObjectEditContext.setSensitivity(getSensitivity());
      handleResult = ((ALspMultiObjectHandle) focusHandle).handleAWTEvent(aEvent, multiObjectEditContext);
    } else {
      handleResult = ((ALspEditHandle) focusHandle).handleAWTEvent(aEvent, focusObject.context);
    }
    List<ILcdUndoable> undoables = new ArrayList<ILcdUndoable>();
    List<TLspSnapOperation> snapOperations = new ArrayList<TLspSnapOperation>();
    Collection<TLspEditOperation> operations = handleResult.getEditOperations();
    if (operations != null) {
      for (TLspEditOperation operation : operations) {
        if (focusHandle instanceof ALspMultiObjectHandle) {
          // Each operation is applied to every object of the handle; for example, 2 operations on
          // a handle over 3 objects give 6 apply calls.
          for (EditedObject target : multiObjectTargets((ALspMultiObjectHandle) focusHandle)) {
            apply(operation, handleResult.getInteractionStatus(), target, aEvent, undoables, snapOperations);
          }
        } else {
          apply(operation, handleResult.getInteractionStatus(), focusObject, aEvent, undoables, snapOperations);
        }
      }
    }
    // Snap targets are shown only while the interaction goes on.
    boolean inProgress = handleResult.getInteractionStatus() == ELspInteractionStatus.IN_PROGRESS && focusHandle.isActive();
    updateSnappers(true, inProgress ? snapOperations : Collections.<TLspSnapOperation>emptyList());
    // An empty undoable list is returned as null.
    return new HandleResult((AWTEvent) handleResult.getProcessedEvent(), undoables.isEmpty() ? null : undoables);
  }

  private void apply(TLspEditOperation aOperation, ELspInteractionStatus aStatus, EditedObject aTarget, AWTEvent aEvent,
                     List<ILcdUndoable> aUndoablesSFCT, List<TLspSnapOperation> aSnapOperationsSFCT) {
    // Starts as the single given operation and is replaced only by a non-empty list from the
    // snapper.
    List<TLspEditOperation> toPerform = Collections.singletonList(aOperation);
    ILspSnapper snapper = getSnapper(aEvent, aTarget.context.getObjectContext());
    if (snapper != null && snapper.canSnap(aOperation, aTarget.context)) {
      TLspSnapOperation snapOperation = snapper.snap(aOperation, aTarget.context);
      if (snapOperation != null) {
        // Recorded even when it brings no operations, so its targets can still be shown.
        aSnapOperationsSFCT.add(snapOperation);
        if (snapOperation.getEditOperations() != null && !snapOperation.getEditOperations().isEmpty()) {
          toPerform = snapOperation.getEditOperations();
        }
      }
    }
    for (TLspEditOperation operation : toPerform) {
      // Operations the editor refuses are skipped without stopping the rest.
      if (!aTarget.editor.canPerformOperation(operation, aTarget.context)) {
        continue;
      }
      TLspEditOperationResult result = aTarget.editor.edit(operation, aStatus, aTarget.context);
      if (result == null || !result.isSuccessful()) {
        continue;
      }
      if (result.getUndoable() != null) {
        aUndoablesSFCT.add(result.getUndoable());
      }
      if (result.isHandlesInvalid()) {
        // Marks the target for new handles at the next flush. For multi-object targets the
        // EditedObject is a temporary one, so only the dirty flag carries over.
        aTarget.handlesInvalid = true;
        handlesDirty = true;
      }
    }
  }

  /**
   * The edited objects of a multi-object handle, each with the editor of its layer.
   */
  private List<EditedObject> multiObjectTargets(ALspMultiObjectHandle aHandle) {
    List<EditedObject> result = new ArrayList<EditedObject>();
    // Objects whose layer has no editor for their paint representation are left out.
    for (TLspDomainObjectContext objectContext : aHandle.getObjects()) {
      ILspInteractivePaintableLayer layer = objectContext.getLayer();
      TLspPaintRepresentation representation = objectContext.getPaintRepresentationState().getPaintRepresentation();
      ILspEditor editor = layer.getEditor(representation);
      if (editor == null) {
        continue;
      }
      // A fresh context per call, with the object as its own geometry and handles in the handle
      // layer.
      TLspEditContext context = new TLspEditContext(objectContext.getView(), objectContext.getObject(), representation, layer,
                                                    TLspPaintRepresentation.HANDLE, handleLayer, getSensitivity(), objectContext.getObject());
      result.add(new EditedObject(context, editor));
    }
    return result;
  }

  /**
   * Keeps the focus on an active handle; otherwise gives it to the first handle, by priority, that
   * requests it for the event.
   */
  private void updateFocus(AWTEvent aEvent) {
    // An active handle, for example one being dragged, keeps focus whatever the event.
    if (focusHandle != null && focusHandle.isActive()) {
      return;
    }
    // Multi-object handles are asked before per-object handles.
    if (multiObjectHandles != null) {
      for (ALspMultiObjectHandle handle : sortByPriority(multiObjectHandles)) {
        if (handle.requestsFocus(aEvent, multiObjectEditContext)) {
          setFocus(handle, null);
          return;
        }
      }
    }
    List<HandleOfObject> candidates = new ArrayList<HandleOfObject>();
    for (EditedObject editedObject : editedObjectOrder) {
      for (ALspEditHandle handle : editedObject.handles) {
        candidates.add(new HandleOfObject(handle, editedObject));
      }
    }
    // Highest priority first. List.sort is stable, so on equal priority the handle of the
    // earlier-started object, and within one object the editor's order, is asked first. Example:
    // with priorities 1 and 5, the priority-5 handle is asked first.
    candidates.sort(new Comparator<HandleOfObject>() {
      @Override
      public int compare(HandleOfObject aFirst, HandleOfObject aSecond) {
        return Integer.compare(aSecond.handle.getPriority(), aFirst.handle.getPriority());
      }
    });
    for (HandleOfObject candidate : candidates) {
      if (candidate.handle.requestsFocus(aEvent, candidate.object.context)) {
        setFocus(candidate.handle, candidate.object);
        return;
      }
    }
    // No handle wants the event, so nothing has focus.
    setFocus(null, null);
  }

  private static <T extends ALspHandle> List<T> sortByPriority(List<T> aHandles) {
    List<T> result = new ArrayList<T>(aHandles);
    result.sort(new Comparator<T>() {
      @Override
      public int compare(T aFirst, T aSecond) {
        return Integer.compare(aSecond.getPriority(), aFirst.getPriority());
      }
    });
    return result;
  }

  /**
   * The handle with focus is painted in the selected paint state, with the focus stylers.
   */
  private void setFocus(ALspHandle aHandle, EditedObject aObject) {
    // For the same handle, only the object is updated, with no change to paint states.
    if (focusHandle == aHandle) {
      focusObject = aObject;
      return;
    }
    if (focusHandle != null) {
      // The old focus handle goes back to the regular paint state in both layers.
      handleLayer.getObjectsWithPaintState(TLspPaintState.SELECTED).remove(focusHandle);
      labelLayer.getObjectsWithPaintState(TLspPaintState.SELECTED).remove(focusHandle);
    }
    focusHandle = aHandle;
    focusObject = aObject;
    // The new focus handle is marked selected only when the handle model holds at least one
    // element.
    if (focusHandle != null && handleLayer.getModel().elements().hasMoreElements()) {
      handleLayer.getObjectsWithPaintState(TLspPaintState.SELECTED).add(focusHandle);
      labelLayer.getObjectsWithPaintState(TLspPaintState.SELECTED).add(focusHandle);
    }
  }

  private List<ALspHandle> getAllHandles() {
    // Multi-object handles come first, then each object's handles in start order.
    List<ALspHandle> handles = new ArrayList<ALspHandle>();
    if (multiObjectHandles != null) {
      handles.addAll(multiObjectHandles);
    }
    for (EditedObject editedObject : editedObjectOrder) {
      handles.addAll(editedObject.handles);
    }
    return handles;
  }

  /**
   * The event that remains after handling, and the undoables of the edits it caused (null if none).
   */
  static class HandleResult {
    private final AWTEvent event;
    private final List<ILcdUndoable> undoables;

    HandleResult(AWTEvent aEvent, List<ILcdUndoable> aUndoables) {
      event = aEvent;
      undoables = aUndoables;
    }

    AWTEvent getEvent() {
      return event;
    }

    List<ILcdUndoable> getUndoables() {
      return undoables;
    }
  }

  /**
   * Pairs a per-object handle with its object, so candidates from all objects can be sorted by
   * priority together.
   */
  private static class HandleOfObject {
    private final ALspEditHandle handle;
    private final EditedObject object;

    private HandleOfObject(ALspEditHandle aHandle, EditedObject aObject) {
      handle = aHandle;
      object = aObject;
    }
  }

  /**
   * An object being edited: its context, its editor and the handles the editor gave for it.
   */
  private class EditedObject {
    private final TLspEditContext context;
    private final ILspEditor editor;
    private List<ALspEditHandle> handles = Collections.emptyList();
    /**
     * Starts true so that the first flush asks the editor for handles.
     */
    private boolean handlesInvalid = true;

    private EditedObject(TLspEditContext aContext, ILspEditor aEditor) {
      context = aContext;
      editor = aEditor;
    }

    /**
     * Asks the editor for new handles when the old ones are invalid, keeping the active handle.
     */
    private void refreshHandles() {
      if (!handlesInvalid) {
        return;
      }
      // While this object's focus handle is active, its handles stay as they are and the flush is
      // asked to try again, so an ongoing interaction keeps its handle.
      if (focusObject == this && focusHandle != null && focusHandle.isActive()) {
        handlesDirty = true;
        return;
      }
      handlesInvalid = false;
      List<ALspEditHandle> newHandles = editor.getEditHandles(context);
      // A null answer from the editor counts as no handles; otherwise a copy is kept.
      handles = newHandles == null ? Collections.<ALspEditHandle>emptyList() : new ArrayList<ALspEditHandle>(newHandles);
    }
  }
}
