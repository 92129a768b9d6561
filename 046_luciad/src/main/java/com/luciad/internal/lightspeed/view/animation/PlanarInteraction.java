/*
 * Zoom interaction for views whose transformation is a ViewProjections. Every zoom multiplies the
 * x and y scales and calls lookAt so that one world point lands on one chosen pixel. Drag zoom
 * turns vertical drag distance into an exponential factor around the press point. Rectangle zoom
 * moves the rectangle's center to the view center. Animated zooms are built from
 * PointZoomAnimation and CenterZoomAnimation, and no interaction point resolver is offered.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.internal.lightspeed.view.navigation.zoom.Interaction;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.animation.Animation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Point;
import java.awt.Rectangle;

public class PlanarInteraction implements Interaction {

  /**
   * Holds the drag's pivot in view coordinates from beginDragZoom until the drag ends.
   */
  private TLcdXYZPoint scratch = new TLcdXYZPoint();

  /**
   * ENABLED gates drag zooming; ZOOM_BASE is the scale factor per 50 units of vertical drag.
   */
  private static final boolean ENABLED = true;
  private static final double ZOOM_BASE = 1.3;

  private boolean dragging = false;

  public PlanarInteraction() {
  }

  @Override
  public boolean isApplicable(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  @Override
  public void beginDragZoom(ILcdPoint aPoint, ILspView aView) {
    scratch.move2D(aPoint);
    dragging = true;
  }

  @Override
  public void dragZoom(double aDeltaX, double aDeltaY, ILspView aView) {
    if (dragging) {
      if (ENABLED) {
        // Each step is relative to the current scale. deltaY -50 gives 1.3, deltaY 50 gives 1/1.3
        // (about 0.77), and 0 leaves the scale unchanged.
        zoomAround(Math.pow(ZOOM_BASE, -aDeltaY / 50.0), scratch, aView);
      }
    }
  }

  @Override
  public void endDragZoom(double aDeltaX, double aDeltaY, ILspView aView) {
    dragging = false;
  }

  @Override
  public void startInteraction(ILspView aView) {
  }

  @Override
  public void terminateInteraction(ILspView aView) {
  }

  @Override
  public void zoom(double aImpact, ILspView aView) {
    ViewProjections vp = (ViewProjections) aView.getViewXYZWorldTransformation();
    double xScale = vp.getScaleX() * aImpact;
    double yScale = vp.getScaleY() * aImpact;
    // Impact 2 doubles both scales. Keeping the world origin on the view origin makes that point
    // the fixed pivot of the zoom.
    vp.lookAt(vp.getWorldOrigin(), vp.getViewOrigin(), xScale, yScale, vp.getRotation());
  }

  @Override
  public void zoomAround(double aImpact, ILcdPoint aZoomPivot, ILspView aView) {
    ViewProjections vp = (ViewProjections) aView.getViewXYZWorldTransformation();
    double px = aZoomPivot.getX();
    double py = aZoomPivot.getY();
    TLcdXYZPoint targetPointWorld = new TLcdXYZPoint();
    // The pivot is truncated to whole pixels for both the world lookup and lookAt, so the world
    // point found there stays under that same pixel.
    TLcdXYZPoint targetPoint = new TLcdXYZPoint((int) px, (int) py, 0);
    double xScale = vp.getScaleX() * aImpact;
    double yScale = vp.getScaleY() * aImpact;
    vp.viewPoint2WorldSFCT(targetPoint, targetPointWorld);
    vp.lookAt(targetPointWorld, new Point(((int) px), ((int) py)), xScale, yScale, vp.getRotation());
  }

  @Override
  public void zoomToRectangle(Rectangle aRect, ILspView aView) {
    ViewProjections vp = (ViewProjections) aView.getViewXYZWorldTransformation();
    double viewScale = ViewScaleUtils.getViewScale(aView);
    // Rectangle center in scaled view pixels. For example, x 100 and width 200 at view scale 1
    // give 200.
    double px = aRect.x * viewScale + aRect.width / 2.0 * viewScale;
    double py = aRect.y * viewScale + aRect.height / 2.0 * viewScale;

    TLcdXYZPoint targetPointWorld = new TLcdXYZPoint();
    TLcdXYZPoint targetPoint = new TLcdXYZPoint(px, py, 0);
    // Averages the rectangle's width and height ratios to the view. A rectangle half as wide and a
    // quarter as tall gives 0.375, so both scales grow by about 2.67. An empty rectangle gives 0,
    // and the division then yields infinite scales.
    double impact = aRect.width * viewScale / vp.getWidth() + aRect.height * viewScale / vp.getHeight();
    impact *= 0.5;
    double xScale = vp.getScaleX() * (1 / impact);
    double yScale = vp.getScaleY() * (1 / impact);
    vp.viewPoint2WorldSFCT(targetPoint, targetPointWorld);
    // The world point under the rectangle's center is placed at the view center.
    vp.lookAt(targetPointWorld, new Point(vp.getWidth() / 2, vp.getHeight() / 2), xScale, yScale, vp.getRotation());
  }

  @Override
  public AbstractAnimation createZoomAnimation(double aImpact, double aDuration, ILspView aView) {
    // A zoom without a pivot animates around the view center.
    return new PointZoomAnimation(
        aDuration,
        aImpact,
        new TLcdXYZPoint(aView.getWidth() / 2.0, aView.getHeight() / 2.0, 0),
        aView);
  }

  @Override
  public AbstractAnimation createZoomAroundAnimation(double aAroundImpact, ILcdPoint aPointOrigin, double aDuration, boolean aCentered, ILspView aView) {
    return new PointZoomAnimation(
        aDuration,
        aAroundImpact,
        aPointOrigin,
        aView);
  }

  /**
   * Here the x and y values are passed as absolute end scales, not multipliers, via
   * PointZoomAnimation's five-argument constructor.
   */
  public AbstractAnimation createAnisotropicZoomAnimation(double aXImpact, double aYImpact, ILcdPoint aCenter, double aDuration, ILspView aView) {
    return new PointZoomAnimation(
        aDuration,
        aXImpact,
        aYImpact,
        aCenter,
        aView);
  }

  @Override
  public Animation createContinuousZoomAnimation(ILcdPoint aPointOrigin, double aZoomSpeedFactor, ILspView aView) {
    return new ConstantZoomAnimation(this, aPointOrigin, aView, aZoomSpeedFactor);
  }

  @Override
  public AbstractAnimation createCenterZoomAnimation(ILcdPoint aPointOrigin, double aIndicatedAroundImpact, double aDuration, boolean aInclIsInteractive, boolean aBoundScale, ILspView aView) {
    // The interactive flag becomes CenterZoomAnimation's reversed-zoom flag, which selects the
    // smooth interpolator.
    return new CenterZoomAnimation(aPointOrigin,
                                   aIndicatedAroundImpact,
                                   aDuration,
                                   aInclIsInteractive,
                                   aView);
  }

  @Override
  public InteractionPointResolver getInteractionPointResolver(ILspView aView) {
    // Planar views have no interaction point resolver, so callers get null.
    return null;
  }
}
