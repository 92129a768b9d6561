/*
 * Starts a touch-and-hold controller on a proxy view, touches down, and terminates the interaction
 * before the hold time passes. It then waits well past the hold time and checks that the action
 * never ran. All controller calls and the final check run on the Swing event thread.
 */
package com.luciad.view.lightspeed.controller.touch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.luciad.gui.ALcdAction;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.view.lightspeed.ILspAWTView;

import org.junit.jupiter.api.Test;

/**
 * A hold that is still pending when the controller stops does not perform the action.
 */
class TLspTouchAndHoldActionControllerTest {

  @Test
  void pendingHoldDoesNotFireAfterTerminate() throws Exception {
    JLabel host = new JLabel();
    // The proxy returns the label as host component, false for boolean methods and null for
    // everything else.
    ILspAWTView view = (ILspAWTView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILspAWTView.class},
                                                            (aProxy, aMethod, aArgs) -> aMethod.getName().equals("getHostComponent") ? host :
                                                                                        aMethod.getReturnType() == boolean.class ? false : null);
    int[] performed = {0};
    TLspTouchAndHoldActionController controller = new TLspTouchAndHoldActionController();
    // The hold time of 50 is far shorter than the 300 ms wait below, so a pending hold that was
    // not cancelled would have fired by then.
    controller.setTouchAndHoldTime(50);
    // The action only counts its calls, and the assertion expects that count to stay at 0.
    controller.setTouchAndHoldAction(new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
        performed[0]++;
      }
    });
    SwingUtilities.invokeAndWait(() -> {
      controller.startInteraction(view);
      // A single DOWN touch point with ID 1 at (5, 5) starts the hold.
      TLcdTouchPoint down = new TLcdTouchPoint(TLcdTouchPoint.State.DOWN, 1, new Point(5, 5), 0, "finger", false, 1, 1);
      controller.handleAWTEvent(new TLcdTouchEvent(TLcdTouchEvent.createTouchEventID(), host, Collections.singletonList(down),
                                                   1, "user", 0));
      // Terminating in the same event-thread task as the touch leaves the hold pending when the
      // controller stops.
      controller.terminateInteraction(view);
    });
    Thread.sleep(300);
    // Checking on the event thread queues the assertion after any action already posted there, so
    // a late action would be counted first.
    SwingUtilities.invokeAndWait(() -> assertEquals(0, performed[0]));
  }
}
