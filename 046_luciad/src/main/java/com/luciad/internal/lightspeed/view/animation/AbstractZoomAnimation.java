/*
 * Runs a continuous zoom as a looping animation. Each frame turns the time since the previous
 * frame into a relative scale step from getTargetScale and passes it to the Interaction's
 * zoomAround, pivoting on the fixed center point. Frames do nothing until start sets running, and
 * stop turns them off again.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.internal.lightspeed.view.navigation.zoom.Interaction;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.ILspView;

public abstract class AbstractZoomAnimation extends AbstractAnimation {

  private Interaction interaction;
  private ILcdPoint center;
  private ILspView view;

  private boolean running;
  private double startTime;

  public abstract double getTargetScale();

  public AbstractZoomAnimation(Interaction aInteraction, ILcdPoint aScrollStart, ILspView aView) {
    super(2.0, new ILcdView[]{aView});
    interaction = aInteraction;
    center = aScrollStart;
    view = aView;
  }

  protected void setTimeImpl(double aTime) {
    if (running) {
      // Applies the scale step for the time elapsed since the previous frame
      double targetScale = getTargetScale();
      double scale;
      // Above 1, the step grows linearly with elapsed time: target 2 with 0.1 elapsed gives 1.1.
      // Below 1, the reciprocal grows instead: target 0.5 gives 1/1.1, about 0.909.
      if (targetScale > 1) {
        scale = 1 + (targetScale - 1) * (aTime - startTime);
      } else {
        scale = 1 / (1 + (1 / targetScale - 1) * (aTime - startTime));
      }

      interaction.zoomAround(scale, center, view);
      // Stored so the next frame scales only by its own delta. The steps compound through the
      // view's current scale.
      startTime = aTime;
    }
  }

  @Override
  public void start() {
    startTime = 0.0;
    running = true;
  }

  @Override
  public void stop() {
    running = false;
    startTime = 0.0;
  }

  @Override
  public boolean isLoop() {
    return true;
  }

  public void restart() {
    startTime = 0.0;
  }
}
