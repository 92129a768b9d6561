/*
 * Zooms a 3D camera by moving its distance linearly from the current value to that value divided
 * by a ratio, keeping the reference point, yaw, pitch and roll unchanged.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class ZoomAnimation extends ALcdAnimation {
  private double startDistance;
  private double endDistance;
  private TLspViewXYZWorldTransformation3D camera;

  ZoomAnimation(double pDuration, double pRatio, ILspView aView) {
    super(pDuration, new ILcdView[]{aView});
    camera = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    startDistance = camera.getDistance();
    // Example: a ratio of 2 halves the distance, and a ratio of 0.5 doubles it.
    endDistance = startDistance / pRatio;
  }

  public void setTimeImpl(double pTime) {
    double f = pTime / getDuration();
    // Linear blend: at f = 0.25, a start of 1000 and an end of 500 give a distance of 875.
    double distance = (1 - f) * startDistance + (f) * endDistance;
    camera.lookAt(camera.getReferencePoint(), distance, camera.getYaw(), camera.getPitch(), camera.getRoll());
  }
}
