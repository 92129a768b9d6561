/*
 * Animates a planar zoom that also slides a chosen anchor toward the view center. The constructor
 * fixes the world point under the anchor pixel and computes start and end scales from the impact
 * factor. Each frame interpolates the inverse scale and the anchor's screen position, then calls
 * lookAt. This keeps that world point under a pixel moving from the start point to the view
 * center.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Point;

class CenterZoomAnimation extends AbstractAnimation {

  private double startScaleX;
  private double endScaleX;
  private double startScaleY;
  private double endScaleY;
  private double startX;
  private double endX;
  private double startY;
  private double endY;
  private TLcdXYZPoint anchor;
  private ILspView view;

  CenterZoomAnimation(ILcdPoint aAnchor, double aImpact, double aDuration, boolean aIsReversedZoom, ILspView aView) {
    super(aDuration, new ILcdView[]{aView});
    view = aView;
    ViewProjections vp = (ViewProjections) view.getViewXYZWorldTransformation();
    // Truncated to whole pixels, so the world lookup and the first lookAt use the same integer
    // pixel as the frames do.
    Point iAnchor = new Point(((int) aAnchor.getX()), ((int) aAnchor.getY()));
    anchor = new TLcdXYZPoint();
    vp.viewPoint2WorldSFCT(new TLcdXYPoint(iAnchor.getX(), iAnchor.getY()), anchor);
    startScaleX = vp.getScaleX();
    startScaleY = vp.getScaleY();
    endScaleX = startScaleX * aImpact;
    endScaleY = startScaleY * aImpact;
    // Move the anchor from the origin point to the view center
    startX = aAnchor.getX();
    startY = aAnchor.getY();
    endX = aView.getWidth() / 2.0;
    endY = aView.getHeight() / 2.0;
    // Re-anchors the projection on that world point at the same pixel, keeping the current scale
    // and rotation.
    vp.lookAt(anchor, iAnchor, vp.getScaleX(), vp.getScaleY(), vp.getRotation());

    // Reversed zooms use the SMOOTH interpolator; other zooms keep the animation's default.
    if (aIsReversedZoom) {
      setInterpolator(Interpolators.SMOOTH);
    }
  }

  protected void setTimeImpl(double aTime) {
    ViewProjections vp = (ViewProjections) view.getViewXYZWorldTransformation();
    double absTime = aTime / getDuration();

    double startImpactX = 1.0 / startScaleX;
    double endImpactX = 1.0 / endScaleX;
    double startImpactY = 1.0 / startScaleY;
    double endImpactY = 1.0 / endScaleY;
    // Inverse scales are blended, not the scales themselves. Scales 1 to 2 at half time give
    // 1/(0.5 + 0.25), about 1.33, rather than 1.5.
    double impactX = 1 / ((1 - absTime) * startImpactX + absTime * endImpactX);
    double impactY = 1 / ((1 - absTime) * startImpactY + absTime * endImpactY);
    // The anchor's screen position moves linearly and reaches the view center when absTime is 1.
    double targetX = (1 - absTime) * startX + absTime * endX;
    double targetY = (1 - absTime) * startY + absTime * endY;

    vp.lookAt(anchor, new Point((int) targetX, (int) targetY), impactX, impactY, vp.getRotation());
  }
}
