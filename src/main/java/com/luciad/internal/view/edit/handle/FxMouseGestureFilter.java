package com.luciad.internal.view.edit.handle;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * JavaFX-only filter keyed on a MouseButton. The default, NONE, matches every button.
 */
public class FxMouseGestureFilter {

  private MouseButton button = MouseButton.NONE;

  private boolean matchesButton(MouseEvent aEvent) {
    return button == MouseButton.NONE || aEvent.getButton() == button;
  }

  public MouseButton getButton() {
    return button;
  }

  public void setButton(MouseButton aButton) {
    button = aButton;
  }

  /**
   * Returns <code>true</code> if the given event is accepted.
   * If the event isn't accepted, it should be forwarded to other event handlers.
   *
   * @param aEvent an event stemming from user mouse interaction
   * @return <code>true</code> if the given event is accepted, <code>false</code> otherwise
   */
  public boolean accepts(MouseEvent aEvent, boolean aCtrlDown) {
    // With ctrl down, a click is accepted on the press; otherwise on the release. The button must
    // match in both cases.
    if (aCtrlDown) {
      return matchesButton(aEvent) && aEvent.getEventType() == MouseEvent.MOUSE_PRESSED;
    } else {
      return matchesButton(aEvent) && aEvent.getEventType() == MouseEvent.MOUSE_RELEASED;
    }
  }

  /**
   * Returns <code>true</code> if the given event is accepted.
   * If the event isn't accepted, it should be forwarded to other event handlers.
   *
   * @param aEvent an event stemming from user mouse interaction
   * @return <code>true</code> if the given event is accepted, <code>false</code> otherwise
   */
  public boolean acceptsRelease(MouseEvent aEvent, boolean aCtrlDown) {
    // Any release is accepted, whatever the button or ctrl flag.
    if (aCtrlDown) {
      return aEvent.getEventType() == MouseEvent.MOUSE_RELEASED;
    } else {
      return aEvent.getEventType() == MouseEvent.MOUSE_RELEASED;
    }
  }

  /**
   * Returns <code>true</code> if the given event is accepted as part of a drag.
   * If the aCtrlDown parameter is true, only drag events are accepted.
   *
   * @param aEvent     an event stemming from user mouse interaction
   * @param aCtrlDown  <code>true</code> if the modifier button is pushed, <code>false</code> otherwise
   * @return <code>true</code> if the given event is accepted, <code>false</code> otherwise
   */
  public boolean acceptsDrag(MouseEvent aEvent, boolean aCtrlDown) {
    // DRAG_DETECTED is accepted alongside MOUSE_DRAGGED in both modes. Without ctrl, presses and
    // moves also count; the button is never checked.
    if (aCtrlDown) {
      return aEvent.getEventType() == MouseEvent.MOUSE_DRAGGED || aEvent.getEventType() == MouseEvent.DRAG_DETECTED;
    } else {
      return aEvent.getEventType() == MouseEvent.MOUSE_PRESSED || aEvent.getEventType() == MouseEvent.MOUSE_MOVED || aEvent.getEventType() == MouseEvent.MOUSE_DRAGGED || aEvent.getEventType() == MouseEvent.DRAG_DETECTED;
    }
  }
}
