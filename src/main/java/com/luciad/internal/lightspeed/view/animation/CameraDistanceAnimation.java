/*
 * Animates a 3D camera's distance linearly in time, from the current distance to that distance
 * divided by the impact. Impact 2 from 1000 gives 750 at half time and 500 at the end.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class CameraDistanceAnimation extends AbstractAnimation {

  private double startDistance;
  private double endDistance;
  private ILspView view;

  CameraDistanceAnimation(double aDuration, double aImpact, ILspView aView) {
    super(aDuration, new ILcdView[]{aView});
    view = aView;
    // Read at construction, so a distance change made before the animation runs is overwritten by
    // the first frame.
    startDistance = ((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation()).getDistance();
    endDistance = startDistance / aImpact;
  }

  public void setTimeImpl(double aTime) {
    TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
    double absTime = aTime / getDuration();

    double dist = (1 - absTime) * startDistance + absTime * endDistance;

    // Reference point, yaw, pitch and roll are re-read each frame, so changes made to them
    // meanwhile are kept.
    camera.lookAt(camera.getReferencePoint(), dist, camera.getYaw(), camera.getPitch(), camera.getRoll());

  }
}
