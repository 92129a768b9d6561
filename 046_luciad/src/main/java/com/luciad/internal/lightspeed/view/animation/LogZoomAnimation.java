/*
 * Animates a Lightspeed view's map scale from a start scale to an end scale over the animation's
 * duration. Each time step turns elapsed time into a fraction, passes it through Gate's
 * interpolate, and sets the scale around the zoom target.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.internal.view.render.fit.Gate;
import com.luciad.view.MapScale;
import com.luciad.view.ILcdView;
import com.luciad.view.ZoomTarget;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ViewScaleController;

/**
 * A zoom with a logarithmic scale.
 */
public class LogZoomAnimation extends ALcdAnimation {

  private final ZoomTarget target;
  private final double logStart;
  private final double logEnd;
  private final ViewScaleController cameraController;

  public LogZoomAnimation(MapScale start, MapScale end, ZoomTarget target, double duration, ILspView view) {
    super(duration, new ILcdView[]{view});
    this.target = target;
    // Storing logarithms makes the zoom proceed by equal ratios instead of equal differences.
    logStart = Math.log(start.getValue());
    logEnd = Math.log(end.getValue());
    cameraController = new ViewScaleController(view);
  }

  @Override
  protected void setTimeImpl(double aTime) {
    cameraController.setScale(scaleAt(aTime / getDuration()), target);
  }

  private MapScale scaleAt(double fraction) {
    double t = Gate.getInstance().interpolate(fraction);
    // Blends the logs linearly and exponentiates. For example, going from 0.0001 to 0.01, t = 0.5
    // gives exp of the mean log, which is 0.001: the geometric mean, not the arithmetic mean
    // 0.00505.
    return MapScale.fromValue(Math.exp(logStart + t * (logEnd - logStart)));
  }
}
