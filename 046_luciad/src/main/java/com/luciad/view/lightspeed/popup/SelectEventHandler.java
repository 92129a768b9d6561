/*
 * Turns pointer and keyboard events into selection, double-click and context actions, building on
 * the drag-rectangle handling of its base class. A press is only stored in controller.pressEvent.
 * Later events decide what it becomes: small moves are swallowed, a shift press that moves farther
 * is replayed into the base class as a rectangle drag, and a plain press that moves farther is
 * handed to the next controller. A release without such a drag replays the press and release as a
 * click. The gesture state is kept on the controller in pressEvent, pressHandled and contextPress,
 * and each path resets it.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.gui.ViewActionEvent;
import com.luciad.internal.lightspeed.viewsupport.EventSourceResolver;
import com.luciad.internal.view.interaction.DragRectangleController;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.KeyboardEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Set;

import javafx.event.Event;
import javafx.scene.Node;

/**
 * Handles {@code SelectController} controller's events.
 *
 */
class SelectEventHandler extends DragRectangleController {

  /**
   * Its package fields hold the gesture state that this handler reads and writes.
   */
  final SelectController controller;

  SelectEventHandler(SelectController aController) {
    controller = aController;
  }

  @Override
  protected boolean onMousePressed(final PointerEvent aMouseEvent) {
    // Each press starts a new gesture, so the flag from the previous one must not carry over.
    controller.pressHandled = false;
    boolean isShiftClick = EventWrapper.mapEvent(
      aMouseEvent,
      event -> controller.isShiftClick(event),
      event -> controller.isShiftClick2(event)
    );
    // A shift press is stored but not yet passed to the base class, and contextPress sends its
    // drags down the rectangle path.
    if (isShiftClick) {
      controller.contextPress = true;
      controller.pressEvent = aMouseEvent;
      return true;
    }
    // Extra clicks with no double-click action set are refused, and pressEvent and contextPress
    // stay as they were.
    if (aMouseEvent.getClickCount2() > 1) {
      // Double-click is only supported when controller.doubleClickAction is set
      if (controller.doubleClickAction == null) {
        return false;
      }
    }
    controller.contextPress = false;
    controller.pressEvent = aMouseEvent;
    // The press is claimed but the base class is not told; that waits until drag or release shows
    // what the gesture is.
    return true;
  }

  @Override
  protected boolean onMouseDragged(PointerEvent aMouseEvent) {
    if (controller.contextPress) {
      // isDragged is true while the pointer stays within the threshold on both axes. With a
      // threshold of 3 and a press at (100,100), a move to (102,99) is swallowed here, while
      // (105,100) goes on.
      if (isDragged(aMouseEvent)) {
        return true;
      }
      // The first move beyond the threshold replays the stored press into the base class exactly
      // once; every later drag goes straight to the base.
      if (!controller.pressHandled) {
        controller.pressHandled = true;
        if (controller.pressEvent != null) {
          super.onMousePressed(controller.pressEvent);
        }
      }
      return super.onMouseDragged(aMouseEvent);
    } else if (!controller.pressHandled) {
      if (isDragged(aMouseEvent)) {
        return true;
      }
      controller.pressHandled = true;
      if (controller.getNextController() != null && controller.pressEvent != null) {
        // consumeEvent runs the AWT or FX branch according to the current event, and the stored
        // press is cast to that toolkit's type, so both must come from the same toolkit.
        EventWrapper.consumeEvent(aMouseEvent,
          event -> controller.getNextController().handleAWTEvent((AWTEvent) controller.pressEvent.getEvent()),
          event -> controller.getNextController().handleFXEvent((Event) controller.pressEvent.getEvent())
        );
      }
    }
    return false;
  }

