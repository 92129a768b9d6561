/*
 * Drives programmatic navigation of a 2D or 3D Lightspeed view from view-pixel coordinates. Every
 * actual change is delegated to the pan, rotate, zoom, rotateAroundPoint and resetRotation methods
 * inherited from the composite controller. Instant operations run at once. Animated ones return
 * animations that apply the change step by step, either over a fixed duration (PanAnimation,
 * RotateAnimation) or as endless loops (ContinuousAnimation) that feed each step the time passed
 * since the last. Every rotation follows one order: set the pivot from a view or world point,
 * rotate, then reset the pivot. toWorldPoint converts view points into that world pivot.
 */
package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * The navigation model for programmatic navigation: instantaneous and animated pans, rotations
 * and zooms, expressed in view points. Every operation is carried out by the pan, rotate and zoom
 * models that the composite navigation controller selects for the view.
 */
public class NavigationControllerModel extends CompositeNavigationController {

  public NavigationControllerModel(boolean aTouch) {
    super(aTouch);
  }

  /**
   * Returns whether the view can be navigated: it has a 2D or 3D view transformation.
   */
  public boolean canNavigate(ILspView aView) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    // Any other transformation type gives false.
    return v2w instanceof TLspViewXYZWorldTransformation2D || v2w instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Rotates the view around the world point under the given view point, by the given yaw and
   * pitch changes in degrees (a 2D view only turns by the yaw).
   */
  public void rotate(ILcdPoint aViewPointCenter, double aDeltaYaw, double aDeltaPitch, ILspView aView) {
    // The pivot is set first so that the rotation turns around the point under the view point. It
    // is reset afterwards, the same pairing that RotateAnimation uses in start and stop.
    rotateAroundPoint(toWorldPoint(aViewPointCenter, aView), aView);
    rotate(aDeltaYaw, aDeltaPitch, aView);
    resetRotation(aView);
  }

