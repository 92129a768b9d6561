/*
 * Label editor that handles no editing itself: each ILspEditor call goes unchanged to one
 * StampLabelEditor. Handle creation, editability checks and applying operations all happen in the
 * delegate.
 */
package com.luciad.view.lightspeed.editor.label;

import com.luciad.internal.view.lightspeed.editor.label.StampLabelEditor;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.List;

/**
 * Label editor implementation that delegates all of its work to an internal label editor.
 */
public class TLspLabelEditor implements ILspEditor {

  /**
   * Each editor creates its own delegate when it is built, and the shown code never replaces it.
   * So every call on one instance reaches the same delegate.
   */
  private StampLabelEditor labelEditorDelegate = new StampLabelEditor();

  /**
   * All methods forward unchanged; results and exceptions of the delegate pass straight
   * through.
   */
  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    return labelEditorDelegate.getCreateHandle(aContext);
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext){
    return labelEditorDelegate.getEditHandles(aContext);
  }

  @Override
  public TLspEditOperationResult edit(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    // The operation, the interaction status and the context pass through as given, and the
    // delegate's result is returned without checking.
    return labelEditorDelegate.edit(aOperation, aInteractionStatus, aContext);
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return labelEditorDelegate.canEdit(aContext);
  }

  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aContext) {
    return labelEditorDelegate.canPerformOperation(aOperation, aContext);
  }
}
