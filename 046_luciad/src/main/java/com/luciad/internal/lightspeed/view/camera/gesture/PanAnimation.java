/*
 * Animates a single pan of a Lightspeed view from a start point to an end point over a fixed
 * duration, using smooth interpolation. Each frame pans only by the part of the distance not yet
 * covered. The Z coordinates are stored but never used.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.ILspView;

class PanAnimation extends ALcdAnimation {

  private ILspView view;

  private double previousTime = 0.0;

  private TLcdXYZPoint startPoint = new TLcdXYZPoint();

  private TLcdXYZPoint endPoint = new TLcdXYZPoint();

  private boolean looping;

  PanAnimation(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aDuration, boolean aLooping, ILspView aView) {
    super(aDuration, new ILcdView[]{aView});
    looping = aLooping;
    view = aView;
    startPoint.move3D(aStartPoint);
    endPoint.move3D(aEndPoint);
    setInterpolator(Interpolators.SMOOTH);
  }

  @Override
  public void start() {
    previousTime = 0.0;
  }

  @Override
  public boolean isLoop() {
    return looping;
  }

  public void restart() {

  }

  public void setTimeImpl(double aTime) {
    final double duration = getDuration();
    // relativeTime runs from 0 to 1 over the duration, and the view is panned only by the share
    // added since the previous frame, so the steps add up to the full end minus start. For
    // example, with start (0,0), end (100,40) and duration 2, a frame at time 1 after one at time
    // 0 pans by (50,20).
    final double relativeTime = aTime / duration;
    PanInteraction.panView((endPoint.getX() - startPoint.getX()) * (relativeTime - previousTime)
        , (endPoint.getY() - startPoint.getY()) * (relativeTime - previousTime)
        , view);
    previousTime = relativeTime;
  }
}
