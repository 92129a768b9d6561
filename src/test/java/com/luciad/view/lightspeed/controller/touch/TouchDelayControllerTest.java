/*
 * Drives a touch delay controller through two gestures and records the IDs of the touch points it
 * dispatches. The first gesture moves twice and ends with an up event that flushes the last move.
 * The second starts and moves once. Then the record is cleared and the timer is given time to run,
 * and nothing may be dispatched afterwards, in particular not the first gesture's flushed move.
 */
package com.luciad.view.lightspeed.controller.touch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.AWTEvent;
import java.awt.Point;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.controller.ALspController;

import org.junit.jupiter.api.Test;

/**
 * A move flushed by an up event is not sent again by the timer in the next gesture.
 */
class TouchDelayControllerTest {

  @Test
  void flushedMoveIsNotResentInNextGesture() throws Exception {
    JLabel host = new JLabel();
    ILspAWTView view = (ILspAWTView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILspAWTView.class},
                                                            (aProxy, aMethod, aArgs) -> aMethod.getName().equals("getHostComponent") ? host :
                                                                                        aMethod.getReturnType() == boolean.class ? false : null);
    // The delegate passes every event through unchanged; the controller below is built on it with
    // a delay of 20.
    ALspController delegate = new ALspController() {
      @Override
      public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
        return aEvent;
      }
    };
    List<Long> dispatchedIds = new ArrayList<>();
    // The override records the ID of every touch point the controller dispatches and consumes the
    // event by returning null.
    TouchDelayController controller = new TouchDelayController(delegate, 20) {
      @Override
      AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
        for (TLcdTouchPoint point : ((TLcdTouchEvent) aEvent).getTouchPoints()) {
          dispatchedIds.add(point.getID());
        }
        return null;
      }
    };
    SwingUtilities.invokeAndWait(() -> {
      // The interaction is started on the delegate, which receives the proxy view.
      delegate.startInteraction(view);
      controller.dispatchDownTouchPoints(points(TLcdTouchPoint.State.DOWN, 1, 0));
      move(controller, 1, 1);
      move(controller, 1, 2);
      // The up event ends gesture 1 and flushes the pending move of ID 1 at x = 2.
      controller.dispatchUpTouchPoints(points(TLcdTouchPoint.State.UP, 1, 2));

      controller.dispatchDownTouchPoints(points(TLcdTouchPoint.State.DOWN, 2, 0));
      move(controller, 2, 1);
      // Clearing here leaves only dispatches from timer runs after this point in the list.
      dispatchedIds.clear();
    });
    // The 300 ms wait is far longer than the delay, so any timer dispatch still scheduled will
    // have run.
    Thread.sleep(300);
    SwingUtilities.invokeAndWait(() -> assertEquals(Collections.emptyList(), dispatchedIds));
  }

  /**
   * Sends a single MOVED point and passes that same point as the one that moved.
   */
  private static void move(TouchDelayController aController, long aID, int aX) {
    List<TLcdTouchPoint> points = points(TLcdTouchPoint.State.MOVED, aID, aX);
    aController.touchPointMoved(points, points.get(0));
  }

  /**
   * Builds a one-point list with the given state, ID and x position, with y fixed at 0.
   */
  private static List<TLcdTouchPoint> points(TLcdTouchPoint.State aState, long aID, int aX) {
    return Collections.singletonList(new TLcdTouchPoint(aState, aID, new Point(aX, 0), 0, "finger", false, 1, 1));
  }
}
