/*
 * Point handle for a three-point shape's intermediate point whose moves also place the end point.
 * It lets the base handle process the event, then copies each resulting operation in order and,
 * right after every MOVE, adds a second MOVE that carries the end-point identifier and the same
 * target. The event and request of the base result are passed back unchanged.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MidPointDragHandle extends PointEditHandle {

  final PolylineEditor2 editor;

  MidPointDragHandle(PolylineEditor2 aEditor, Object aGeometry, ILcdPoint aMidPointRef, ILcdModelReference aModelReference) {
    super(aGeometry, aMidPointRef, aModelReference);
    editor = aEditor;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    AwtEditHandleResult result = super.handleAWTEvent(aEvent, aEditContext);

    // Non-move operations are copied through as they are; only moves gain a companion.
    List<TLspEditOperation> handles = new ArrayList<>();

    // Every move of this handle also moves the end point to the same target
    for (TLspEditOperation editContext : result.getHandles()) {
      handles.add(editContext);

      if (editContext.getType() == TLspEditOperationType.MOVE) {
        TLspMoveDescriptor dragDescriptor = (TLspMoveDescriptor) editContext.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());

        // Create a new set of properties and override some of them
        Map<String, Object> properties = new HashMap<>(getProperties());
        // Copying this handle's properties and overriding only the identifier makes the editor
        // treat the extra operation as an end-point move.
        properties.put(HandlePropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);

        // The start point is left null; the editor's end-point case reads only the target, so the
        // end lands exactly where the intermediate point was dragged.
        TLspMoveDescriptor md = new TLspMoveDescriptor(
            TLspMoveDescriptor.Constraints.XY,
            getPointReference(),
            null,
            dragDescriptor.getTargetPoint()
        );

        properties.put(TLspEditOperationType.MOVE.getPropertyKey(), md);

        handles.add(new TLspEditOperation(TLspEditOperationType.MOVE, properties));
      }
    }

    return new AwtEditHandleResult(
        handles,
        result.getAwtEvent(),
        result.getRequest()
    );
  }

}
