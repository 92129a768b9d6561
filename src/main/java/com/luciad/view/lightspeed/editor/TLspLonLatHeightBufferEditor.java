/*
 * Adds width editing to the 3D point list editor for a lon-lat-height buffer. The superclass keeps
 * the handles and operations for the points of the axis. This class appends an outline handle
 * whose reference point is taken from the buffer, and it applies width property changes itself.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.internal.view.lightspeed.editor.handle.TLinBufferOutlineHandle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor for {@link TLcdLonLatHeightBuffer} instances: the points of the axis are edited as those of a
 * 3D point list, and a handle on the outline changes the width of the buffer.
 */
public class TLspLonLatHeightBufferEditor extends TLsp3DPointListEditor {

  /**
   * The only property name editImpl accepts for a width change.
   */
  private static final String WIDTH_PROPERTY_NAME = "width";

  /**
   * The superclass check and the buffer type check must both pass.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof TLcdLonLatHeightBuffer;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aEditContext) {
    // The superclass handles are copied into a new ArrayList so the outline handle can be appended
    // to it.
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>(super.getEditHandles(aEditContext));
    if (aEditContext.getGeometry() instanceof TLcdLonLatHeightBuffer) {
      // Only a buffer gets the width handle; any other geometry keeps just the superclass handles.
      handles.add(new TLinBufferOutlineHandle(aEditContext.getGeometry()) {
        @Override
        protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
          // The width is the distance from the axis.
          TLcdLonLatHeightBuffer buffer = (TLcdLonLatHeightBuffer) aObject;
          // The reference point is what calculateClosestPoint returns for the model point, the
          // buffer and the buffer's ellipsoid.
          return calculateClosestPoint(aModelPoint, buffer, buffer.getEllipsoid());
        }
      });
    }
    return handles;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aEditOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    // Only property changes on a buffer are handled here; every other case goes to the superclass.
    if (aEditOperation.getType().equals(TLspEditOperationType.PROPERTY_CHANGE) && aEditContext.getGeometry() instanceof TLcdLonLatHeightBuffer) {
      TLspPropertyChangeDescriptor<Double> descriptor =
          (TLspPropertyChangeDescriptor<Double>) aEditOperation.getProperties().get(TLspEditOperationType.PROPERTY_CHANGE.getPropertyKey());
      // Negative values are clamped, so a new value of -2 sets the width to 0.
      if (descriptor != null && WIDTH_PROPERTY_NAME.equals(descriptor.getPropertyName()) && descriptor.getNewValue() != null) {
        ((TLcdLonLatHeightBuffer) aEditContext.getGeometry()).setWidth(Math.max(0, descriptor.getNewValue()));
        return TLspEditOperationResult.SUCCESS;
      }
      // A property change on a buffer that is not a usable width change fails here instead of
      // reaching the superclass.
      return TLspEditOperationResult.FAILED;
    }
    // Everything else, such as moving the points of the axis, is left to the 3D point list editor.
    return super.editImpl(aEditOperation, aInteractionStatus, aEditContext);
  }
}
