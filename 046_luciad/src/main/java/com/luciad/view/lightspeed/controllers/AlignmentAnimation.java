/*
 * Fades in an OrientedIconRenderer's icon by advancing the renderer's shared progress field and
 * pushing the derived opacity into its painter; the animation keeps no fade state of its own.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;

class AlignmentAnimation extends ALcdAnimation {


  final double startProgress;

  final OrientedIconRenderer owner;

  AlignmentAnimation(OrientedIconRenderer aOwner, double duration, ILcdView[] targets, double aStartProgress) {
    owner = aOwner;
    startProgress = aStartProgress;
    super(duration, targets);
  }

  @Override
  protected void setTimeImpl(double aPosition) {
    // Offsetting by startProgress resumes a fade that is already partway; progress 0.1 normalizes
    // to opacity 0.5.
    owner.progress = startProgress + aPosition;
    double normalizedProgress = owner.normalizeProgress(owner.progress);
    owner.painter.setOpacity(normalizedProgress);
  }
}
