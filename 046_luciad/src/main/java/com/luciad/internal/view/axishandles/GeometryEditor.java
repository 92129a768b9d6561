/*
 * Sends one edit operation from an OperationContext to one of four subclass hooks: move a vertex,
 * insert a vertex, remove a vertex, or create the shape. editImpl first checks supportsEdit and
 * then branches on the operation type. It reads that operation's descriptor from the context
 * properties under the type's property key. The key given to the constructor names a property that
 * holds the index of a dragged vertex. When a move has no such index, the shape is created or
 * transformed instead. Unsupported contexts, missing data and other operation types all return
 * EditOptions.NONE.
 */
package com.luciad.internal.view.axishandles;

import com.luciad.internal.view.edit.axishandles.transform.TransformMode;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.edit.handle2.OperationContext;

/**
 * Utility class performing edit operations on a range of input shape types.
 *
 * @param <T> shape type on which the {@link GeometryEditor} performs edits.
 *
 */
public abstract class GeometryEditor<T extends ILcdPointList> {

  /**
   * Property key under which the operation context stores the Integer index of the vertex being
   * moved.
   */
  private final Object key;

  public GeometryEditor(Object aKey) {
    key = aKey;
  }

  /**
   * Returns whether this editor can edit the geometry of the given edit context.
   *
   * @param aCheckedEditContext input edit context.
   *
   * @return whether this editor can edit the geometry of the given edit context.
   */
  public abstract boolean supportsEdit(TLspEditContext aCheckedEditContext);

  protected abstract EditOptions moveVertex(T aShape, int aIndex, ILcdPoint aVertexPosition);

  protected abstract EditOptions insertVertex(T aShape, int aIndex, ILcdPoint aVertexPosition);

  protected abstract EditOptions removeVertex(T aShape, int aIndex);

  protected abstract EditOptions createShape(T aShape, ILcdPoint aStartPoint, ILcdPoint aTargetPoint, ILcdModelReference aModelReference, TransformMode aTransformMode);

  public EditOptions editImpl(OperationContext aOperationContext, ELspInteractionStatus aEditRequest, TLspEditContext aViewEdit) {
    if (!supportsEdit(aViewEdit)) {
      return EditOptions.NONE;
    }
    // Unchecked cast: at runtime it only checks ILcdPointList, so supportsEdit must accept only
    // contexts whose geometry really is a T.
    T shape = (T) aViewEdit.getGeometry();
    TLspEditOperationType type = aOperationContext.getOperation();
    if (type.equals(TLspEditOperationType.MOVE)) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperationContext.getProperties().get(type.getPropertyKey());
      ILcdPoint start = descriptor.getStartPoint();
      ILcdPoint end = descriptor.getTargetPoint();

      Integer pointIndex = (Integer) aOperationContext.getProperties().get(key);
      // With no vertex index, a move that has a start point creates or transforms the shape from
      // start to end, using the TransformMode property or DEFAULT when that property is absent;
      // without a start point nothing happens.
      if (pointIndex == null) {
        if (start != null) {
          TransformMode transformMode = (TransformMode) aOperationContext.getProperties().get(TransformMode.class);
          if (transformMode == null) {
            transformMode = TransformMode.DEFAULT;
          }
          return createShape(shape, start, end, aViewEdit.getObjectContext().getModelReference(), transformMode);
        }
        else {
          return EditOptions.NONE;
        }
      }
      else {
        return moveVertex(shape, pointIndex, end);
      }
    }
    else if (type.equals(TLspEditOperationType.INSERT_POINT)) {
      ModelPointRef modelPoint = (ModelPointRef) aOperationContext.getProperties().get(type.getPropertyKey());
      ILcdPoint pt = modelPoint.getPoint();
      Integer idx = modelPoint.getIndex();
      // A missing index appends the point, so for a shape with 4 points the new vertex goes in at
      // index 4, after the last one.
      if (idx == null) {
        idx = shape.getPointCount();
      }
      return insertVertex(shape, idx, pt);
    }
    else if (type.equals(TLspEditOperationType.REMOVE_POINT)) {
      Integer idx = ((ModelPointRef) aOperationContext.getProperties().get(type.getPropertyKey())).getIndex();
      // Removal needs an explicit index; unlike insertion, it has no default position.
      if (idx == null) {
        return EditOptions.NONE;
      }
      else {
        return removeVertex(shape, idx);
      }
    }
    return EditOptions.NONE;
  }
}
