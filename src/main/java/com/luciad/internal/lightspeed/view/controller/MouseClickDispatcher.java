package com.luciad.internal.lightspeed.view.controller;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.TimerTask;

import javafx.application.Platform;

import javax.swing.Timer;

/**
 * Exposes actions for mouse clicks. Depending on the click type, a different action will be fired. There are 2 supported click types,
 * i.e. single-click or double-click. Directly firing actions on a mouse-click can not be done, because a single-click action should
 * only be fired when it becomes clear that the event was not part of a double-click. For this reason, the action order is as follows:
 *
 * <ol>
 *   <li>On a single click, wait the multi-click interval to see if a double-click is following.</li>
 *   <li>On a double-click, fire the double-click action and skip the pending single-click action.</li>
 *   <li>Otherwise, fire the single-click action once the interval has passed.</li>
 * </ol>
 */
public class MouseClickDispatcher {

  private Runnable doubleClickAction;
  private Runnable singleClickAction;
  /**
   * Set when a double click fires while a single-click timer is still pending. The first click
   * starts a timer, the second runs the double-click action and sets this flag, and the timer then
   * clears the flag instead of running the single-click action.
   */
  private boolean doubleClickPending = false;
  private boolean singleClickPending = false;

  public void setDoubleClickAction(Runnable aOnDoubleClick) {
    doubleClickAction = aOnDoubleClick;
  }

  public void setSingleClickAction(Runnable aOnSingleClick) {
    singleClickAction = aOnSingleClick;
  }

  /**
   * This method will look at the mouse event and determine if the click was a single-click or a double-click. In either case it will
   * handle the event, thereby firing additional actions when available.
   *
   * @param aEvent the event to process.
   */
  public void mouseClicked(MouseEvent aEvent) {
    // Any click count other than 2, including triple clicks, goes to the else branch and schedules
    // its own pending single-click check.
    if (aEvent.getClickCount() == 2) {
      if (doubleClickAction != null) {
        doubleClickAction.run();
      }
      doubleClickPending = singleClickPending;
    } else {
      // Retrieve timer duration
      Integer timerInterval = (Integer)Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
      // A Swing timer fires on the event dispatch thread, so the flag is read and the single-click
      // action runs on that thread.
      Timer timer = new Timer(timerInterval, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          singleClickPending = false;
          if (doubleClickPending) {
            doubleClickPending = false;
          } else if (singleClickAction != null) {
            singleClickAction.run();
          }
        }
      });
      // One-shot: each click gets exactly one check after the multi-click interval.
      timer.setRepeats(false);
      singleClickPending = true;
      timer.start();
    }
  }

  /**
   * This method will look at the mouse event and determine if the click was a single-click or a double-click. In either case it will
   * handle the event, thereby firing additional actions when available.
   *
   * @param aEvent the event to process.
   */
  public void handleFxMouseClicked(javafx.scene.input.MouseEvent aEvent) {
    if (aEvent.getClickCount() == 2) {
      if (doubleClickAction != null) {
        doubleClickAction.run();
      }
      doubleClickPending = singleClickPending;
    } else {
      // Retrieve timer duration
      Integer timerInterval = (Integer)Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
      // A java.util.Timer runs its task on its own background thread, not on the JavaFX thread.
      java.util.Timer timer = new java.util.Timer();
      singleClickPending = true;
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          // Hops back to the JavaFX application thread, so reading and clearing the flag and
          // running the action happen there rather than on the timer thread.
          Platform.runLater(() -> {
            singleClickPending = false;
            if (doubleClickPending) {
              doubleClickPending = false;
            } else if (singleClickAction != null) {
              singleClickAction.run();
            }
          });
          // Ends the timer's thread after its single task, so each click does not leave a thread
          // running.
          timer.cancel();
        }
      }, timerInterval.intValue());
    }
  }
}
