/*
 * Lets a user edit and create a buffer around a base shape. Handles and operations for the base
 * shape go to an internal point list editor, which works on a context whose geometry is the base
 * shape. Width changes from the outline handle are applied here. After each delegated edit the
 * buffer is invalidated, so its contour is derived again from the changed base shape.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.internal.view.lightspeed.editor.handle.TLinBufferOutlineHandle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor for {@link ILcd2DEditableGeoBuffer} instances: the base shape of the buffer (a point list) is
 * edited by a point list editor, and a handle on the outline changes the width of
 * the buffer. A buffer is created by creating its base shape and then dragging its width.
 */
public class TLspGeoBufferEditor extends ALspEditor {

  /**
   * editImpl applies a property change only when it carries this name.
   */
  private static final String WIDTH_PROPERTY_NAME = "width";

  /**
   * Handles every operation except width changes, always on the buffer's base shape.
   */
  private final TLsp2DPointListEditor baseShapeEditor = new TLsp2DPointListEditor();

  /**
   * Sets the creation mode of the base shapes of the buffers.
   *
   * @param aCreationMode the creation mode
   */
  public void setCreationMode(ELspCreationMode aCreationMode) {
    baseShapeEditor.setCreationMode(aCreationMode);
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableGeoBuffer;
  }

  /**
   * A new context built from the given one with the base shape as its geometry, so the point list
   * editor works on the base shape rather than the buffer.
   */
  private static TLspEditContext createBaseShapeContext(ILcdShape aBaseShape, TLspEditContext aContext) {
    TLspEditContext baseShapeContext = new TLspEditContext(aContext);
    baseShapeContext.setGeometry(aBaseShape);
    return baseShapeContext;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableGeoBuffer)) {
      return Collections.emptyList();
    }
    ILcd2DEditableGeoBuffer buffer = (ILcd2DEditableGeoBuffer) geometry;
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // When the base editor returns null, the outline handle is the only handle in the list.
    List<ALspEditHandle> baseHandles = baseShapeEditor.getEditHandles(createBaseShapeContext(buffer.getBaseShape(), aContext));
    if (baseHandles != null) {
      handles.addAll(baseHandles);
    }
    // Added after the base shape handles.
    handles.add(new TLinBufferOutlineHandle(buffer));
    return handles;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableGeoBuffer)) {
      return null;
    }
    ILcd2DEditableGeoBuffer buffer = (ILcd2DEditableGeoBuffer) geometry;
    ALspEditHandle baseCreateHandle = baseShapeEditor.getCreateHandle(createBaseShapeContext(buffer.getBaseShape(), aContext));
    // When the base shape cannot be created, no buffer can be created either.
    if (baseCreateHandle == null) {
      return null;
    }
    TLinBufferOutlineHandle widthHandle = new TLinBufferOutlineHandle(buffer);
    // While creating, moving the mouse sets the width, without dragging.
    widthHandle.setTranslateOnDrag(false);
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    handles.add(baseCreateHandle);
    handles.add(widthHandle);
    // The create handle runs the base shape's creation first and then the width handle.
    return new TLspStaticCreateHandle(buffer, handles);
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableGeoBuffer)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableGeoBuffer buffer = (ILcd2DEditableGeoBuffer) geometry;
    // Every property change is decided here and never reaches the base editor.
    if (aOperation.getType().equals(TLspEditOperationType.PROPERTY_CHANGE)) {
      TLspPropertyChangeDescriptor<Double> descriptor =
          (TLspPropertyChangeDescriptor<Double>) aOperation.getProperties().get(TLspEditOperationType.PROPERTY_CHANGE.getPropertyKey());
      if (descriptor != null && WIDTH_PROPERTY_NAME.equals(descriptor.getPropertyName()) && descriptor.getNewValue() != null) {
        // Negative widths are clamped: a new value of -5 sets the width to 0, and a value of 12.5
        // sets it to 12.5.
        buffer.setWidth(Math.max(0, descriptor.getNewValue()));
        return TLspEditOperationResult.SUCCESS;
      }
      // Fails for a missing descriptor, another property name or a null value.
      return TLspEditOperationResult.FAILED;
    }
    // Every other operation type, such as a move, is applied to the base shape.
    TLspEditOperationResult result = baseShapeEditor.edit(aOperation, aInteractionStatus, createBaseShapeContext(buffer.getBaseShape(), aContext));
    // The contour of the buffer follows its base shape.
    buffer.invalidateShape();
    // The base editor's result is returned unchanged, after the invalidation.
    return result;
  }
}