  /**
   * Rotates the view around the world point under the given view point, to the given yaw and
   * pitch in degrees.
   */
  public void rotateTo(ILcdPoint aViewPointCenter, double aYaw, double aPitch, ILspView aView) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    // Absolute angles are turned into deltas from the current camera: a current yaw of 30 and a
    // target of 90 give a yaw change of 60. A 2D view has only a rotation, so its pitch change is
    // 0. Views with other transformation types are left untouched.
    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) v2w;
      rotate(aViewPointCenter, aYaw - v2w3D.getYaw(), aPitch - v2w3D.getPitch(), aView);
    } else if (v2w instanceof TLspViewXYZWorldTransformation2D) {
      rotate(aViewPointCenter, aYaw - ((TLspViewXYZWorldTransformation2D) v2w).getRotation(), 0, aView);
    }
  }

  /**
   * Zooms the view by the factor around its center.
   */
  public void zoom(double aFactor, ILspView aView) {
    zoom(aFactor, viewCenter(aView), aView);
  }

  /**
   * Zooms the view by the factor around the given view point: the end state of the zoom animation.
   */
  public void zoom(double aFactor, ILcdPoint aViewPointCenter, ILspView aView) {
    // The zoom animation is used for an instant zoom: it is started, jumped to its end time and
    // stopped, so only the final state is applied. The duration of 1 has no visible effect.
    ALcdAnimation animation = zoomAnimation(aFactor, aViewPointCenter, 1, false, aView);
    animation.start();
    animation.setTime(animation.getDuration());
    animation.stop();
  }

  /**
   * Creates an animation that pans the world point under aViewPointStart to aViewPointDestination.
   */
  public ALcdAnimation animatedPan(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination, double aDuration, ILspView aView) {
    return new PanAnimation(aViewPointStart, aViewPointDestination, aDuration, aView);
  }

  /**
   * Creates a looping animation that pans at the given speeds, in view pixels per second.
   */
  public ILcdAnimation animatedContinuousPan(final double aSpeedX, final double aSpeedY, final ILspView aView) {
    return new ContinuousAnimation(aView) {
      @Override
      protected void step(double aDeltaTime) {
        // Each step moves the view center by speed times elapsed time: at 100 pixels per second, a
        // 0.02 s step moves it 2 pixels.
        ILcdPoint center = viewCenter(aView);
        pan(center, new TLcdXYPoint(center.getX() + aSpeedX * aDeltaTime, center.getY() + aSpeedY * aDeltaTime), aView);
      }
    };
  }

  /**
   * Creates an animation that rotates the view around the world point under the given view point,
   * by the given yaw and pitch changes in degrees.
   */
  public ALcdAnimation animatedRotate(ILcdPoint aViewPointCenter, double aDeltaYaw, double aDeltaPitch, double aDuration, ILspView aView) {
    return new RotateAnimation(aViewPointCenter, aDeltaYaw, aDeltaPitch, aDuration, aView);
  }

  /**
   * Creates a looping animation that rotates at the given speeds, in degrees per second.
   */
  public ILcdAnimation animatedContinuousRotate(final ILcdPoint aViewPointCenter, final double aYawSpeed, final double aPitchSpeed, final ILspView aView) {
    return new ContinuousAnimation(aView) {
      @Override
      protected void step(double aDeltaTime) {
        // The rotation per step is speed times elapsed time. Each step is a full pivot, rotate and
        // reset cycle around the same view point.
        rotate(aViewPointCenter, aYawSpeed * aDeltaTime, aPitchSpeed * aDeltaTime, aView);
      }
    };
  }

  /**
   * Creates an animation that zooms by the factor around the view's center.
   */
  public ALcdAnimation animatedZoom(double aFactor, double aDuration, ILspView aView) {
    return zoomAnimation(aFactor, viewCenter(aView), aDuration, false, aView);
  }

  /**
   * Creates an animation that zooms by the factor around the given view point.
   */
  public ALcdAnimation animatedZoom(double aFactor, ILcdPoint aViewPointCenter, double aDuration, boolean aWasZooming, ILspView aView) {
    return zoomAnimation(aFactor, aViewPointCenter, aDuration, aWasZooming, aView);
  }

  /**
   * Creates a looping animation that zooms continuously around the given view point: the scale is
   * multiplied by e to the power aZoomSpeed every second (a negative speed zooms out).
   */
  public ILcdAnimation animatedContinuousZoom(final ILcdPoint aViewPointCenter, final double aZoomSpeed, final ILspView aView) {
    return new ContinuousAnimation(aView) {
      @Override
      protected void step(double aDeltaTime) {
        // Factors multiply across steps, so exp makes the total independent of frame rate. After
        // one second the scale has changed by e to the power speed, whatever the step sizes. A
        // speed of about 0.693 doubles the scale every second.
        zoom(Math.exp(aZoomSpeed * aDeltaTime), aViewPointCenter, aView);
      }
    };
  }

  /**
   * Creates an animation that moves the view to the given view point while zooming by the factor.
   */
  public ALcdAnimation animatedZoomTo(ILcdPoint aViewPointDestination, double aFactor, double aDuration, boolean aSmoothStep, boolean aWasZooming, ILspView aView) {
    return zoomToPointAnimation(aViewPointDestination, aFactor, aDuration, aSmoothStep, aWasZooming, aView);
  }

  /**
   * Creates a looping animation that pans for as long as it runs, at the speeds the provider gives
   * at each step (view pixels per second). A positive speed moves the view towards that side: the
   * map content moves the other way.
   */
  public ILcdAnimation createPanAnimation(final InteractionController.SpeedProvider aSpeedProvider, final ILspView aView) {
    return new ContinuousAnimation(aView) {
      @Override
      protected void step(double aDeltaTime) {
        // The speeds are subtracted. With a speed x of 50, the world point under the center is
        // moved 50 pixels to the left per second, which shows the view moving right.
        ILcdPoint center = viewCenter(aView);
        pan(center, new TLcdXYPoint(center.getX() - aSpeedProvider.getSpeedX() * aDeltaTime,
                                    center.getY() - aSpeedProvider.getSpeedY() * aDeltaTime), aView);
      }
    };
  }

  /**
   * Creates an animation that rotates the view around the given world point by the given yaw and
   * pitch changes in degrees.
   */
  public ILcdAnimation createRotateAnimation(TLcdXYZPoint aWorldCenter, double aDeltaYaw, double aDeltaPitch, double aDuration, ILspView aView) {
    // The world center is copied so that later changes to the caller's point do not move the pivot
    // of a running animation.
    return new RotateAnimation(new TLcdXYZPoint(aWorldCenter), aDeltaYaw, aDeltaPitch, aDuration, aView);
  }

  private static ILcdPoint viewCenter(ILspView aView) {
    // Width and height are halved as doubles, so an odd width such as 801 gives 400.5.
    return new TLcdXYPoint(aView.getWidth() / 2.0, aView.getHeight() / 2.0);
  }

  /**
   * The world point under the view point: on the ground plane in 2D, the interaction point in 3D
   * (the camera's reference point when the view point is off the earth).
   */
  private TLcdXYZPoint toWorldPoint(ILcdPoint aViewPoint, ILspView aView) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    TLcdXYZPoint world = new TLcdXYZPoint();
    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      // 3D views use the interaction point calculator. When there is none, or it finds no point,
      // the camera reference point is used as the pivot.
      InteractionPointCalculator calculator = getInteractionPointCalculator(aView);
      if (calculator == null || !calculator.calculateInteractionPoint(aView, aViewPoint, world, null, null, null)) {
        world.move3D(((TLspViewXYZWorldTransformation3D) v2w).getReferencePoint());
      }
    } else {
      // 2D views map the view point at depth 0 and then force z to 0, so the pivot always lies on
      // the ground plane.
      v2w.viewPoint2WorldSFCT(new TLcdXYZPoint(aViewPoint.getX(), aViewPoint.getY(), 0), world);
      world.move3D(world.getX(), world.getY(), 0);
    }
    return world;
  }

  /**
   * Pans step by step: each step moves the world point under the previous position to the next one.
   */
  private class PanAnimation extends ALcdAnimation {
    private final ILspView view;
    private final double startX;
    private final double startY;
    private final double endX;
    private final double endY;
    /**
     * Holds the view position reached by the previous step. Each step pans only from there to the
     * new position, so the increments add up to the full pan.
     */
    private final TLcdXYPoint last = new TLcdXYPoint();

    PanAnimation(ILcdPoint aStart, ILcdPoint aEnd, double aDuration, ILspView aView) {
      super(aDuration, new ILcdView[]{aView});
      setInterpolator(Interpolator.SMOOTH_STEP);
      view = aView;
      startX = aStart.getX();
      startY = aStart.getY();
      endX = aEnd.getX();
      endY = aEnd.getY();
      last.move2D(startX, startY);
    }

    @Override
    public void start() {
      // Resetting here lets a restarted animation begin again from the start point instead of
      // continuing from where it ended.
      last.move2D(startX, startY);
    }

    @Override
    protected void setTimeImpl(double aTime) {
      // A zero duration jumps straight to t = 1, the destination. Otherwise t is the fraction of
      // time passed: 0.5 s of 2 s gives 0.25.
      double t = getDuration() > 0 ? aTime / getDuration() : 1;
      TLcdXYPoint next = new TLcdXYPoint(interpolate(startX, endX, t), interpolate(startY, endY, t));
      pan(last, next, view);
      last.move2D(next);
    }
  }

  /**
   * Rotates around a fixed world point, from the rotation at the start to the full change.
   */
  private class RotateAnimation extends ALcdAnimation {
    private final ILspView view;
    /**
     * Exactly one of viewPointCenter and worldCenter is set, depending on the constructor used. A
     * view point is converted to a world pivot only in start, against the camera at that moment.
     */
    private final ILcdPoint viewPointCenter;
    private final ILcdPoint worldCenter;
    private final double deltaYaw;
    private final double deltaPitch;
    private boolean started = false;

    RotateAnimation(ILcdPoint aViewPointCenter, double aDeltaYaw, double aDeltaPitch, double aDuration, ILspView aView) {
      super(aDuration, new ILcdView[]{aView});
      setInterpolator(Interpolator.SMOOTH_STEP);
      view = aView;
      viewPointCenter = new TLcdXYPoint(aViewPointCenter.getX(), aViewPointCenter.getY());
      worldCenter = null;
      deltaYaw = aDeltaYaw;
      deltaPitch = aDeltaPitch;
    }

    RotateAnimation(TLcdXYZPoint aWorldCenter, double aDeltaYaw, double aDeltaPitch, double aDuration, ILspView aView) {
      super(aDuration, new ILcdView[]{aView});
      setInterpolator(Interpolator.SMOOTH_STEP);
      view = aView;
      viewPointCenter = null;
      worldCenter = aWorldCenter;
      deltaYaw = aDeltaYaw;
      deltaPitch = aDeltaPitch;
    }

    @Override
    public void start() {
      rotateAroundPoint(worldCenter != null ? worldCenter : toWorldPoint(viewPointCenter, view), view);
      started = true;
    }

    @Override
    protected void setTimeImpl(double aTime) {
      // A setTime call without a prior start still sets the pivot first.
      if (!started) {
        start();
      }
      double t = getDuration() > 0 ? aTime / getDuration() : 1;
      // Unlike PanAnimation, the rotation passed is the total since the start, not an increment:
      // with a yaw change of 90, t = 0.5 passes 45.
      rotate(deltaYaw * t, deltaPitch * t, view);
    }

    @Override
    public void stop() {
      // Stopping resets the pivot and clears started, so the next start or setTime sets the pivot
      // again.
      resetRotation(view);
      started = false;
    }
  }

  /**
   * A looping animation that hands the time passed since its previous step to each step.
   */
  private abstract static class ContinuousAnimation extends ALcdAnimation {
    private double lastTime = 0;

    ContinuousAnimation(ILspView aView) {
      // The duration of 1 only defines one loop; isLoop keeps the animation running until it is
      // stopped.
      super(1.0, new ILcdView[]{aView});
    }

    @Override
    public boolean isLoop() {
      return true;
    }

    @Override
    public void start() {
      lastTime = 0;
    }

    @Override
    public void restart() {
      lastTime = 0;
    }

    @Override
    protected void setTimeImpl(double aTime) {
      // If the time passed in is not later than the previous one, for example 0.98 then 0.01, the
      // delta is zero or negative. That step is skipped and only lastTime is updated.
      double deltaTime = aTime - lastTime;
      lastTime = aTime;
      if (deltaTime > 0) {
        step(deltaTime);
      }
    }

    protected abstract void step(double aDeltaTime);
  }
}
