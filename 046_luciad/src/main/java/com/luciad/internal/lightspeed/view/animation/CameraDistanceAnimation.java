package com.luciad.internal.lightspeed.view.animation;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.transform.ViewXYZWorldTransformation3D;

/**
 * Changes only the camera distance, keeping the reference and orientation.
 */
class CameraDistanceAnimation extends AbstractAnimation {

  private double startDistance;
  private double endDistance;
  private LightspeedView2 view;

  CameraDistanceAnimation(double aDuration, double aImpact, LightspeedView2 aView) {
    super(aDuration, new ILcdView[]{aView});
    view = aView;
    startDistance = ((ViewXYZWorldTransformation3D) view.getViewTransformation()).getDistance();
    // Example: impact 2 halves the distance.
    endDistance = startDistance / aImpact;
  }

  public void setTimeImpl(double aTime) {
    ViewXYZWorldTransformation3D camera = (ViewXYZWorldTransformation3D) view.getViewTransformation();
    double absTime = aTime / getDuration();

    // Linear in distance, unlike the planar animations, which interpolate reciprocal scales.
    double dist = (1 - absTime) * startDistance + absTime * endDistance;

    camera.setPose(camera.getReference(), dist, camera.getYaw(), camera.getPitch(), camera.getRoll());

  }
}
