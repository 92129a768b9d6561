/*
 * Turns double-clicks in a view into animated zooms around the pointer. AWT and JavaFX mouse
 * events are wrapped as PointerEvents and routed through handleZoomEvent, which looks only at
 * events whose click count is 2. The press of a double-click is held in pendingPress and consumed.
 * A release that follows is consumed too, while a drag that follows first hands the held press to
 * the next controller, so that controller sees a complete press and drag.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.gui.BuiltinIcon;
import com.luciad.internal.lightspeed.view.gesture.MouseGestureDetector;
import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.lightspeed.view.gesture.controller.Interaction;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.core.geometry.screen.PointerCoordinates;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.AnimationManager;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javafx.event.Event;

/**
 * Controller that zooms in or out around the location that the user double-clicks.
 */
public class ZoomToController extends InputController {
  private MouseGestureDetector clickHandler;

  /**
   * Used only to build zoom animations, never to handle events.
   */
  private final Interaction zoomPicker = new CompositeController(false);
  private PointerEvent pendingPress;

  /**
   * Creates a new ZoomToController.
   */
  public ZoomToController() {
    setName(getClass().getName());
    setShortDescription("<html>Zoom-to Controller (<b>double-click</b>/<b>double-tap</b> to pan and zoom to a location on the screen)</html>");
    setIcon(new BuiltinIcon((short) 12));
    clickHandler = new MouseGestureDetector();
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent && handleZoomEvent(new AwtPointerEvent((MouseEvent) aEvent))) {
      return null;  // event consumed
    }
    return aEvent; // propagate to next controller
  }

  @Override
  public Event handleFXEventImpl(Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent && handleZoomEvent(new FxPointerEvent((javafx.scene.input.MouseEvent) aEvent))) {
      return null;  // event consumed
    }
    return aEvent; // propagate to next controller
  }

  private boolean handleZoomEvent(final PointerEvent aEvent) {
    // Single clicks, moves and other click counts pass straight on.
    if (aEvent.getClickCount() != 2) {
      return false;
    }

    switch (aEvent.getID()) {
      case MouseEvent.MOUSE_CLICKED:
        final double zoomFactor = aEvent.isLeftButton() ? 2 : .5;
        // The action captures this event and its factor (2 for the left button, 0.5 otherwise);
        // clickHandler decides when to run it.
        clickHandler.setDoubleClickAction(() -> {
          AnimationManager manager = AnimationManager.getInstance();
          double x = PointerCoordinates.getViewX(aEvent);
          double y = PointerCoordinates.getViewY(aEvent);
          Animation animation = zoomPicker.createAnimation(new TLcdXYPoint(x, y), zoomFactor, 1, true, false, getView());
          if (animation != null) {
            // createAnimation may return null, in which case nothing is queued; otherwise the
            // animation is keyed by the view's render style.
            manager.putAnimation(getView().getRenderStyle(), animation);
          }
        });
        // The raw event goes to the detector entry point that matches its toolkit.
        if (aEvent.getEvent() instanceof AWTEvent) {
          clickHandler.mouseClicked((MouseEvent) aEvent.getEvent());
        } else {
          clickHandler.handleFxMouseClicked((javafx.scene.input.MouseEvent) aEvent.getEvent());
        }
        // Falls through to return false, so the click itself still reaches the next controller.
        break;
      case MouseEvent.MOUSE_PRESSED:
        // Held back so the next controller does not see this press unless a drag follows.
        pendingPress = aEvent;
        return true;
      case MouseEvent.MOUSE_RELEASED:
        if (pendingPress == null) {
          // A release with no held press is passed on unchanged.
          break;
        }
        pendingPress = null;
        return true;
      case MouseEvent.MOUSE_DRAGGED:
        if (pendingPress != null) {
          // Replays the held press before the drag, which is then passed on by returning false, so
          // the next controller gets the press and then the drag in order.
          if (getNextController() != null) {
            if (pendingPress.getEvent() instanceof AWTEvent) {
              getNextController().handleAWTEvent((AWTEvent) pendingPress.getEvent());
            } else {
              getNextController().handleFXEvent((Event) pendingPress.getEvent());
            }
          }
          pendingPress = null;

        }
        break;
      default:
        break;
    }

    return false;
  }
}
