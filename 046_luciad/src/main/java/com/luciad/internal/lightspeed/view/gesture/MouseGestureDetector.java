/*
 * Turns AWT and JavaFX mouse clicks into single-click or double-click actions, and offers static
 * predicates that classify wrapped mouse events. A click with count 2 runs the double-click action
 * at once; any other count schedules a one-shot check after the desktop's multi-click interval. If
 * a double click arrives while that check is pending, suppressNextClick makes the check skip the
 * single-click action once, so the double click does not also fire a single click. The AWT path
 * schedules the check with a Swing timer, and the JavaFX path with ClickTimerTask. The filter
 * methods hand an EventWrapper to EventWrapper.mapEvent with one AWT predicate and one JavaFX
 * predicate.
 */
package com.luciad.internal.lightspeed.view.gesture;

import com.luciad.input.awt.TransformableAwtEvent;
import com.luciad.internal.view.event.common.EventWrapper;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javafx.event.Event;
import javafx.scene.input.MouseButton;

import javax.swing.SwingUtilities;

/**
 * Utility to detect simple, awt or jfx mouse events.
 */
public class MouseGestureDetector {

  /**
   * Set when a double click fires while a single-click check is still pending. That check
   * then skips its action once and clears the flag.
   */
  boolean suppressNextClick = false;
  /**
   * Set while a single-click check is scheduled and has not run yet.
   */
  boolean singleClickPending = false;
  /**
   * Package-private so ClickTimerTask can read and run it; when null, the check only updates the
   * flags.
   */
  Runnable singleClickAction;
  private Runnable doubleClickAction;

  public Runnable getSingleClickAction() {
    return singleClickAction;
  }

  public void setSingleClickAction(Runnable singleClickAction) {
    this.singleClickAction = singleClickAction;
  }

  public Runnable getDoubleClickAction() {
    return doubleClickAction;
  }

  public void setDoubleClickAction(Runnable doubleClickAction) {
    this.doubleClickAction = doubleClickAction;
  }

