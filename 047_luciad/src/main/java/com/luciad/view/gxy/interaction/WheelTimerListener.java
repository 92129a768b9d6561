/*
 * The wheel timer calls this listener; it zooms by the accumulated wheel steps, then starts the
 * two-step reset chain.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.view.PaintQueueUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WheelTimerListener implements ActionListener {
  final WheelZoomController controller;

  WheelTimerListener(WheelZoomController controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A negative value makes zoomBy use wheelSteps rather than a fixed scale.
    controller.zoomBy(-1);
    // the wheel steps are reset two queue rounds later
    PaintQueueUtil.runLater(
        new WheelResetStage1(this)
    );
  }
}
