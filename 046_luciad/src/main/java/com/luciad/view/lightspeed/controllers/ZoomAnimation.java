/*
 * Wraps a zoom animation from the interaction helper, forwarding duration, start, stop, loop and
 * time to it while recording progress as time over duration. Construction attaches a zoom icon to
 * the view: oriented in 3D when the helper resolves the zoom point, anchored at the screen point
 * otherwise. stop detaches that icon and sets progress to -1, which isBusy reads as finished.
 * baseScale fixes a reference scale so getRelativeScale can report how far the view has moved
 * since creation.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.internal.view.anchor.AnchoredIconPainter;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.Animatable;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class ZoomAnimation extends ALcdAnimation {

  private final ALcdAnimation delegate;
  private final double zoomFactor;
  private final double baseScale;
  private final ILspView view;
  private final ILcdPoint center;
  final OrientedIconRenderer icon3D;
  private final AnchoredIconPainter icon2D;
  private final InteractionPointResolver helper;

  /**
   * Zero until time is first set, so a fresh animation already counts as busy; -1 after stop.
   */
  private double progress;

  public ZoomAnimation(ALcdAnimation aDelegate, ILcdPoint aCenter, double aZoomFactor,
                       ILcdAnchoredIcon aIcon, ILspView aView, boolean aEaseIn,
                       OrientedIconRenderer aPreviousIcon,
                       InteractionPointResolver aHelper) {
    super(new ILcdView[]{aView});
    zoomFactor = aZoomFactor;
    helper = aHelper;
    // Current scale divided by the zoom factor; a 3D camera distance of 1000 with factor 1.1 gives
    // about 909.1.
    baseScale = computeScale(aView.getViewXYZWorldTransformation()) / zoomFactor;
    center = aCenter;
    delegate = aDelegate;
    // Without ease-in, the delegate's interpolator is wrapped in a Gate that also gets this
    // animation.
    if (!aEaseIn) {
      delegate.setInterpolator(new Gate(this, delegate.getInterpolator()));
    }
    view = aView;
    if (aIcon != null) {
      TLcdXYZPoint fixedPointView3D = new TLcdXYZPoint();
      TLcdXYZPoint icon3DTarget = new TLcdXYZPoint();
      TLcdXYZPoint icon3DAnchor = new TLcdXYZPoint();
      // The 3D icon needs applyInteraction to succeed; a previous 3D icon is reused and re-aimed
      // rather than replaced, and otherwise the icon is anchored at center in screen space.
      if (is3D() && helper.applyInteraction(center, fixedPointView3D, null, icon3DTarget, icon3DAnchor)) {
        icon2D = null;
        icon3D = aPreviousIcon != null ? aPreviousIcon : new OrientedIconRenderer(aIcon);
        icon3D.setReference(fixedPointView3D, icon3DTarget, icon3DAnchor);
        view.addViewListener(icon3D);
      } else {
        icon3D = null;
        icon2D = new AnchoredIconPainter(aIcon);
        icon2D.setAnchorPoint(center);
        view.addViewListener(icon2D);
      }
    } else {
      icon3D = null;
      icon2D = null;
    }
  }

  private void removeIcons() {
    if (icon3D != null) {
      view.removeViewListener(icon3D);
    }
    if (icon2D != null) {
      view.removeViewListener(icon2D);
    }
  }

  private boolean is3D() {
    return view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * In 2D the inverse of scaleX (scaleX 0.5 gives 2), in 3D the camera distance, and 1 for any
   * other transformation.
   */
  private double computeScale(ALspViewXYZWorldTransformation aRenderStyle) {
    double scale = 1;
    if (aRenderStyle instanceof ViewProjections) {
      scale = 1 / aRenderStyle.getScaleX();
    } else if (aRenderStyle instanceof TLspViewXYZWorldTransformation3D) {
      scale = ((TLspViewXYZWorldTransformation3D) aRenderStyle).getDistance();
    }
    return scale;
  }

  Animatable getDelegate() {
    return delegate;
  }

  public double getZoomFactor() {
    return zoomFactor;
  }

  @Override
  public double getDuration() {
    return delegate.getDuration();
  }

  @Override
  public void start() {
    delegate.start();
  }

  @Override
  public void stop() {
    progress = -1;
    delegate.stop();
    removeIcons();
  }

  public boolean isBusy() {
    return progress >= 0;
  }

  @Override
  public boolean isLoop() {
    return delegate.isLoop();
  }

  public void restart() {
  }

  protected void setTimeImpl(final double aTime) {
    // With a zero duration, time 0 gives NaN, which isBusy treats as not busy.
    progress = aTime / getDuration();
    delegate.setTime(aTime);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }

    final ZoomAnimation that = (ZoomAnimation) o;

    if (Double.compare(that.progress, progress) != 0) {
      return false;
    }
    if (Double.compare(that.zoomFactor, zoomFactor) != 0) {
      return false;
    }
    return delegate != null ? delegate.equals(that.delegate) : that.delegate == null;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Combines the same three fields that equals compares, so equal animations hash alike;
    // progress changes as time advances, so the hash changes too.
    result = (delegate != null ? delegate.hashCode() : 0);
    temp = (zoomFactor != 0.0d) ? Double.doubleToLongBits(zoomFactor) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = (progress != 0.0d) ? Double.doubleToLongBits(progress) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("ZoomAnimation");
    sb.append("{fDelegate=").append(delegate);
    sb.append(", fZoomFactor=").append(zoomFactor);
    sb.append(", fProgress=").append(progress);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Continuing the 909.1 example, a camera distance of 1000 returns 1.1 and a distance of 909.1
   * returns 1.
   */
  public double getRelativeScale(ALspViewXYZWorldTransformation aRenderParams) {
    return computeScale(aRenderParams) / baseScale;
  }
}
