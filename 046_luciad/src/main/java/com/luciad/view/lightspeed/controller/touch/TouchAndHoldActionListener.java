package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.GuiActionEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TransformableAwtEvent;

import java.awt.event.ActionEvent;

/**
 * Forwards the detector's hold notification to the controller's touchAndHoldAction, if one is set
 * and enabled.
 * The action event takes its modifiers from the touch point.
 */
class TouchAndHoldActionListener implements com.luciad.internal.lightspeed.view.controller.touch.TouchAndHoldListener {
  final TouchAndHoldController controller;

  TouchAndHoldActionListener(TouchAndHoldController controller) {
    this.controller = controller;
  }

  @Override
  public void onTouchAndHold(TransformableAwtEvent event, TLcdTouchPoint touchPoint) {
    if(controller.touchAndHoldAction != null && controller.touchAndHoldAction.isEnabled()) {
      GuiActionEvent e = new GuiActionEvent(controller,
                       ActionEvent.ACTION_PERFORMED,
                       "OnTimeOutAction",
                       touchPoint.getModifiers());
      controller.touchAndHoldAction.actionPerformed(e);
    }
  }
}
