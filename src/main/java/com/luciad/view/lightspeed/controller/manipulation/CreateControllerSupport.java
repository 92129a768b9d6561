/*
 * Runs one object creation at a time for a create controller. startCreation copies the edit
 * context, points its handle part at a private interaction layer and asks the editor for a create
 * handle; if one comes back, it adds the new object to its model and marks it edited.
 * handleAWTEvent then passes each event to that handle, snaps every edit operation the handle
 * returns and applies the results through the editor. commitCreation or cancelCreation ends the
 * run, keeping or removing the object; both do nothing unless a creation is running.
 */
package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.view.lightspeed.editor.undo.CreateObjectUndoable;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapper;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapOperation;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Does the handle work of {@link TLspCreateController}: during the creation of an object it holds
 * the editor's create handle, shows it in an interaction layer, hands it the events and applies the
 * edit operations it returns, after snapping. The created object is added to its layer's model when
 * creation starts, removed again on cancel, and an undoable for its creation is returned on commit.
 */
class CreateControllerSupport extends ALspHandleSupport {

  private final TLspCreateController createController;
  /**
   * Holds at most the one current create handle, because setHandleInLayer replaces its whole model
   * content.
   */
  private final TLspLayer interactionLayer;
  private final TLspShapePainter handlePainter;

  /**
   * The context, editor and handle of the running creation. editContext is not cleared when a
   * creation ends, so copyEditContext still returns the last one.
   */
  private TLspEditContext editContext;
  private ILspEditor editor;
  private ALspEditHandle activeHandle;
  /**
   * True from a successful startCreation until commitCreation or cancelCreation.
   */
  private boolean creating = false;

