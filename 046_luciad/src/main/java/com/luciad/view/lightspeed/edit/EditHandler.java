package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.util.List;

/**
 * Edits the objects of a layer: it tells whether an object can be edited, gives the handles with
 * which the user edits or creates it, and applies edit operations to it.
 */
public interface EditHandler {

  /**
   * Returns whether the object of the given context can be edited by this handler.
   */
  boolean canEdit(TLspEditContext aEditContext);

  /**
   * Returns the handles with which the object of the given context is edited.
   */
  List<GeometryHandler> getEditHandles(TLspEditContext aEditContext);

  /**
   * Returns the handle with which the object of the given context is created.
   */
  GeometryHandler getCreateHandle(TLspEditContext aEditContext);

  /**
   * Returns whether the given operation can be applied to the object of the given context.
   */
  boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aEditContext);

  /**
   * Applies the given operation to the object of the given context.
   *
   * @param aOperation         the operation to apply
   * @param aInteractionStatus whether the user interaction is still in progress or finished
   * @param aEditContext       the object and layer being edited
   * @return the result of the operation
   */
  EditOptions edit(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext);
}
