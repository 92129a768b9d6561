package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.gui.Gate;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.copy.Copier;
import com.luciad.internal.view.copy.ObjectCopier;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.ModelObjectRef;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Responsible for applying edit operations on geometries and creating corresponding undo edits.
 */
abstract class GeometryEditor {
  /**
   * Keyed by object identity of the edited object, not by equals(). Holds the geometry copy taken
   * before the first edit of an ongoing interaction, until a FINISHED request removes it.
   */
  private final Map<Object, Object> clonedGeometries = new IdentityHashMap<Object, Object>();

  /**
   * Constructs a GeometryEditor.
   */
  protected GeometryEditor() {
  }

  /**
   * Returns whether the geometry in the given context can be cloned or not, such that it can be safely
   * used in an undo edit.
   * @param aEditContext the context whose geometry is checked.
   * @return <code>true</code> if the geometry in the given context can be cloned.
   */
  public final boolean isCloneable(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    if (geometry == null) {
      return false;
    }
    // Matches cloneGeometry, which throws IllegalArgumentException when no copier exists for the
    // runtime class.
    return ObjectCopier.copierFor(aEditContext.getGeometry().getClass()) != null;
  }

  /**
   * Returns whether or not a given edit operation can be performed in a given model context.
   *
   * This is determined based on the model reference for the given operation and context. If
   * the model reference of the {@link TLspEditContext} is not compatible with the model reference of
   * the given edit operation, this method returns false.
   * @param aOperation the operation requested.
   * @param aModelContext the model context whose model reference will be checked against the operation's model reference
   * @return <code>true</code> if aOperation can be applied to the given model context
   */
  public final boolean isModelCompatible(TLspEditOperation aOperation,
                                         TLspEditContext aModelContext) {
    ILcdModelReference modelReference = aModelContext.getObjectContext().getModelReference();
    // Only MOVE, INSERT/REMOVE_POINT and INSERT/REMOVE_SUBSHAPE carry a model reference; every
    // other operation counts as compatible.
    if (aOperation.getType().equals(TLspEditOperationType.MOVE)) {
      TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aOperation.getProperties().get(aOperation.getType().getPropertyKey());
      return ReferenceUtil.isCompatible(modelReference, moveDescriptor.getModelReference());
    } else if (aOperation.getType().equals(TLspEditOperationType.INSERT_POINT) || aOperation.getType().equals(TLspEditOperationType.REMOVE_POINT)) {
      ModelPointRef modelPointRef = (ModelPointRef) aOperation.getProperties().get(aOperation.getType().getPropertyKey());
      return ReferenceUtil.isCompatible(modelReference, modelPointRef.getModelReference());
    } else if (aOperation.getType().equals(TLspEditOperationType.INSERT_SUBSHAPE) || aOperation.getType().equals(TLspEditOperationType.REMOVE_SUBSHAPE)) {
      ModelObjectRef modelObjectRef = (ModelObjectRef) aOperation.getProperties().get(aOperation.getType().getPropertyKey());
      return ReferenceUtil.isCompatible(modelReference, modelObjectRef.getModelReference());
    }
    return true;
  }

  /**
   * Edits an {@link TLspEditContext}. If an undo edit was created for the edits, the undo edit will be stored in the
   * {@link EditOptions}.
   */
  public final EditOptions editAndCreateUndo(TLspEditOperation aOperation, ELspInteractionStatus aRequest, TLspEditContext aEditContext) {
    // One-element array used as an out-parameter, since applyEdit already returns the edit
    // options.
    Gate[] undoEdit = new Gate[]{null};
    EditOptions editOptions = applyEdit(aOperation, aEditContext, undoEdit, aRequest);
    if (undoEdit[0] != null) {
      // Rebuilt to attach the undo gate while keeping the snap and modal flags.
      editOptions = new EditOptions(editOptions.isSnapEnabled(), editOptions.isModal(), undoEdit[0]);
    }
    return editOptions;
  }

  /**
   * Creates an undo edit for an edit operation that has been applied. The undo edit must undo the
   * given edit operation.
   *
   * @param aContext the object that was edited.
   * @param aEntity the geometry that was edited.
   * @param aBeforeEditCopy the memento before the edit.
   * @param aAfterEditCopy the memento after the edit.
   * @param aEditContext the context in which the edits were applied.
   * @param aEditOptions the edit options resulting from the edit.
   * @return a gate which undoes the given operation or <code>null</code> if an undo edit is not supported by the editor.
   */
  protected abstract Gate createUndoEdit(Object aContext,
                                         Object aEntity,
                                         Object aBeforeEditCopy,
                                         Object aAfterEditCopy,
                                         TLspEditContext aEditContext,
                                         EditOptions aEditOptions);

  /**
   * Applies the given operation to the geometry of the given context.
   * @return the resulting edit options.
   */
  protected abstract EditOptions editImpl(TLspEditOperation aOperation,
                                          ELspInteractionStatus aRequest,
                                          TLspEditContext aEditContext);

  private EditOptions applyEdit(TLspEditOperation aOperation,
                                TLspEditContext aEditContext, Gate[] aUndoEdit,
                                ELspInteractionStatus aRequest) {
    Object context = aEditContext.getObject();
    Object entity = aEditContext.getGeometry();

    if (entity == null) {
      return EditOptions.NONE;
    }

    // The copy must be taken before editImpl changes the entity. It is made on every call, so an
    // entity without a copier throws here.
    Object beforeEditCopy = cloneGeometry(entity);
    // Only the first call of an interaction stores its copy, so undo restores the state before the
    // whole drag, not before the last step.
    if (!clonedGeometries.containsKey(context)) {
      clonedGeometries.put(context, beforeEditCopy);
    }

    EditOptions editOptions = editImpl(aOperation, aRequest, aEditContext);

    // Other request kinds still get the edit applied, but they return NONE, create no undo, and
    // leave any stored start copy in place.
    if (aRequest != ELspInteractionStatus.FINISHED && aRequest != ELspInteractionStatus.IN_PROGRESS) {
      return EditOptions.NONE;
    }

    Gate undoEdit = null;
    if (aRequest == ELspInteractionStatus.FINISHED) {
      Object afterEditCopy = cloneGeometry(entity);
      Object startGeometry = clonedGeometries.get(context);
      // Falls back to this call's own copy when the stored start copy is null.
      if (startGeometry != null) {
        undoEdit = createUndoEdit(aEditContext.getObject(), entity, startGeometry, afterEditCopy, aEditContext, editOptions);
      } else {
        undoEdit = createUndoEdit(aEditContext.getObject(), entity, beforeEditCopy, afterEditCopy, aEditContext, editOptions);

      }
      // Cleared so the next interaction on the same object starts from a fresh copy.
      clonedGeometries.remove(context);
    } else if (aRequest == ELspInteractionStatus.IN_PROGRESS) {
      // Fills the slot only when it holds null; an earlier non-null start copy is kept.
      if (clonedGeometries.get(context) == null) {
        clonedGeometries.put(context, beforeEditCopy);
      }
    }
    aUndoEdit[0] = undoEdit;

    return editOptions;
  }

  private Object cloneGeometry(Object aFeatureCopy) {
    Copier geometryCopier = ObjectCopier.copierFor(aFeatureCopy.getClass());
    if (geometryCopier != null) {
      return geometryCopier.copy(aFeatureCopy, new IdentityHashMap<Object, Object>());
    } else {
      throw new IllegalArgumentException("Object is not cloneable : " + aFeatureCopy);
    }
  }
}
