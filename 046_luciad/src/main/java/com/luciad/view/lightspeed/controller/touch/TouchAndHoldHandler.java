/*
 * Touch-and-hold detector for a TouchSelectController. Detected holds go to a
 * NextControllerForwarder, and the hold feedback is painted by the owner's paintTouchAndHold.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHold;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class TouchAndHoldHandler extends TouchAndHold {

  final TouchSelectController owner;

  public TouchAndHoldHandler(TouchSelectController owner) {
    // The owner's setTouchAndHoldTime can later change the hold delay through setHoldDelay.
    super(0, new NextControllerForwarder(owner));
    this.owner = owner;
  }

  @Override
  protected TLspPaintProgress computeHoldStyle(ILcdGLDrawable aPaintContext) {
    return owner.paintTouchAndHold(aPaintContext);
  }
}