  @Override
  protected boolean onMouseReleased(final PointerEvent aMouseEvent) {
    if (controller.contextPress) {
      // A shift gesture that became a drag: the base class finishes the rectangle first, then the
      // context action may run if the release is a popup trigger.
      if (controller.pressHandled) {
        boolean result = super.onMouseReleased(aMouseEvent);
        EventWrapper.consumeEvent(aMouseEvent,
          event -> {
            // A null source skips the context action.
            Object eventSource = EventSourceResolver.resolveEventSource(event, controller.getView());
            if (controller.contextAction != null &&
                controller.contextAction.isEnabled() &&
                controller.isPopupTrigger(event) &&
                eventSource != null) {
              ViewActionEvent actionEvent = new ViewActionEvent(this, (Component) eventSource,
                                                        1001,
                                                        "ContextAction",
                                                        aMouseEvent.getModifiers2(),
                                                        aMouseEvent.getPoint2());
              controller.contextAction.actionPerformed(actionEvent);
            }
          },
          event -> {
            // The FX path uses the view's node as the source, which needs the view to be a
            // TLspFXView.
            Node eventSource = ((TLspFXView) controller.getView()).getFXNode();
            if (controller.contextAction != null &&
                controller.contextAction.isEnabled() &&
                controller.isPopupTrigger2(event) &&
                eventSource != null) {
              ViewActionEvent actionEvent = new ViewActionEvent(eventSource,
                1001,
                "ContextAction",
                aMouseEvent.getModifiers2(),
                aMouseEvent.getPoint2());
              controller.contextAction.actionPerformed(actionEvent);
            }
          }
        );
        return result;
      }
      // A shift press released within the threshold is treated as a click.
      return handleClick(aMouseEvent);
    }
    // The press was given to the next controller, so this release only resets the state.
    if (controller.pressHandled) {
      controller.pressHandled = false;
      controller.pressEvent = null;
      return false;
    }

    return handleClick(aMouseEvent);
  }

  private boolean handleClick(final PointerEvent aMouseEvent) {
    // Without a stored press there is nothing to replay, and the state is reset below.
    if (controller.pressEvent != null) {
      if (aMouseEvent.getClickCount2() > 1) {
        // Double-click is only supported when controller.doubleClickAction is set
        if (controller.doubleClickAction == null) {
          return false;
        }
      }
      return EventWrapper.mapEvent(aMouseEvent,
        event -> {
          Object eventSource = EventSourceResolver.resolveEventSource(event, controller.getView());
          // The double-click action runs only for exactly two clicks. A triple click with the
          // action set passes the check above, fails here and falls through to a normal select.
          if (controller.doubleClickAction != null &&
              controller.doubleClickAction.isEnabled() &&
              aMouseEvent.getClickCount2() == 2 &&
              eventSource != null) {
            ViewActionEvent actionEvent = new ViewActionEvent(SelectEventHandler.this, (Component) eventSource,
                                                      1001,
                                                      "DoubleClickAction",
                                                      aMouseEvent.getModifiers2(),
                                                      aMouseEvent.getPoint2());
            controller.doubleClickAction.actionPerformed(actionEvent);
            // This path returns before pressEvent is cleared and without the base class seeing the
            // press.
            return true;
          }

          // Press and release are replayed in this order so the base class sees a complete pair
          // for the click.
          super.onMousePressed(controller.pressEvent);
          boolean result = super.onMouseReleased(aMouseEvent);

          // The context action runs after the replay, and only for a popup trigger with a resolved
          // source.
          if (controller.contextAction != null &&
              controller.isPopupTrigger(event) &&
              controller.contextAction.isEnabled() &&
              eventSource != null) {
            ViewActionEvent actionEvent = new ViewActionEvent(SelectEventHandler.this, (Component) eventSource,
                                                      1001,
                                                      "ContextAction",
                                                      aMouseEvent.getModifiers2(),
                                                      aMouseEvent.getPoint2());
            controller.contextAction.actionPerformed(actionEvent);
          }

          controller.pressEvent = null;
          return result;
        },
        event -> {
          // Unlike the AWT branch, the FX branch has no source check; the view's node is used as
          // the source directly.
          if (controller.doubleClickAction != null &&
              controller.doubleClickAction.isEnabled() &&
              aMouseEvent.getClickCount2() == 2) {
            ViewActionEvent actionEvent = new ViewActionEvent(((TLspFXView) controller.getView()).getFXNode(),
                                                      1001,
                                                      "DoubleClickAction",
                                                      aMouseEvent.getModifiers2(),
                                                      aMouseEvent.getPoint2());
            controller.doubleClickAction.actionPerformed(actionEvent);
            return true;
          }

          super.onMousePressed(controller.pressEvent);
          boolean result = super.onMouseReleased(aMouseEvent);

          if (controller.contextAction != null &&
              controller.isPopupTrigger2(event) &&
              controller.contextAction.isEnabled()) {
            ViewActionEvent actionEvent = new ViewActionEvent(((TLspFXView) controller.getView()).getFXNode(),
                                                      1001,
                                                      "ContextAction",
                                                      aMouseEvent.getModifiers2(),
                                                      aMouseEvent.getPoint2());
            controller.contextAction.actionPerformed(actionEvent);
          }

          controller.pressEvent = null;
          return result;
        }
      );
    }
    // Reached only when no press was stored.
    controller.pressHandled = false;
    controller.pressEvent = null;
    return false;
  }

