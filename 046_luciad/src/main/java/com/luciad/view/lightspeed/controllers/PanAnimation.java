/*
 * Drives a pan during a mouse drag. On every animation frame it estimates the pointer position
 * from the controller's recent drag samples and passes that point to the panner. It reads and
 * writes the owning PanController's samplePoints, sampleTimes and currentPoint directly, so those
 * lists must hold at least one sample when a frame runs. In a 3D view that has a feedback style
 * and a pan point resolver, it also adds a feedback overlay once and removes it when stopped.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class PanAnimation extends AbstractAnimation {
  /**
   * Smoothed gap, in the units of the sample times, between a frame and the newest sample; it
   * starts at 10.
   */
  private double smoothedDelay = 10;
  private FeedbackOverlay panOverlay;

  final PanController owner;

  PanAnimation(PanController owner, ILcdView symzView) {
    // The very long duration keeps the animation running until it is stopped or removed.
    super(1e6, new ILcdView[]{symzView});

    this.owner = owner;
  }

  protected void setTimeImpl(double aTimeMillis) {
    // The animation time passed in is ignored; wall-clock time is used so it can be compared with
    // the event times stored in sampleTimes.
    updateTarget(System.currentTimeMillis());
    attachOverlay();
  }

  @Override
  public void stop() {
    super.stop();
    // The overlay exists only if attachOverlay succeeded, so it is removed only in that case.
    if (panOverlay != null) {
      owner.getView().removeOverlay(panOverlay);
    }
  }

  private void attachOverlay() {
    // Runs on every frame but creates the overlay once; if the resolver cannot place the axis
    // points, it tries again on the next frame.
    if (panOverlay == null && owner.feedbackStyle != null) {
      final InteractionPointResolver panPointResolver = owner.getPanner().getPanPointResolver(owner.getView());
      if (is3D() && panPointResolver != null) {
        TLcdXYZPoint p0 = new TLcdXYZPoint();
        TLcdXYZPoint p1 = new TLcdXYZPoint();
        TLcdXYZPoint p2 = new TLcdXYZPoint();
        if (panPointResolver.positionAlongAxis(null, p0, null, p1, p2)) {
          panOverlay = new FeedbackOverlay(owner.feedbackStyle);
          panOverlay.setPoints(p0, p1, p2);
          owner.getView().addOverlay(panOverlay);
        }
      }
    }
  }

  private boolean is3D() {
    return owner.getView().getRenderParams() instanceof TLspViewXYZWorldTransformation3D;
  }

  void updateTarget(long currentTime) {
    ILspView view = owner.getView();
    if (view == null) {
      return;
    }

    // set current point to linear regression of data
    //   - search back for samples which are no longer relevant (100+ms ago)
    int recentSample = owner.samplePoints.size() - 1;
    // Walks back past samples newer than 100 ms. With five samples at 200, 150, 80, 40 and 10 ms
    // ago, it stops at index 1; the max below then raises this to 2, so the last three samples are
    // used.
    while (recentSample > 0 &&
           currentTime - owner.sampleTimes.get(recentSample) < 100) {
      recentSample--;
    }
    // run the regression on at most the last 3 samples
    recentSample = Math.max(recentSample, owner.samplePoints.size() - 3);

    // you can't run a regression on 1 sample, so if no more than 1 sample remains,
    // just use it as-is
    if (owner.samplePoints.size() - recentSample < 2) {
      // With a single usable sample, such as at the start of a drag, that sample is used as it is.
      ILcdPoint pt = PanController.last(owner.samplePoints);
      owner.currentPoint.move2D(pt.getX(), pt.getY());
    } else {
      final long timeSinceLastSample = (currentTime - PanController.last(owner.sampleTimes));
      // Example: with smoothedDelay 10 and 30 since the last sample, the value becomes 0.8*10 +
      // 0.2*30 = 14, so the target time is 24 before now.
      smoothedDelay = 0.8 * smoothedDelay + 0.2 * timeSinceLastSample;
      final long estimatedAnimationTarget = (long) (currentTime - smoothedDelay) - 10;
      // Clamping keeps the evaluation time inside the span of the samples used, so the regression
      // interpolates between them.
      final long animationTarget = MathUtil.clamp(estimatedAnimationTarget,
                                                  owner.sampleTimes.get(recentSample),
                                                  PanController.last(owner.sampleTimes)
      );

      // run the regression and get the values
      double x = PanController.regressAt(owner.sampleTimes, owner.samplePoints, recentSample, CoordinateAxis.X_ORD_VS_TIME,
                                         animationTarget);
      double y = PanController.regressAt(owner.sampleTimes, owner.samplePoints, recentSample, CoordinateAxis.Y_ORD_VS_TIME,
                                         animationTarget);

      owner.currentPoint.move2D(x, y);
    }

    // The panner gets the current point on every frame, even when it has not moved.
    owner.getPanner().updatePan(owner.currentPoint, view);
  }
}
