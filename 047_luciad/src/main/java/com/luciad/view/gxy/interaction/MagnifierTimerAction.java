/*
 * Timer callback for MagnifierController. Each tick moves the magnifier to the controller's last
 * seen mouse position (lastX, lastY), and every second tick also redraws its content, alternating
 * through the controller's shared timerToggle. dragX and dragY are written by the controller but
 * are not read here.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.BaseAction;

import java.awt.event.ActionEvent;

  class MagnifierTimerAction extends BaseAction implements ILcdAction
{
  public int dragX;
  public int dragY;
  final MagnifierController controller;

  MagnifierTimerAction(MagnifierController aController) {
    controller = aController;
  }

  @Override
  public void actionPerformed( ActionEvent pEvent ) {
    if ( MagnifierController.sLogger.isTraceEnabled() ) {
      MagnifierController.sLogger.debug( "actionPerformed ..." );
    }
    // Ticks that arrive after the magnifier has been discarded do nothing.
    if ( controller.magnifier != null ) {
      // every other tick also updates the magnifier content
      if ( controller.timerToggle ) {
        // For example, starting with timerToggle false, tick 1 only moves, tick 2 moves and
        // updates, and tick 3 only moves again.
        controller.moveMagnifier( controller.lastX, controller.lastY);
        controller.magnifier.update( "TimerAction: actionPerformed" );
        controller.timerToggle = false;
      }
      else {
        controller.moveMagnifier( controller.lastX, controller.lastY);
        controller.timerToggle = true;
      }
    }
    if ( MagnifierController.sLogger.isTraceEnabled() ) {
      MagnifierController.sLogger.debug( "actionPerformed: DONE" );
    }
  }
}
