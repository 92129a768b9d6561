/*
 * Switches views between animation modes when the set of tracked targets changes. Every old target
 * is first taken out of animated mode. Each new Lightspeed view that has a frame scheduler stays
 * unanimated and gets one frame requested, while any other view is put in animated mode.
 * Lightspeed views without a scheduler are left untouched.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.animation.AnimationTargetTracker;
import com.luciad.view.ILcdView;

import java.util.Collection;

class AnimationUpdater extends AnimationTargetTracker {

  protected void updateAnimations(Collection<ILcdView> aOldTargets, Collection<ILcdView> aNewTargets) {
    for (ILcdView ot : aOldTargets) {
      ot.setAnimated(false, this, "Animation");
    }

    for (ILcdView target : aNewTargets) {
      if (target instanceof AbstractLightspeedView) {
        AbstractLightspeedView lspView = (AbstractLightspeedView) target;
        if (lspView.getFrameScheduler() != null) {
          lspView.setAnimated(false, this, "Animation");
          lspView.getFrameScheduler().requestFrame();
        }
      } else if (target instanceof LightspeedView3) {
        LightspeedView3 lsp3View = (LightspeedView3) target;
        if (lsp3View.getFrameScheduler() != null) {
          lsp3View.setAnimated(false, this, "Animation");
          lsp3View.getFrameScheduler().requestFrame();
        }
      } else {
        target.setAnimated(true, this, "Animation");
      }
    }
  }
}
