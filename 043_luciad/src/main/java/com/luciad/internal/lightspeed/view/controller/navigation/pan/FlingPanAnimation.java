package com.luciad.internal.lightspeed.view.controller.navigation.pan;

import com.luciad.internal.lightspeed.view.controller.navigation.InteractionController;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * Animation that causes a view to pan in a decelerated fashion after what was a perceived as the user panning the
 * view with a 'fling' gesture.
 */
public class FlingPanAnimation extends ALcdAnimation {

  private FlingModel flingModel = new FlingModel();
  private ILcd2DEditablePoint startPoint;
  private long durationMillis;
  private double lastOffsetX;
  private double lastOffsetY;
  private InteractionController controllerModel;
  private ILspView view;

  /**
   * Creates a new fling animation instance.
   * @param aControllerModel the controller model used to translate the pan deltas into a view transformation operation, normally an instance of {@link PanController}
   * @param aVelocityX the x velocity component for the fling direction
   * @param aVelocityY the y velocity component for the fling direction
   * @param aStartViewPoint the start view point
   * @param aView the view that requires the fling animation
   */
  public FlingPanAnimation(InteractionController aControllerModel, float aVelocityX, float aVelocityY, ILcdPoint aStartViewPoint, ILspView aView) {
    super(aView);

    controllerModel = aControllerModel;
    this.view = aView;

    // The fling model decides how long the deceleration lasts from the initial velocity.
    durationMillis = flingModel.fling(aVelocityX, aVelocityY);
    this.startPoint = new TLcdXYPoint(aStartViewPoint.getX(), aStartViewPoint.getY());

    // Linear keeps real time so the fling model alone shapes the deceleration.
    setInterpolator(Interpolator.LINEAR);
  }

  @Override
  protected void setTimeImpl(double aTime) {
    // The model takes milliseconds; offsets are cumulative from the start point, not per step.
    if (flingModel.computeOffset(aTime * 1000)) {
      double offsetX = flingModel.getOffsetX();
      double offsetY = flingModel.getOffsetY();
      controllerModel.panBy(new TLcdXYPoint(startPoint.getX() + lastOffsetX, startPoint.getY() + lastOffsetY),
                            new TLcdXYPoint(startPoint.getX() + offsetX, startPoint.getY() + offsetY), view);
      lastOffsetX = offsetX;
      lastOffsetY = offsetY;
    }
  }

  @Override
  public double getDuration() {
    // the fling model works in milliseconds, the animation duration is reported in seconds
    return durationMillis * 0.001;
  }
}
