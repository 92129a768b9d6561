/*
 * Shared edit flow for editors. edit records a copy of the geometry before the first step of an
 * interaction, runs the subclass's editImpl under the model's write lock, marks the object
 * changed, and fires the collected model changes after the lock is released. When the interaction
 * finishes, it copies the geometry again and has the subclass turn both copies into one undoable,
 * which the returned result carries. The only shared state is the map of pending before-copies,
 * guarded by synchronizing on it.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.view.lightspeed.editor.cloner.Cloners;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The edit work that all editors share: an edit is applied to the geometry under the model's write
 * lock, the model is told the object changed, and once the interaction is finished one undoable
 * covers the whole interaction, from the geometry as it was before the first edit of the interaction
 * to the geometry after the last one.
 */
abstract class AbstractEditDelegate {

  /**
   * The geometry state before the interaction that is still in progress, for each edited geometry.
   */
  private final Map<Object, Object> undoStates = new IdentityHashMap<Object, Object>();

  /**
   * Creates the undoable of a finished interaction.
   *
   * @param aObject           the edited domain object
   * @param aGeometryToModify the edited geometry
   * @param aUndoState        a copy of the geometry before the interaction
   * @param aRedoState        a copy of the geometry after the interaction
   * @param aContext          the edit context
   * @param aResult           the result of the last edit of the interaction
   * @return the undoable
   */
  protected abstract ILcdUndoable createUndoable(Object aObject, Object aGeometryToModify, Object aUndoState, Object aRedoState,
                                                 TLspEditContext aContext, TLspEditOperationResult aResult);

  /**
   * Applies the edit operation to the geometry of the context.
   */
  protected abstract TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext);

  /**
   * Whether the context holds a geometry, of a layer that is editable for the object's paint
   * representation.
   */
  public boolean canEdit(TLspEditContext aContext) {
    // Without a geometry nothing can be edited.
    if (aContext.getGeometry() == null) {
      return false;
    }
    ILspLayer layer = aContext.getObjectContext().getLayer();
    // A missing layer or paint representation does not block editing; only a representation the
    // layer reports as not editable does.
    return layer == null || aContext.getObjectPaintRepresentation() == null || layer.isEditable(aContext.getObjectPaintRepresentation());
  }

  /**
   * Whether the operation can be performed: the context must be editable.
   */
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aContext) {
    return canEdit(aContext);
  }

  /**
   * Applies the operation under the model's write lock and tells the model the object changed.
   * When the interaction is finished, the result carries the undoable of the whole interaction.
   */
  public TLspEditOperationResult edit(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getObject();
    Object geometry = aContext.getGeometry();
    ILcdModel model = aContext.getObjectContext().getModel();

    Object undoState;
    // For the sequence IN_PROGRESS, IN_PROGRESS, FINISHED on one geometry, the first call copies
    // and stores, the second reuses the stored copy, and the third reuses it, removes it and
    // copies the result as the redo state.
    synchronized (undoStates) {
      undoState = undoStates.get(geometry);
      if (undoState == null) {
        undoState = copy(geometry);
        // Only in-progress steps store the copy; a single FINISHED call uses the copy made here
        // and stores nothing.
        if (aInteractionStatus == ELspInteractionStatus.IN_PROGRESS && undoState != null) {
          undoStates.put(geometry, undoState);
        }
      }
    }

    TLspEditOperationResult result;
    if (model != null) {
      // The write lock is released before fireCollectedModelChanges runs, so listeners are
      // notified outside it.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
        result = editImpl(aOperation, aInteractionStatus, aContext);
        if (result != null && result.isSuccessful() && object != null) {
          // FIRE_LATER only collects the change; it is fired after the lock is released.
          model.elementChanged(object, ILcdModel.FIRE_LATER);
        }
      }
      model.fireCollectedModelChanges();
    } else {
      result = editImpl(aOperation, aInteractionStatus, aContext);
    }
    // A subclass returning null counts as a failure.
    if (result == null) {
      result = TLspEditOperationResult.FAILED;
    }

    if (aInteractionStatus != ELspInteractionStatus.FINISHED) {
      return result;
    }
    // The stored copy is dropped on any finished interaction, successful or not, so the next
    // interaction starts from a fresh copy.
    synchronized (undoStates) {
      undoStates.remove(geometry);
    }
    // No undoable is made when the edit failed or the geometry could not be copied.
    if (!result.isSuccessful() || undoState == null) {
      return result;
    }
    Object redoState = copy(geometry);
    if (redoState == null) {
      return result;
    }
    ILcdUndoable undoable = createUndoable(object, geometry, undoState, redoState, aContext, result);
    // The result is rebuilt to carry the undoable, keeping the handles-invalid flag of the last
    // edit.
    return new TLspEditOperationResult(true, result.isHandlesInvalid(), undoable);
  }

  /**
   * A copy of the geometry to restore it from, or null if it cannot be copied.
   */
  private static Object copy(Object aGeometry) {
    if (aGeometry == null) {
      return null;
    }
    // The cloner is chosen by the geometry's runtime class, and each copy gets a fresh map.
    return Cloners.getCloner(aGeometry.getClass()).cloneValue(aGeometry, new HashMap<Object, Object>());
  }
}
