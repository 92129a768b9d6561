package com.luciad.internal.lightspeed.view.controller.navigation.pan;

import com.luciad.internal.lightspeed.view.controller.navigation.PanControllerModel;
import com.luciad.internal.lightspeed.view.controller.navigation.InteractionController.SpeedProvider;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * Animation that continuously pans a view at a certain speed.
 */
public class PanAnimation extends ALcdAnimation {

  private final ILspView view;
  private final SpeedProvider speedProvider;

  private double lastTime = 0;
  private boolean running = false;

  private TLcdXYPoint startPoint = new TLcdXYPoint();
  private TLcdXYPoint currentPoint = new TLcdXYPoint();

  private final PanControllerModel controllerModel;

  /**
   * Constructs a new pan animation instance.
   * @param aControllerModel the controller model used to translate the pan deltas into a view transformation operation, normally an instance of {@link PanController}
   * @param aSpeedX the x speed for the pan operation
   * @param aSpeedY the y speed for the pan operation
   * @param aView the view to pan
   */
  public PanAnimation(PanControllerModel aControllerModel, final double aSpeedX, final double aSpeedY, ILspView aView) {
    this(aControllerModel,
         new SpeedProvider() {
           @Override
           public double getSpeedX() {
             return aSpeedX;
           }

           @Override
           public double getSpeedY() {
             return aSpeedY;
           }
         }, aView);
  }

  /**
   * Constructs a new pan animation instance.
   * @param aControllerModel the controller model used to translate the pan deltas into a view transformation operation, normally an instance of {@link PanController}
   * @param aSpeedProvider the speed for the pan operation
   * @param aView the view to pan
   */
  public PanAnimation(PanControllerModel aControllerModel, SpeedProvider aSpeedProvider, ILspView aView) {
    // The 2 second duration only sets the loop period, since isLoop returns true and each step
    // pans by elapsed time times speed.
    super(2.0, aView);
    controllerModel = aControllerModel;
    speedProvider = aSpeedProvider;
    view = aView;
  }

  /**
   * Returns the X travel speed.  The value is expressed in the pixels per second.
   * @return the X travel speed.
   */
  public double getSpeedX() {
    return speedProvider.getSpeedX();
  }

  /**
   * Returns the Y travel speed.  The value is expressed in the pixels per second.
   * @return the Y travel speed.
   */
  public double getSpeedY() {
    return speedProvider.getSpeedY();
  }

  /**
   * Translates the view.
   * This method differs from {@link ALcdAnimation#setTime}. The latter will always actually move the view,
   * while this method will only move the view if the animation is currently in running mode.
   */
  @Override
  protected void setTimeImpl(double aTime) {
    if (running) {
      currentPoint.move2D(startPoint);
      // The delta is negative elapsed time times speed, so the view is dragged opposite to the
      // sign of the speed components.
      currentPoint.translate2D((lastTime - aTime) * getSpeedX(), (lastTime - aTime) * getSpeedY());
      // Each step pans relative to the fixed start point, so only the per-step delta matters, not
      // the start point itself.
      controllerModel.pan(startPoint, currentPoint, view);
      // lastTime persists across steps so each call applies only the time elapsed since the
      // previous one.
      lastTime = aTime;
    }
  }

  /**
   * Returns the view this animation controls.
   * @return the view this animation controls.
   */
  public ILspView getView() {
    return view;
  }

  /**
   * Resumes running the animation.
   */
  @Override
  public void start() {
    initStartPoint(startPoint);
    running = true;
  }

  /**
   * Initializes the start point for the pan operation.  Subclasses can override this method to set a custom start point
   * of the pan operation.  The default implementation sets the start point to the center of the map.
   * @param aStartSFCT an editable point instance to store the start point into
   */
  protected void initStartPoint(ILcd2DEditablePoint aStartSFCT) {
    aStartSFCT.move2D(view.getWidth() * 0.5, view.getHeight() * 0.5);
  }

  /**
   * Pauses the current animation.  Use this method in combination with the {@link #start} method to start or stop
   * any navigation upon a user gesture.
   */
  @Override
  public void stop() {
    running = false;
    // Resetting lastTime makes the next running step measure from time zero.
    lastTime = 0;
  }

  @Override
  public boolean isLoop() {
    return true;
  }

  public void restart() {
    // Called when the loop wraps; without the reset, lastTime - aTime after a wrap would jump and
    // pan in the opposite direction.
    lastTime = 0;
  }
}
