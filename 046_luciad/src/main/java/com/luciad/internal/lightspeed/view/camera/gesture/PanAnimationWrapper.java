/*
 * Wraps an interaction so that PanInteraction2's updateEnabled is false while frames run and true
 * again after stop. While it is false, panStart keeps the previous startZ instead of picking a new
 * height.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.internal.view.animation.AnimationBase;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;

class PanAnimationWrapper extends AnimationBase {
	final PanInteraction2 owner;
	
  PanAnimationWrapper(PanInteraction2 owner, Interaction interaction, ILspView view) {
    super(interaction, view);
    this.owner = owner;
  }

  @Override
  protected void setTimeImpl(double time) {
    super.setTimeImpl(time);
    owner.updateEnabled = false;
  }
  
  @Override
  public void stop() {
	  super.stop();
	  owner.updateEnabled = true;
  }
}
