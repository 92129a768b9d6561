/*
 * Handles one JavaFX event for a CurveHandleWrapper, applying the same logic as its AWT path. On
 * the owner's first pass it sends the delegate either a press retyped from the event or the
 * pending press followed by a release. It then forwards the event itself, and the first result
 * lists those handles, then the owner's handle group, then the delegate's own handles. Owner state
 * is changed directly, so it carries over between the dispatchers created for each event.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

import javafx.event.Event;
import javafx.scene.input.MouseEvent;

class FxEventDispatch implements Supplier {
  private final Event fxEvent;
  private final TLspEditContext context;
  final CurveHandleWrapper owner;

  public FxEventDispatch(CurveHandleWrapper aOwner, Event aFxEvent, TLspEditContext aContext) {
    owner = aOwner;
    fxEvent = aFxEvent;
    context = aContext;
  }

  @Override
  public Object get() {
    // Each call dispatches again, sending the event to the delegate once more and possibly
    // changing the owner's state.
    return dispatchFxEvent();
  }

  public FxEditHandleResult dispatchFxEvent() {
    Collection<TLspEditOperation> additionalHandles =  new ArrayList<>();
    // send press (and release) events to create the main curve
    if (owner.firstPass && fxEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent)fxEvent;
      if (fxEvent.getEventType() == MouseEvent.MOUSE_RELEASED ||
          owner.firstPass) {

        // A pending event is cast to a JavaFX MouseEvent, so in this path the pending event must
        // wrap one.
        MouseEvent inputEvent = owner.pendingEvent == null ?
                                owner.retypeMouseEvent(mouseEvent, MouseEvent.MOUSE_PRESSED) :
                                (MouseEvent)owner.pendingEvent.getEvent();
        FxEditHandleResult result = owner.delegate.handleFXEvent(inputEvent, context);
        if (result.getHandles() != null) {
          additionalHandles.addAll(result.getHandles());
        }
        if (owner.pendingEvent != null) {
          // The release is retyped from the press just sent, so both share one position.
          result = owner.delegate.handleFXEvent(owner.retypeMouseEvent(inputEvent, MouseEvent.MOUSE_RELEASED),
                                          context);
          if (result.getHandles() != null) {
            additionalHandles.addAll(result.getHandles());
          }
          // consume and remove
          owner.pendingEvent = null;
        }
      }
    }

    FxEditHandleResult handleResult = owner.delegate.handleFXEvent(fxEvent, context);

    // Clearing firstPass here means only one dispatcher per owner ever adds the handle group.
    if (owner.firstPass) {
      owner.firstPass = false;
      List<TLspEditOperation> newHandleGroups = new LinkedList<TLspEditOperation>();
      newHandleGroups.addAll(additionalHandles);
      newHandleGroups.add(owner.handleGroup);
      if (handleResult.getHandles() != null) {
        newHandleGroups.addAll(handleResult.getHandles());
      }

      FxEditHandleResult fxEditHandleResult =
          new FxEditHandleResult(newHandleGroups, handleResult.getFxEvent(), handleResult.getRequest());
      handleResult = fxEditHandleResult;
    }
    return handleResult;
  }
}
