/*
 * Pans a view continuously at a velocity read from a ViewOffset, passing each frame's offset to a
 * PanController. start() places startPoint at the view centre and enables updates. Each
 * setTimeImpl call then builds movedPoint offset from that centre by the elapsed time times the
 * velocity and passes both points to panTo. stop() disables updates and clears the elapsed time.
 * The animation loops over a two-second duration.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.gesture.controller.PanController;
import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

public class VelocityAnimation extends ALcdAnimation {

  private final ViewOffset velocity;

  private final ILspView view;
  // previous time since the last call to setTimeImpl
  private double previousTime = 0.0;

  private boolean running = false;

  private ILcd2DEditablePoint startPoint = new TLcdXYPoint();

  private ILcd2DEditablePoint movedPoint = new TLcdXYPoint();

  private final PanController interactionHandler;

  public VelocityAnimation(PanController aInteractionHandler, double aVelocityX, double aVelocityY, ILspView aView) {
    this(aInteractionHandler, new ConstantVelocity(aVelocityX, aVelocityY), aView);
  }

  public VelocityAnimation(PanController aInteractionHandler, ViewOffset aVelocity, ILspView aView) {
    super(2.0, new ILcdView[]{aView});
    interactionHandler = aInteractionHandler;
    velocity = aVelocity;
    view = aView;
  }

  public double getVelocityX() {
    return velocity.getOffsetX();
  }

  public double getVelocityY() {
    return velocity.getOffsetY();
  }

  protected void setTimeImpl(double aTime) {
    // Frames before start() or after stop() change nothing.
    if (running) {
      movedPoint.move2D(startPoint);
      // The offset is the negated time step times the velocity. With velocity (50,0), previousTime
      // 0.5 and aTime 0.6, movedPoint sits 5 pixels left of the centre, so the view is panned by
      // (-5,0).
      movedPoint.translate2D((previousTime - aTime) * getVelocityX(), (previousTime - aTime) * getVelocityY());
      interactionHandler.panTo(startPoint, movedPoint, view);
      previousTime = aTime;
    }
  }

  public ILspView getView() {
    return view;
  }

  @Override
  public void start() {
    moveToViewCenter(startPoint);
    running = true;
  }

  protected void moveToViewCenter(ILcd2DEditablePoint aPointShape) {
    aPointShape.move2D(view.getWidth() * 0.5, view.getHeight() * 0.5);
  }

  @Override
  public void stop() {
    running = false;
    previousTime = 0.0;
  }

  @Override
  public boolean isLoop() {
    return true;
  }

  public void restart() {
    previousTime = 0.0;
  }
}
