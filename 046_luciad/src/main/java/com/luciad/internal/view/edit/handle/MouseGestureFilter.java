package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.PointerEvent;

import java.awt.event.MouseEvent;

/**
 * Filters mouse events by button mask and event type, for AWT and JavaFX events. Each PointerEvent
 * overload dispatches to the matching AWT or JavaFX overload through EventWrapper.
 */
public class MouseGestureFilter {
  private MouseButtonMask button = MouseButtonMask.ANY;

  /**
   * Returns the button mask that is accepted by this filter.
   * The <code>ANY</code> mask is accepted by default.
   *
   * @return the button mask that is accepted by this filter
   */
  public MouseButtonMask getButton() {
    return button;
  }

  /**
   * Sets the button that is accepted by this filter.
   * The <code>ANY</code> button is accepted by default.
   *
   * @param aButton the button that is accepted by this filter
   */
  public void setButton(MouseButtonMask aButton) {
    button = aButton;
  }

  /**
   * Returns <code>true</code> if the given event is accepted.
   * If the event isn't accepted, it should be forwarded to other event handlers.
   *
   * @param aEvent an event stemming from user mouse interaction
   * @return <code>true</code> if the given event is accepted, <code>false</code> otherwise
   */
  public boolean accepts(MouseEvent aEvent, boolean ctrlDown) {
    // With ctrl down, a click is accepted on the press; otherwise it is accepted on the release.
    // Both cases also require the button mask to match.
    if (ctrlDown) {
      return button.matches(aEvent) && aEvent.getID() == MouseEvent.MOUSE_PRESSED;
    } else {
      return button.matches(aEvent) && aEvent.getID() == MouseEvent.MOUSE_RELEASED;
    }
  }

  public boolean accepts(javafx.scene.input.MouseEvent aEvent, boolean ctrlDown) {
    if (ctrlDown) {
      // JavaFX events are matched on the event's button, while AWT events are matched on the
      // held-button modifier bits.
      return button.matches2(aEvent) && aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED;
    } else {
      return button.matches2(aEvent) && aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED;
    }
  }

  public boolean accepts(PointerEvent<?> aEvent, boolean ctrlDown) {
    return EventWrapper.mapEvent(aEvent,
                                 awtEvent -> accepts(awtEvent, ctrlDown),
                                 fxEvent -> accepts(fxEvent, ctrlDown));
  }

  /**
   * Returns <code>true</code> if the given event is accepted.
   * If the event isn't accepted, it should be forwarded to other event handlers.
   *
   * @param aEvent an event stemming from user mouse interaction
   * @return <code>true</code> if the given event is accepted, <code>false</code> otherwise
   */
  public boolean acceptsRelease(MouseEvent aEvent, boolean ctrlDown) {
    // Accepts any release, whatever the button mask; ctrlDown does not affect the result.
    return aEvent.getID() == MouseEvent.MOUSE_RELEASED;
  }

  public boolean acceptsRelease(javafx.scene.input.MouseEvent aEvent, boolean ctrlDown) {
    return aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED;
  }

  public boolean acceptsRelease(PointerEvent<?> aEvent, boolean ctrlDown) {
    return EventWrapper.mapEvent(aEvent,
                                 awtEvent -> acceptsRelease(awtEvent, ctrlDown),
                                 fxEvent -> acceptsRelease(fxEvent, ctrlDown));
  }

  /**
   * Returns <code>true</code> if the given event is accepted as part of a drag.
   * If the ctrlDown parameter is true, only mouse dragged events are accepted.
   *
   * @param aEvent   an event stemming from user mouse interaction
   * @param ctrlDown <code>true</code> if the modifier button is pushed, <code>false</code> otherwise
   * @return <code>true</code> if the given event is accepted, <code>false</code> otherwise
   */
  public boolean acceptsDrag(MouseEvent aEvent, boolean ctrlDown) {
    // The button mask is not consulted here. With ctrl down only dragged events count; otherwise
    // presses and moves count as well.
    if (ctrlDown) {
      return aEvent.getID() == MouseEvent.MOUSE_DRAGGED;
    } else {
      return aEvent.getID() == MouseEvent.MOUSE_PRESSED ||
             aEvent.getID() == MouseEvent.MOUSE_MOVED ||
             aEvent.getID() == MouseEvent.MOUSE_DRAGGED;
    }
  }

  public boolean acceptsDrag(javafx.scene.input.MouseEvent aEvent, boolean ctrlDown) {
    if (ctrlDown) {
      return aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_DRAGGED;
    } else {
      return aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED ||
             aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_MOVED ||
             aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_DRAGGED;
    }
  }

  public boolean acceptsDrag(PointerEvent<?> aEvent, boolean ctrlDown) {
    return EventWrapper.mapEvent(aEvent,
                                 awtEvent -> acceptsDrag(awtEvent, ctrlDown),
                                 fxEvent -> acceptsDrag(fxEvent, ctrlDown));
  }
}
