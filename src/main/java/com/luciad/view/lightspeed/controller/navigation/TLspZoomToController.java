package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.lightspeed.view.controller.ClickActionHandler;
import com.luciad.internal.lightspeed.view.controller.navigation.CompositeNavigationController;
import com.luciad.internal.view.lightspeed.controller.javafx.AbstractMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.ILcdAnimation;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javafx.event.Event;

/**
 * <p>
 * The {@code TLspZoomToController} class implements interactive zooming to a
 * given position on the screen on a double-click. The zoom factor applied will
 * be either 1/2 or 2, depending on the modifier state of the event.
 * </p>
 */
public class TLspZoomToController extends ALspNavigationController {

  private ClickActionHandler clickHandler;
  private final CompositeNavigationController navigationModel = new CompositeNavigationController(false);
  private AbstractMouseEvent pendingEvent;

  /**
   * Creates a new TLspZoomToController.
   */
  public TLspZoomToController() {
    setName(getClass().getName());
    setShortDescription("<html>Zoom-to Controller (<b>double-click</b>/<b>double-tap</b> to pan and zoom to a location on the screen)</html>");
    setIcon(new TLcdGUIIcon((short) 12));
    clickHandler = new ClickActionHandler();
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    if (aAWTEvent instanceof MouseEvent) {
      if (handleMouse(new AwtMouseEvent((MouseEvent) aAWTEvent))) {
        return null;
      }
    }
    return aAWTEvent;
  }

  @Override
  public Event handleFXEventImpl(Event aFXEvent) {
    if (aFXEvent instanceof javafx.scene.input.MouseEvent) {
      if (handleMouse(new FxMouseEvent((javafx.scene.input.MouseEvent) aFXEvent))) {
        return null;
      }
    }
    return aFXEvent;
  }

  private boolean handleMouse(AbstractMouseEvent aEvent) {
    // Only events carrying a click count of 2 are handled; all others go to the next controller.
    if (aEvent.getClickCount() != 2) {
      return false;
    }

    switch (aEvent.getID()) {
      case MouseEvent.MOUSE_CLICKED:
        // Determine the zoom factor: 2 for the primary (left) button, else 1/2
        double zoomFactor = (aEvent.isPrimaryButton() ? 2 : 0.5);
        // The action is handed to the click handler rather than run at once; the handler decides
        // when it fires.
        clickHandler.setClickAction(() -> {
          ALcdAnimationManager animationManager = ALcdAnimationManager.getInstance();
          double x = TLinHandleSupport.getX(aEvent);
          double y = TLinHandleSupport.getY(aEvent);
          ILcdAnimation zoomToAnimation = navigationModel.zoomToPointAnimation(
                  new TLcdXYPoint(x, y), zoomFactor, 1, true, false, getView());
          if (zoomToAnimation != null) {
            animationManager.putAnimation(
                    getView().getViewXYZWorldTransformation(), zoomToAnimation);
          }
        });
        if (aEvent.getEvent() instanceof AWTEvent) {
          clickHandler.mouseClicked((MouseEvent) aEvent.getEvent());
        } else {
          clickHandler.handleFXMouseClicked((javafx.scene.input.MouseEvent) aEvent.getEvent());
        }
        // The click is not consumed, so later controllers still see it.
        return false;
      case MouseEvent.MOUSE_PRESSED:
        // The press is held back until it is known whether a drag follows.
        pendingEvent = aEvent;
        // gobble-up the press; it is forwarded to the next controller when a drag follows
        return true;
      case MouseEvent.MOUSE_RELEASED:
        // A release without a held press belongs to another controller and is passed on.
        if (pendingEvent == null) {
          return false;
        }
        pendingEvent = null;
        //gobble-up
        return true;
      case MouseEvent.MOUSE_DRAGGED:
        if (pendingEvent != null) {
          // a drag followed the press: send the pending press event to the next controller and reset the pending event
          if (getNextController() != null) {
            if (pendingEvent.getEvent() instanceof AWTEvent) {
              getNextController().handleAWTEvent((AWTEvent) pendingEvent.getEvent());
            } else {
              getNextController().handleFXEvent((Event) pendingEvent.getEvent());
            }
          }
          pendingEvent = null;
        }
        return false;
    }

    return false;
  }
}
