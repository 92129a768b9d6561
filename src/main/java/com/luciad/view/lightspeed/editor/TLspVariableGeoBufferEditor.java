/*
 * Edits a variable geo buffer by passing all the work to one point list editor. Each call wraps
 * the buffer's base shape in a new edit context built from the caller's context, then delegates
 * handle creation, the create handle and edit operations to it. A geometry that is not a variable
 * geo buffer gets an empty handle list, a null create handle or a FAILED result instead.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.shape.shape2D.ILcd2DEditableVariableGeoBuffer;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.Collections;
import java.util.List;

/**
 * Editor for {@link ILcd2DEditableVariableGeoBuffer} instances: the axis of the buffer (its base point
 * list) is edited by a point list editor; the widths at the axis points stay as they are, as the buffer
 * offers no way to set them.
 */
public class TLspVariableGeoBufferEditor extends ALspEditor {

  /**
   * One delegate serves every buffer. Each call hands it the relevant base shape in a fresh
   * context.
   */
  private final TLsp2DPointListEditor baseShapeEditor = new TLsp2DPointListEditor();

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableVariableGeoBuffer;
  }

  private static TLspEditContext createBaseShapeContext(Object aBaseShape, TLspEditContext aContext) {
    // The base shape is set on a new context, not on aContext, so the caller's context still names
    // the buffer as its geometry.
    TLspEditContext baseShapeContext = new TLspEditContext(aContext);
    baseShapeContext.setGeometry(aBaseShape);
    return baseShapeContext;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // The type is checked again here because this method can be reached without canEdit. A
    // non-buffer gets no handles.
    if (!(geometry instanceof ILcd2DEditableVariableGeoBuffer)) {
      return Collections.emptyList();
    }
    ILcd2DEditableVariableGeoBuffer buffer = (ILcd2DEditableVariableGeoBuffer) geometry;
    return baseShapeEditor.getEditHandles(createBaseShapeContext(buffer.getBaseShape(), aContext));
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableVariableGeoBuffer)) {
      return null;
    }
    ILcd2DEditableVariableGeoBuffer buffer = (ILcd2DEditableVariableGeoBuffer) geometry;
    return baseShapeEditor.getCreateHandle(createBaseShapeContext(buffer.getBaseShape(), aContext));
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableVariableGeoBuffer)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableVariableGeoBuffer buffer = (ILcd2DEditableVariableGeoBuffer) geometry;
    // The base shape is read on every call, so the edit reaches whatever base shape the buffer
    // holds at that moment.
    return baseShapeEditor.edit(aOperation, aInteractionStatus, createBaseShapeContext(buffer.getBaseShape(), aContext));
  }
}
