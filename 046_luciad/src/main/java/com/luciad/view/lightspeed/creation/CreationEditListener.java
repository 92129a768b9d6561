/*
 * Applies an edit operation fired on the creation context, which HandleCreator.startCreation binds
 * to this listener, as the last step of a creation. It reads the object, view, layer and model
 * from the controller's editingSession, which must be non-null here. It applies the operation as
 * one FINISHED edit under the model's write lock and marks the object changed. The collected
 * changes are fired after the lock is released.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.LockUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.operation.EditRequest;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.internal.view.lightspeed.event.context.EventContextListener;

class CreationEditListener extends EventContextListener {

  final EditHandler editor;
  final HandleCreator controller;

  CreationEditListener(HandleCreator aCross, EditHandler anEditor) {
    controller = aCross;
    editor = anEditor;
  }

  @Override
  public void handleContext(TLspEditOperation aEventContext) {

    ILspInteractivePaintableLayer paintLayer = controller.editingSession.getPaintLayer();
    ILcdModel model = controller.editingSession.getModel();
    ILspView view = controller.editingSession.getView();
    Object domainObject = controller.editingSession.getDomainObject();
    // The operation finishes the creation
    EditRequest lastCreateRequest = EditRequest.FINISHED;
    // Apply the operation to the edit controller
    try (LockHandle lock = LockUtil.writeLock(model)) {
      // With hint 0 of 1 handles, the operation gets the FINISHED request. The null snapper skips
      // snapping, so the null candidate list is never touched.
      controller.applyCreateEvent( paintLayer, domainObject, view, null, model, editor, null, lastCreateRequest, 0, 1, aEventContext);
      model.elementChanged( domainObject, 1);
    }
    // Finish the edit
    model.fireCollectedModelChanges();

  }
}
