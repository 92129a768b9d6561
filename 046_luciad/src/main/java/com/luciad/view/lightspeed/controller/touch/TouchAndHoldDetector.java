/*
 * Ties the shared hold detection to a TouchAndHoldController: hold notifications go to a
 * TouchAndHoldActionListener for that controller, and hold styling is painted through the
 * controller's paintFeedback.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHold;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintProgress;

class TouchAndHoldDetector extends TouchAndHold {
  final TouchAndHoldController controller;

  public TouchAndHoldDetector(TouchAndHoldController controller) {
    super(0, new TouchAndHoldActionListener(controller));

    this.controller = controller;
  }

  @Override
  protected TLspPaintProgress computeHoldStyle(ILcdGLDrawable paintContext) {
    return controller.paintFeedback(paintContext);
  }
}
