package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.internal.view.animation.AnimationBase;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;

/**
 * Runs an interaction and suspends the distance updates of the rotate interaction while it is running.
 */
class RotateAnimationWrapper extends AnimationBase {

	final RotateInteraction owner;
	
  RotateAnimationWrapper(RotateInteraction owner, Interaction interaction, ILspView view) {
    super(interaction, view);
    this.owner = owner;
  }

  @Override
  protected void setTimeImpl(double time) {
    // Each frame suspends the maxDistance and radiusScale updates of beginDrag; stop resumes them.
    super.setTimeImpl(time);
    owner.updateEnabled = false;
  }

  @Override
  public void stop() {
    super.stop();
    owner.updateEnabled = true;
  }
}