  CreateControllerSupport(TLspCreateController aController) {
    super(aController);
    createController = aController;
    // The handle model uses a geodetic reference and is named with the same text as its layer.
    ILcdModel handleModel = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("Create handles", "Create handles", "Create handles"));
    interactionLayer = new TLspLayer(handleModel, "Create handles", ILspLayer.LayerType.EDITABLE);
    handlePainter = new TLspShapePainter();
    // Only the regular paint state gets a styler, so setHandleStyler and getHandleStyler act on
    // that state alone.
    handlePainter.setStyler(TLspPaintState.REGULAR, new TLspEditHandleStyler());
    interactionLayer.addPaintRepresentation(TLspPaintRepresentation.HANDLE);
    interactionLayer.setPainter(TLspPaintRepresentation.HANDLE, handlePainter);
    // The snapper layer paints together with the create handle.
    aController.addHandleLayer(getSnapperLayer());
  }

  /**
   * Returns the editable geometries among the given ones.
   *
   * @see ALspHandleSupport#filterEditable
   */
  public static List<Object> findHandledGeometries(Collection<Object> aGeometries, ILspEditor aEditor, TLspEditContext aEditContext) {
    return filterEditable(aGeometries, aEditor, aEditContext);
  }

  public TLspLayer getInteractionLayer() {
    return interactionLayer;
  }

  public ILspStyler getHandleStyler() {
    return handlePainter.getStyler(TLspPaintState.REGULAR);
  }

  public void setHandleStyler(ILspStyler aHandleStyler) {
    handlePainter.setStyler(TLspPaintState.REGULAR, aHandleStyler);
  }

  public boolean isCreating() {
    return creating;
  }

  /**
   * Returns the create handle of the current creation, or null.
   */
  public ALspEditHandle getActiveHandle() {
    return activeHandle;
  }

  /**
   * Returns a copy of the edit context of the current creation.
   */
  public TLspEditContext copyEditContext() {
    // If no creation was ever started, a fresh empty context is returned instead of null.
    return editContext == null ? new TLspEditContext() : new TLspEditContext(editContext);
  }

  /**
   * Starts creating the object of the given context with the given editor: the object is added to
   * its layer's model in the edited state, and the editor's create handle is shown.
   *
   * @param aEvent       the event that starts the creation
   * @param aEditContext the context of the object to create
   * @param aEditor      the editor of the object
   * @return true if the editor gave a create handle
   */
  public boolean startCreation(AWTEvent aEvent, TLspEditContext aEditContext, ILspEditor aEditor) {
    // Works on a copy, so the handle settings below never change the caller's context.
    TLspEditContext context = new TLspEditContext(aEditContext);
    ILspView view = context.getObjectContext().getView();
    // Handles are painted in this class's interaction layer, not in the object's own layer.
    context.getHandleContext().resetFor(interactionLayer, view);
    context.setHandlePaintRepresentation(TLspPaintRepresentation.HANDLE);
    context.setSensitivity(getSensitivity());
    if (context.getGeometry() == null) {
      // Without an explicit geometry, the object itself is the geometry being edited.
      context.setGeometry(context.getObject());
    }
    ALspEditHandle handle = aEditor.getCreateHandle(context);
    // A refused creation returns before any field or model changes, so nothing needs to be undone.
    if (handle == null) {
      return false;
    }
    editContext = context;
    editor = aEditor;
    activeHandle = handle;
    creating = true;

    ILcdModel model = context.getObjectContext().getModel();
    // The element is added under the model's write lock with event firing deferred; the collected
    // events go out only after the lock is released.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      model.addElement(context.getObject(), ILcdModel.FIRE_LATER);
    }
    model.fireCollectedModelChanges();
    ILspInteractivePaintableLayer layer = getObjectLayer();
    if (layer != null) {
      // Marking the object edited lets its layer paint it as being edited until endCreation
      // removes the mark.
      layer.getObjectsWithPaintState(TLspPaintState.EDITED).add(context.getObject());
    }
    setHandleInLayer(handle);
    return true;
  }

  /**
   * Hands the event to the create handle and applies the edit operations it returns.
   *
   * @param aEvent the event
   * @return the event that remains, null if it was consumed
   */
  public HandleAWTEventResult handleAWTEvent(AWTEvent aEvent) {
    // Without a running creation, the event passes through untouched.
    if (!creating || activeHandle == null) {
      return new HandleAWTEventResult(aEvent);
    }
    TLspEditHandleResult handleResult = activeHandle.handleAWTEvent(aEvent, editContext);
    List<TLspSnapOperation> snapOperations = new ArrayList<TLspSnapOperation>();
    Collection<TLspEditOperation> operations = handleResult.getEditOperations();
    boolean handlesInvalid = false;
    if (operations != null) {
      for (TLspEditOperation operation : operations) {
        // Each operation may be replaced by the operations the snapper proposes; see snap.
        for (TLspEditOperation toPerform : snap(operation, aEvent, snapOperations)) {
          if (!editor.canPerformOperation(toPerform, editContext)) {
            continue;
          }
          TLspEditOperationResult result = editor.edit(toPerform, handleResult.getInteractionStatus(), editContext);
          if (result != null && result.isSuccessful()) {
            // Once any applied result says the handles are invalid, the flag stays set for the
            // rest of the loop.
            handlesInvalid |= result.isHandlesInvalid();
            ILspInteractivePaintableLayer layer = getObjectLayer();
            if (layer != null) {
              layer.editedObjectChanged(editContext.getObject());
            }
          }
        }
      }
    }
    // Snap targets stay on screen only while the handle is active; otherwise they are cleared.
    updateSnappers(true, activeHandle.isActive() ? snapOperations : Collections.<TLspSnapOperation>emptyList());
    if (handlesInvalid && !activeHandle.isActive()) {
      // The handle gave up; a fresh create handle continues the creation where the editor allows it.
      ALspEditHandle handle = editor.getCreateHandle(editContext);
      // When the editor gives no new handle, the old, inactive one stays in place.
      if (handle != null) {
        activeHandle = handle;
        setHandleInLayer(handle);
      }
    }
    return new HandleAWTEventResult((AWTEvent) handleResult.getProcessedEvent());
  }

  /**
   * Records any snap operation in aSnapOperationsSFCT for display, then returns what to perform:
   * the snapper's edit operations when it has some, otherwise the original operation alone.
   * Example: a snap whose operation list is empty is still shown, but the unsnapped operation is
   * the one performed.
   */
  private List<TLspEditOperation> snap(TLspEditOperation aOperation, AWTEvent aEvent, List<TLspSnapOperation> aSnapOperationsSFCT) {
    ILspSnapper snapper = getSnapper(aEvent, editContext.getObjectContext());
    if (snapper != null && snapper.canSnap(aOperation, editContext)) {
      TLspSnapOperation snapOperation = snapper.snap(aOperation, editContext);
      if (snapOperation != null) {
        aSnapOperationsSFCT.add(snapOperation);
        if (snapOperation.getEditOperations() != null && !snapOperation.getEditOperations().isEmpty()) {
          return snapOperation.getEditOperations();
        }
      }
    }
    return Collections.singletonList(aOperation);
  }

  /**
   * Ends the creation and keeps the created object.
   *
   * @return the undoable of the creation, or null if no creation was running
   */
  public ILcdUndoable commitCreation() {
    if (!creating) {
      return null;
    }
    // The view, model and layer are read from the context to build the undoable; the object stays
    // in its model.
    ILspView view = editContext.getObjectContext().getView();
    ILcdModel model = editContext.getObjectContext().getModel();
    ILspLayer layer = editContext.getObjectContext().getLayer();
    Object object = editContext.getObject();
    endCreation();
    ILcdUndoable undoable = new CreateObjectUndoable(view, model, layer, object, createController.getStringTranslator());
    return undoable;
  }

  /**
   * Ends the creation and removes the created object from its model.
   *
   * @return null: a cancelled creation leaves nothing to undo
   */
  public ILcdUndoable cancelCreation() {
    if (!creating) {
      return null;
    }
    ILcdModel model = editContext.getObjectContext().getModel();
    Object object = editContext.getObject();
    endCreation();
    // Removal happens under the write lock and only when the model allows it; otherwise the object
    // stays in the model.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      if (model.canRemoveElement(object)) {
        model.removeElement(object, ILcdModel.FIRE_LATER);
      }
    }
    // The collected removal events are fired after the lock is released.
    model.fireCollectedModelChanges();
    return null;
  }

  /**
   * Shared by commit and cancel: drops the edited mark, clears the running state, empties the
   * interaction layer and hides snap targets.
   */
  private void endCreation() {
    ILspInteractivePaintableLayer layer = getObjectLayer();
    if (layer != null) {
      layer.getObjectsWithPaintState(TLspPaintState.EDITED).remove(editContext.getObject());
    }
    creating = false;
    activeHandle = null;
    setHandleInLayer(null);
    updateSnappers(true, Collections.<TLspSnapOperation>emptyList());
  }

  private ILspInteractivePaintableLayer getObjectLayer() {
    // Null before any creation, or when the object's layer cannot track paint states.
    ILspLayer layer = editContext == null ? null : editContext.getObjectContext().getLayer();
    return layer instanceof ILspInteractivePaintableLayer ? (ILspInteractivePaintableLayer) layer : null;
  }

  private void setHandleInLayer(ALspEditHandle aHandle) {
    // Null empties the model; otherwise the model holds just the given handle afterwards.
    ILcdModel model = interactionLayer.getModel();
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      model.removeAllElements(ILcdModel.FIRE_LATER);
      if (aHandle != null) {
        model.addElement(aHandle, ILcdModel.FIRE_LATER);
      }
    }
    model.fireCollectedModelChanges();
  }

  /**
   * The event that remains after the create handle handled it; null if it was consumed.
   */
  static class HandleAWTEventResult {
    private final AWTEvent event;

    HandleAWTEventResult(AWTEvent aEvent) {
      event = aEvent;
    }

    AWTEvent getEvent() {
      return event;
    }
  }
}
