package com.luciad.view.lightspeed.controller;

import com.luciad.gui.Action;
import com.luciad.internal.gui.mouse.ClickSettings;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * An action trigger controller that triggers an action on mouse clicks, and only fires that action after a
 * certain number of clicks.
 * <p/>
 * Usage is straightforward:
 * <pre>
 * //  standard doubleclick equivalent
 * ClickCountController cc = new ClickCountController(popupAction, 2);
 * </pre>
 */
public class ClickCountController extends ActionTriggerController {
  /**
   * Read once when the class loads, so every instance and both timers use the same interval.
   */
  private static final int clickInterval = ClickSettings.getClickInterval();

  /**
   * The click count that triggers the action, for example 2 for a double click.
   */
  private int clickCount = 1;
  private final List<MouseEvent> pendingEvents = new ArrayList<>();
  /**
   * Package-private, because the timer listeners read and change these fields.
   */
  boolean idle = true;
  AWTEvent lastEvent;
  private Timer singleClickTimer = new Timer(clickInterval, new SingleClickTimerListener(this));
  private Timer doubleClickTimer = new Timer(clickInterval, new DoubleClickTimerListener(this));

  Action target;

  public ClickCountController(Action theTarget, int aClickCount) {
    target = theTarget;
    clickCount = aClickCount;
    doubleClickTimer.setRepeats(false);
    singleClickTimer.setRepeats(false);
  }

  public Action getTarget() {
    return target;
  }

  public void setTarget(Action aTarget) {
    target = aTarget;
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      // A different button from the first held-back event passes straight through and leaves the
      // sequence untouched.
      if (pendingEvents.size() > 0 && getMouseButton(me) != getMouseButton(pendingEvents.get(0))) {
        //if another mousebutton was pressed, let it go.
        return aEvent;
      }

      switch (me.getID()) {
        case MouseEvent.MOUSE_CLICKED:
          if (idle) {
            //not interested in it, let it go
            return me;
          }

          // Example with clickCount 2: the first click, with count 1, is held. The second, with
          // count 2, starts doubleClickTimer, which fires the action after clickInterval.
          if (me.getClickCount() == clickCount) {
            lastEvent = me;
            //this is the click that triggers our action
            pendingEvents.add(me);
            singleClickTimer.stop();
            doubleClickTimer.start();
          } else {
            pendingEvents.add(me);
          }
          return null;

        case MouseEvent.MOUSE_PRESSED:
          if (idle) {
            // For example, with clickCount 2 a third press that arrives while idle is not tracked.
            if (me.getClickCount() > clickCount) {
              //a press with a higher clickcount than ours, while we were not
              //following a click sequence: let it go
              return me;
            }
          }

          //a click sequence is in progress
          idle = false;

          // doubleClickTimer is stopped so that the action does not fire; the held events are
          // replayed instead.
          if (me.getClickCount() > clickCount) {
            //more clicks than we expect: kill the timer
            doubleClickTimer.stop();
            //inject all pending events (if any)
            flushPendingEvents();
            //reset this
            reset();
            //we're idle again.
            idle = true;
            //propagate this one on
            return me;
          } else {
            //we'll just add this one to the event queue
            pendingEvents.add(me);
            //we need to reset only when we actually do not get another click event
            //within a certain interval. To do this, we start a timer, that whenever
            //restarted after a mouseclick, if not stopped within an interval, will
            //lead to a stop of the click sequence detection.
            scheduleSingleClick();
            return null;
          }
        case MouseEvent.MOUSE_RELEASED:
          //during a click sequence, releases are held back as well
          if (idle) {
            return me;
          }
          pendingEvents.add(me);
          return null;

        case MouseEvent.MOUSE_MOVED:
          //a move ends an unfinished click sequence: pass on what we held back. Once the
          //triggering click arrived, the held events belong to the action and are dropped.
          if (!idle && !doubleClickTimer.isRunning()) {
            flushPendingEvents();
            idle = true;
          }
          reset();
          return me;

        case MouseEvent.MOUSE_DRAGGED:
          //a drag ends the click sequence: pass on what we held back
          if (!idle) {
            flushPendingEvents();
            idle = true;
          }
          reset();
          return me;
        default:
          return me;
      }
    }

    return aEvent;
  }

  /**
   * Each press in the sequence pushes the timeout back by a full interval.
   */
  private void scheduleSingleClick() {
    //the timer fires on the event dispatching thread;
    //restart it if it's running, else start it.
    if (singleClickTimer.isRunning()) {
      singleClickTimer.restart();
    } else {
      singleClickTimer.start();
    }
  }

  /**
   * Replayed events go straight to the next controller, not back through this one. The list is
   * cleared by reset, not here.
   */
  final void flushPendingEvents() {
    if (getNextController() == null) {
      return;
    }
    //whatever we have, flush it
    for (MouseEvent e : pendingEvents) {
      getNextController().handleAWTEvent(e);
    }
  }

  final void reset() {
    //we're clearing everything, in whatever state we are
    pendingEvents.clear();
    // doubleClickTimer is left running, so a pending action still fires after a reset.
    if (singleClickTimer.isRunning()) {
      singleClickTimer.stop();
    }
  }

  /**
   * Returns 0 when no standard button is involved; left is checked first.
   */
  private int getMouseButton(MouseEvent aMouseEvent) {
    if (SwingUtilities.isLeftMouseButton(aMouseEvent)) {
      return 1;
    }
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return 2;
    }
    if (SwingUtilities.isRightMouseButton(aMouseEvent)) {
      return 3;
    }
    return 0;
  }
}
