/*
 * Keeps a create interaction going until the first press and then switches itself off. Every AWT
 * and JavaFX event gets the IN_PROGRESS status. A mouse press, or an unconsumed touch-down, clears
 * the active flag that isActive reports. A touch-down passes on an event with that touch point
 * marked consumed. A mouse press passes on a null event. Other events pass through unchanged.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.handle.TouchPointUtil;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

class CreateEventHandler extends GeometryHandler {

  /**
   * Starts true, and this class only ever sets it to false. Once any press has arrived, isActive
   * keeps returning false for the rest of this instance's life.
   */
  private boolean active = true;

  final ShapeEditorHost owner;

  CreateEventHandler(ShapeEditorHost owner, Object identifier) {
    super(identifier);
    this.owner = owner;
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent event, TLspEditContext context) {
    if (event instanceof TransformableAwtEvent) {
      TLcdTouchPoint te = ((TransformableAwtEvent) event).getTouchPoint();
      // Only an unconsumed DOWN deactivates the handler. Touch points that are already consumed,
      // or in any other state, are forwarded as they came.
      if (!te.isConsumed() && te.getState() == TouchPointState.DOWN) {
        active = false;
        // The event passed on is the one TouchPointUtil.markTouchConsumed builds for this touch
        // point, not the incoming event.
        return EventDispatch.createAwtViewEvent(
            TouchPointUtil.markTouchConsumed((TransformableAwtEvent) event, te), ELspInteractionStatus.IN_PROGRESS
        );
      } else {
        return EventDispatch.createAwtViewEvent(event, ELspInteractionStatus.IN_PROGRESS);
      }
    } else if (event instanceof MouseEvent) {
      // A press is answered with a null event instead of the mouse event. Any other mouse event
      // falls through to the final return unchanged.
      if (event.getID() == MouseEvent.MOUSE_PRESSED) {
        active = false;
        return EventDispatch.createAwtViewEvent((AWTEvent) null, ELspInteractionStatus.IN_PROGRESS);
      }
    }
    return EventDispatch.createAwtViewEvent(event, ELspInteractionStatus.IN_PROGRESS);
  }


  @Override
  public FxEditHandleResult handleFXEvent(javafx.event.Event event, TLspEditContext context) {
    if (event instanceof javafx.scene.input.MouseEvent) {
      // Mirrors the AWT mouse branch: the press deactivates the handler and is answered with a
      // null event.
      if (event.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
        active = false;
        return EventDispatch.createFxViewEvent((Event) null, ELspInteractionStatus.IN_PROGRESS);
      }
    }
    return EventDispatch.createFxViewEvent(event, ELspInteractionStatus.IN_PROGRESS);
  }

  /**
   * This handler supplies no style targets, whatever the line type.
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType editLineType) {
    return Collections.emptyList();
  }
}
