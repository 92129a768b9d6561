/*
 * Point handle whose edit results get extra operations. Each MOVE operation tagged
 * INTERMEDIATE_POINT is followed by MOVE operations for START_POINT and END_POINT that carry the
 * same MoveOperation. The noIntermediate flag turns this off. The AWT and JavaFX result builders
 * rewrite their results the same way, keeping the event and query accessor of the superclass
 * result.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.edit.handle.PointHandle;
import com.luciad.view.lightspeed.edit.operation.AwtHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.operation.FxHandleResult;
import com.luciad.view.lightspeed.edit.operation.MoveOperation;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

class PolylineMidpointSource extends PointHandle {

  /**
   * When true, the superclass operations are passed through unchanged.
   */
  final boolean noIntermediate;
  final PolylineEditor editor;

  PolylineMidpointSource(PolylineEditor aEditor, Object aGeometry, ILcdPoint aPoint, ILcdModelReference aModelRef, boolean noIntermediate) {
    super(aGeometry, aPoint, aModelRef);
    this.editor = aEditor;
    this.noIntermediate = noIntermediate;
  }

  @Override
  protected AwtHandleResult createEditHandleResult(ILcdPoint aSourcePoint, AWTEvent aEvent, AWTEvent aOriginalEvent, ELspInteractionStatus aQueryAccessor, TLspEditContext aEditContext) {
    // The superclass builds the base result, and its operations are copied into a new list with
    // the extra operations added.
    AwtHandleResult result = super.createEditHandleResult(aSourcePoint, aEvent, aOriginalEvent, aQueryAccessor, aEditContext);
    List<TLspEditOperation> resultHandles = new ArrayList<>();
    for (TLspEditOperation handle : result.getOperations()) {
      addHandles(handle, noIntermediate, resultHandles);
    }
    return new AwtHandleResult(resultHandles, result.getAwtEvent(), result.getQueryAccessor());
  }

  @Override
  protected FxHandleResult createEditHandleResultFX(ILcdPoint aSourcePoint, Event aEvent, Event aOriginalEvent, ELspInteractionStatus aQueryAccessor, TLspEditContext aEditContext) {
    FxHandleResult result = super.createEditHandleResultFX(aSourcePoint, aEvent, aOriginalEvent, aQueryAccessor, aEditContext);
    List<TLspEditOperation> resultHandles = new ArrayList<>();
    for (TLspEditOperation handle : result.getOperations()) {
      addHandles(handle, noIntermediate, resultHandles);
    }
    return new FxHandleResult(resultHandles, result.getFxEvent(), result.getQueryAccessor());
  }

  private void addHandles(TLspEditOperation aHandle, boolean aNoIntermediate, Collection<TLspEditOperation> aHandles) {
    // The original operation always comes first. One intermediate MOVE becomes three operations:
    // intermediate, start, then end.
    aHandles.add(aHandle);

    //check if we need to add border points.
    if (!aNoIntermediate && aHandle.getProperties().get(PolylineHandleProperties.HANDLE_IDENTIFIER) == PolylineHandleType.INTERMEDIATE_POINT
        && aHandle.getType() == TLspEditOperationType.MOVE) {
      Map<String, Object> lProps;
      MoveOperation linePoint = (MoveOperation) (aHandle.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey()));
      lProps = new HashMap<>();
      lProps.put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.START_POINT);
      // The start and end operations share one MoveOperation instance with the intermediate one,
      // so all three apply the same start and target.
      lProps.put(TLspEditOperationType.MOVE.getPropertyKey(), linePoint);
      aHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, lProps));

      lProps = new HashMap<>();
      lProps.put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.END_POINT);
      lProps.put(TLspEditOperationType.MOVE.getPropertyKey(), linePoint);
      aHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, lProps));
    }
  }
}
