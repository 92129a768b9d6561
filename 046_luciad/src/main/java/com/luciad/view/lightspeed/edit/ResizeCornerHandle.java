/*
 * A point handle on a label's corner that rewrites its own results so ResizableShapeEditTool
 * resizes the label instead of moving it. Results from process are tagged IN_PROGRESS, and results
 * from onDeactivate are tagged FINISHED. The rewrite runs only when the base handle's result
 * carries an event other than the incoming one and contains an XY-constrained MOVE request. That
 * request is then replaced by a single MOVE whose properties are a copy of its own plus
 * resizeCornerHandleKey. In every other case the base result is returned as is.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditContext2;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;

import java.awt.AWTEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.event.Event;

class ResizeCornerHandle extends PointEditHandle {
  /**
   * The handle tracks a LabelCornerPoint for the label in the context's model reference.
   */
  public ResizeCornerHandle(com.luciad.shape.shape2D.TextLabel aTextLabel, TLspEditContext aContext) {
    super(aTextLabel, new LabelCornerPoint(aTextLabel), aContext.getObjectContext().getModelReference());
  }

  @Override
  protected AwtEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aContext) {
    return wrapAwtResult(aEvent, super.onDeactivate(aEvent, aContext), ELspInteractionStatus.FINISHED);
  }

  @Override
  protected FxEditHandleResult onDeactivate(Event aEvent, TLspEditContext aContext) {
    return wrapFxResult(aEvent, super.onDeactivate(aEvent, aContext), ELspInteractionStatus.FINISHED);
  }

  @Override
  protected AwtEditHandleResult process(AWTEvent aEvent, TLspEditContext aContext) {
    return wrapAwtResult(aEvent, super.process(aEvent, aContext), ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  protected FxEditHandleResult process(Event aEvent, TLspEditContext aContext) {
    return wrapFxResult(aEvent, super.process(aEvent, aContext), ELspInteractionStatus.IN_PROGRESS);
  }

  private AwtEditHandleResult wrapAwtResult(AWTEvent aEvent, AwtEditHandleResult aResult, ELspInteractionStatus editRequest) {
    // When the result carries the very same event object, it is returned unwrapped.
    if (aResult.getAwtEvent() != aEvent) {
      EditHandleResult<?> processedResult = chooseAdapter(new AwtEventWrapper(aEvent), aResult, editRequest);
      // A null result means no XY move was found, so the base result stands.
      if (processedResult != null) {
        return (AwtEditHandleResult) processedResult;
      }
    }
    return aResult;
  }

  private FxEditHandleResult wrapFxResult(Event aEvent, FxEditHandleResult aResult, ELspInteractionStatus editRequest) {
    if (aResult.getFxEvent() != aEvent) {
      EditHandleResult<?> processedResult = chooseAdapter(new FxEventWrapper(aEvent), aResult, editRequest);
      if (processedResult != null) {
        return (FxEditHandleResult) processedResult;
      }
    }
    return aResult;
  }

  private EditHandleResult<?> chooseAdapter(EventWrapper aEventWrapper, EditHandleResult<?> aResult, ELspInteractionStatus editRequest) {
    // Only the first MOVE request in XY mode is converted. Every MOVE request must carry a
    // TLspMoveDescriptor under its operation name, or getKind throws. Single-axis moves stay plain
    // translations.
    for (EditContext2 request : aResult.getHandles()) {
      if (request.getOperation() == TLspEditOperationType.MOVE &&
          ((TLspMoveDescriptor) request.getProperties().get(request.getOperation().getName())).getKind() == TLspMoveDescriptor.Constraints.XY) {
        // mapEvent picks the AWT or JavaFX branch from the wrapper type. Both branches rebuild the
        // result around the base result's event, not the incoming one.
        return EventWrapper.mapEvent(aEventWrapper, o -> processAwt(request, (AWTEvent) aResult.getEvent(), editRequest), o -> processFx(request, (Event) aResult.getEvent(), editRequest));
      }
    }
    return null;
  }

  private AwtEditHandleResult processAwt(EditContext2 request, AWTEvent awtPhase, ELspInteractionStatus editRequest) {
    return (AwtEditHandleResult) createDerivedRequest(request, new AwtEventWrapper(awtPhase), editRequest);
  }

  private FxEditHandleResult processFx(EditContext2 request, Event fxPhase, ELspInteractionStatus editRequest) {
    return (FxEditHandleResult) createDerivedRequest(request, new FxEventWrapper(fxPhase), editRequest);
  }


  private EditHandleResult<?> createDerivedRequest(EditContext2 aEditContext, EventWrapper aEvent2, ELspInteractionStatus editRequest) {
    // The properties are copied, so the original request's map is not changed; the move descriptor
    // comes along so editImpl can read the target point.
    Map<String, Object> properties = new HashMap<String, Object>(aEditContext.getProperties());
    properties.put(ResizableShapeEditTool.resizeCornerHandleKey, true);
    EditContext2 request = new EditContext2(TLspEditOperationType.MOVE, properties);
    // The new result holds only the rewritten request, so any other requests in the base result
    // are dropped.
    return EventWrapper.mapEvent(aEvent2,
        o -> new AwtEditHandleResult(Collections.singletonList(request), (AWTEvent) o, editRequest),
        o -> new FxEditHandleResult(Collections.singletonList(request), (Event) o, editRequest)
    );
  }
}