  /**
   * The Swing timer's listener runs on the event dispatch thread, so the flags it touches are
   * shared with this handler through that thread.
   */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      if (doubleClickAction != null) {
        doubleClickAction.run();
      }
      // Example: a click with count 1 sets singleClickPending; a count-2 click within the interval
      // runs the double action and copies true here; when the timer fires it clears both flags and
      // skips the single action.
      suppressNextClick = singleClickPending;
    } else {
      // schedule possible single click actions.
      Integer delay = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
      // Any count other than 2 lands here, so a triple click (count 3) schedules another
      // single-click check.
      javax.swing.Timer timer = new javax.swing.Timer(delay, e1 -> {
        singleClickPending = false;
        if (suppressNextClick) {
          suppressNextClick = false;
        } else if (singleClickAction != null) {
          singleClickAction.run();
        }
      });
      // One-shot: the check must run once per click, not every interval.
      timer.setRepeats(false);
      // Set before start so a double click arriving before the timer fires finds the check
      // pending.
      singleClickPending = true;
      timer.start();

    }
  }

  /**
   * Same logic as mouseClicked, but the check runs through ClickTimerTask, which posts it back to
   * the FX application thread.
   */
  public void handleFxMouseClicked(javafx.scene.input.MouseEvent e) {
    if (e.getClickCount() == 2) {
      if (doubleClickAction != null) {
        doubleClickAction.run();
      }
      suppressNextClick = singleClickPending;
    } else {
      // schedule possible single click actions.
      Integer delay = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
      // Each single click creates its own Timer and thread; ClickTimerTask cancels that Timer
      // after posting its work, so the thread ends.
      java.util.Timer timer = new java.util.Timer();
      singleClickPending = true;
      timer.schedule(new ClickTimerTask(this, timer), delay.intValue());

    }
  }

  public static boolean isAwtDoubleClick(AWTEvent event) {
    if (event instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) event;
      // Only the release of a click with count exactly 2 matches, so the double click is reported
      // once and a count of 3 gives false.
      return me.getClickCount() == 2 && me.getID() == MouseEvent.MOUSE_RELEASED;
    } else if (event instanceof TransformableAwtEvent) {
      return false;
    }
    return false;
  }

  public static boolean isFxDoubleClick(Event event) {
    if (event instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent fxMouseEvent = (javafx.scene.input.MouseEvent) event;
      return fxMouseEvent.getClickCount() == 2 && fxMouseEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED;
    }
    return false;
  }

  public static boolean isDoubleClickFilter(EventWrapper<?> eventWrapper) {
    // The Boolean from mapEvent is unboxed, so the method needs a non-null result from the chosen
    // predicate.
    return (Boolean) EventWrapper.mapEvent(
        eventWrapper,
        event -> {
          return isAwtDoubleClick((AWTEvent) event);
        }, event -> {
          return isFxDoubleClick((Event) event);
        }
    );
  }

  public static boolean isAwtLeftClick(AWTEvent event) {
    // No event id or click count check: any AWT mouse event with the left button counts, including
    // presses and drags.
    return event instanceof MouseEvent && SwingUtilities.isLeftMouseButton((MouseEvent) event);
  }

  public static boolean isFxLeftClick(Event event) {
    return event instanceof javafx.scene.input.MouseEvent && ((javafx.scene.input.MouseEvent) event).getButton() == MouseButton.PRIMARY;
  }

  public static boolean isLeftClickFilter(EventWrapper<?> eventWrapper) {
    return (Boolean) EventWrapper.mapEvent(eventWrapper,
                                           event -> isAwtLeftClick((AWTEvent) event),
                                           event -> isFxLeftClick((Event) event)
    );
  }

  public static boolean isAwtRightClick(AWTEvent event) {
    if (event instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) event;
      // Requires count 1, so the second release of a right double click (count 2) is not a right
      // click.
      return me.getClickCount() == 1 && me.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isRightMouseButton(me);
    } else {
      return false;
    }
  }

  public static boolean isFxRightClick(Event event) {
    if (event instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent fxMouseEvent = (javafx.scene.input.MouseEvent) event;
      return fxMouseEvent.getClickCount() == 1 && fxMouseEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED && fxMouseEvent.getButton() == MouseButton.SECONDARY;
    } else {
      return false;
    }
  }

  public static boolean isRightClickFilter(EventWrapper<?> eventWrapper) {
    return (Boolean) EventWrapper.mapEvent(
        eventWrapper,
        event -> {
          return isAwtRightClick((AWTEvent) event);
        }, event -> {
          return isFxRightClick((Event) event);
        }
    );
  }

  public static boolean isStillClickFilter(EventWrapper<?> eventWrapper) {
    // The AWT branch checks only the MOUSE_CLICKED id; the JavaFX branch also demands
    // isStillSincePress, so a click after a small drag is rejected there.
    return (Boolean) EventWrapper.mapEvent(eventWrapper,
                                           event -> ((AWTEvent) event).getID() == MouseEvent.MOUSE_CLICKED,
                                           event -> {
                                             if (event instanceof javafx.scene.input.MouseEvent) {
                                               javafx.scene.input.MouseEvent fxMouseEvent = (javafx.scene.input.MouseEvent) event;
                                               return fxMouseEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_CLICKED && fxMouseEvent.isStillSincePress();
                                             } else {
                                               return false;
                                             }
                                           }
    );
  }

  public static boolean isPressFilter(EventWrapper<?> eventWrapper) {
    // Same pattern as the move and drag filters below: compare the AWT event id or the JavaFX
    // event type with one constant.
    return (Boolean) EventWrapper.mapEvent(eventWrapper,
                                           event -> ((AWTEvent) event).getID() == MouseEvent.MOUSE_PRESSED,
                                           event -> ((Event) event).getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED
    );
  }

  public static boolean isMoveFilter(EventWrapper<?> eventWrapper) {
    return (Boolean) EventWrapper.mapEvent(eventWrapper,
                                           event -> ((AWTEvent) event).getID() == MouseEvent.MOUSE_MOVED,
                                           event -> ((Event) event).getEventType() == javafx.scene.input.MouseEvent.MOUSE_MOVED
    );
  }

  public static boolean isDragFilter(EventWrapper<?> eventWrapper) {
    return (Boolean) EventWrapper.mapEvent(eventWrapper,
                                           event -> ((AWTEvent) event).getID() == MouseEvent.MOUSE_DRAGGED,
                                           event -> ((Event) event).getEventType() == javafx.scene.input.MouseEvent.MOUSE_DRAGGED
    );
  }
}
