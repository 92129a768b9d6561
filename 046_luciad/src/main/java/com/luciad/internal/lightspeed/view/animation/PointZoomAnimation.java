/*
 * Animates a planar zoom around a fixed view pixel. The world point under that pixel is captured
 * at construction. Each frame blends the inverse scales and calls lookAt to keep that world point
 * under the truncated pixel. One constructor takes a multiplier of the current scales; the other
 * takes absolute end scales for x and y.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Point;

class PointZoomAnimation extends AbstractAnimation {
  private double startScaleX;
  private double endScaleX;
  private double startScaleY;
  private double endScaleY;
  private ILcdPoint center;
  private TLcdXYZPoint centerWorld;

  private ILspView view;

  PointZoomAnimation(double aDuration, double aImpact, ILcdPoint aCenter, ILspView aView) {
    super(aDuration, new ILcdView[]{aView});
    view = aView;
    center = aCenter;
    ViewProjections vp = (ViewProjections) view.getViewXYZWorldTransformation();
    centerWorld = new TLcdXYZPoint();
    // Captured once, from the untruncated center. Later frames pull this same world point back
    // under the pixel, even if the view moved in between.
    vp.viewPoint2WorldSFCT(center, centerWorld);
    startScaleX = vp.getScaleX();
    startScaleY = vp.getScaleY();
    endScaleX = startScaleX * aImpact;
    endScaleY = startScaleY * aImpact;
  }

  PointZoomAnimation(double aDuration, double aXImpact, double aYImpact, ILcdPoint aCenter, ILspView aView) {
    super(aDuration, new ILcdView[]{aView});
    view = aView;
    center = aCenter;
    ViewProjections vp = (ViewProjections) view.getViewXYZWorldTransformation();
    centerWorld = new TLcdXYZPoint();
    vp.viewPoint2WorldSFCT(center, centerWorld);
    startScaleX = vp.getScaleX();
    startScaleY = vp.getScaleY();
    // Absolute end scales, not multiples of the start scales.
    endScaleX = aXImpact;
    endScaleY = aYImpact;
  }

  /**
   * Anchors the projection on the world point under the truncated pivot at the current scale.
   * centerWorld is not updated here.
   */
  @Override
  public void start() {
    ViewProjections vp = (ViewProjections) view.getViewXYZWorldTransformation();
    double px = center.getX();
    double py = center.getY();
    TLcdXYZPoint targetPointWorld = new TLcdXYZPoint();
    TLcdXYZPoint targetPoint = new TLcdXYZPoint(((int) px), ((int) py), (double) 0);
    vp.viewPoint2WorldSFCT(targetPoint, targetPointWorld);
    vp.lookAt(targetPointWorld, new Point(((int) px), ((int) py)), vp.getScaleX(), vp.getScaleY(), vp.getRotation());
  }

  public void setTimeImpl(double aTime) {
    double startImpactX = 1.0 / ((double) startScaleX);
    double endImpactX = 1.0 / ((double) endScaleX);
    double startImpactY = 1.0 / ((double) startScaleY);
    double endImpactY = 1.0 / ((double) endScaleY);

    double impactX, impactY;
    double absTime = aTime / getDuration();
    // At the final time the end scales are used as given, so the double reciprocal's rounding
    // cannot change them.
    if (absTime == 1) {
      impactX = endScaleX;
      impactY = endScaleY;
    } else {
      // Harmonic blend: scales 1 to 4 at half time give 1/(0.5 + 0.125) = 1.6.
      impactX = 1 / ((1 - absTime) * startImpactX + absTime * endImpactX);
      impactY = 1 / ((1 - absTime) * startImpactY + absTime * endImpactY);
    }
    ViewProjections vp = (ViewProjections) view.getViewXYZWorldTransformation();
    vp.lookAt(centerWorld, new Point((int) center.getX(), (int) center.getY()), impactX, impactY, vp.getRotation());
  }

}
