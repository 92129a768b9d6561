package com.luciad.view.lightspeed.editor;

import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.List;

/**
 * Mutator interface for a geometry. An editor defines one way how to modify a certain type of
 * geometry.
 * <p/>
 *
 * <strong>Thread safety:</strong>.
 * All method calls referencing the same model, layer or object (i.e. model elements passed as method
 * arguments) must be externally synchronized to avoid race conditions. The simplest approach is
 * to perform all method calls on the AWT event thread.
 */
public interface ILspEditor {

  /**
   * Returns a handle that creates new objects being edited by this editor.
   *
   * @param aContext The context in which the handle should create a new object.
   * @return A handle through which new objects can be created, or {@code null} when this operation is not supported, or
   * when this editor can not edit the supplied object.
   */
  ALspEditHandle getCreateHandle( TLspEditContext aContext );

  /**
   * Returns a list of handles that can be used to modify the object.
   *
   * @param aContext The context containing the object that must be edited.
   * @return List with all handles that can be used to modify the object. Can return an empty list if the object is not editable.
   */
  List<ALspEditHandle> getEditHandles( TLspEditContext aContext );

  /**
   * Modifies the object in the context with the given operation.
   *
   * @param aOperation         the operation to perform.
   * @param aInteractionStatus indicates if the interaction is still ongoing
   * @param aContext           the edit context, providing information needed to perform the edits
   * @return The result of this operation.
   * @see ELspInteractionStatus
   */
  TLspEditOperationResult edit( TLspEditOperation aOperation,
                                ELspInteractionStatus aInteractionStatus,
                                TLspEditContext aContext );

  /**
   * Returns whether the given object can be modified through the {@code edit} method when using the data inside the
   * provided context.
   *
   * @param aContext The context containing the object to edit.
   * @return Whether the given object can be modified through the {@code edit} method.
   */
  boolean canEdit( TLspEditContext aContext );

  /**
   * Returns whether the given operation can be applied on the object
   * in the given {@code TLspEditContext}.
   *
   * @param aOperation The desired modification.
   * @param aContext   The context containing the object to edit.
   * @return Whether the operation can be applied.
   * @see #edit
   */
  boolean canPerformOperation( TLspEditOperation aOperation, TLspEditContext aContext );

}