  @Override
  protected boolean onMouseClicked(PointerEvent aMouseEvent) {
    // Uses the same gate as the press handler, so multi-clicks without a double-click action are
    // refused here too.
    if (aMouseEvent.getClickCount2() > 1) {
      // Double-click is only supported when controller.doubleClickAction is set
      if (controller.doubleClickAction == null) {
        return false;
      }
    }
    return super.onMouseClicked(aMouseEvent);
  }

  @Override
  protected boolean onTouchMoved(KeyboardEvent aKeyEvent) {
    // Escape clears the whole selection and is consumed; other keys go to the base class.
    if (aKeyEvent.isEscapeKey()) {
      controller.selectionHandler.clearSelection(controller.getView());
      return true;
    } else {
      return super.onTouchMoved(aKeyEvent);
    }
  }

  @Override
  protected void traceRectangle(PointerEvent aMouseEvent, Rectangle aRect) {
    final PopupAnchor input;
    // Before any drag the gesture counts as a click at the pointer; once pressHandled is set, the
    // traced rectangle is used.
    if (!controller.pressHandled) {
      input = new PointSelectInput(aMouseEvent.getPoint2());
    } else {
      input = new RectangleSelectInput(aMouseEvent.getPoint2(), aRect);
    }

    EventWrapper.consumeEvent(aMouseEvent,
      event -> {
        Set<TLspPaintRepresentation> paintRepresentations = controller.collectRepresentations(event,
                input,
                controller.getView());
        // Per SelectController, ALT gives CHOOSE and anything else gives DEFAULT. The action
        // defaults to REPLACE and becomes INVERT with SHIFT, unless the other modifier test
        // applies first.
        SelectMode selectMode = controller.resolveMode(event, input, paintRepresentations);
        SelectionMode selAction = controller.resolveAction(event, input, paintRepresentations, selectMode);
        controller.selectionHandler.select(input,
                                           paintRepresentations,
                                           selectMode,
                                           selAction,
                                           controller.getView());
      },
      event -> {
        Set<TLspPaintRepresentation> paintRepresentations = controller.collectRepresentations(event,
          input,
          controller.getView());
        SelectMode selectMode = controller.resolveMode(event, input, paintRepresentations);
        SelectionMode selAction = controller.resolveAction(event, input, paintRepresentations, selectMode);
        controller.selectionHandler.select(input,
                                           paintRepresentations,
                                           selectMode,
                                           selAction,
                                           controller.getView());
      }
    );
  }

  /**
   * Despite its name, this is true only while a press is stored and the pointer is within the
   * sensitivity on both axes, meaning it has not yet moved far enough to count as a drag.
   */
  private boolean isDragged(PointerEvent aMouseEvent) {
    return controller.pressEvent != null &&
           Math.abs(aMouseEvent.getPointerX() - controller.pressEvent.getPointerX()) <= getMouseDraggedSensitivity() &&
           Math.abs(aMouseEvent.getPointerY() - controller.pressEvent.getPointerY()) <= getMouseDraggedSensitivity();
  }
}
