package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.gesture.controller.PanController;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.ILspView;

/**
 * Interaction that animates the map to fling it and slowly come
 * to rest, as opposed to dragging it around directly.
 */
public class FlingAnimation extends ALcdAnimation {

  private InertiaModel physics = new InertiaModel();

  private long durationMillis;

  private ILcd2DEditablePoint startPoint;

  private PanController interactionHandler;

  private ILspView view;

  /**
   * Constructor.
   *
   * @param aInteractionHandler The map navigation interaction handler that knows how to pan the view.
   * @param aVelocityX          X-axis fling velocity.
   * @param aVelocityY          Y-axis fling velocity.
   * @param aStartPoint         The start point of the ongoing interaction.
   * @param aView               The lightspeed view.
   */
  public FlingAnimation(PanController aInteractionHandler, float aVelocityX, float aVelocityY, ILcdPoint aStartPoint, ILspView aView) {
    // No duration is passed here; getDuration derives it from the launch result.
    super(new ILcdView[]{aView});
    interactionHandler = aInteractionHandler;
    view = aView;
    // launch returns the duration in milliseconds. It is fixed once, at construction.
    durationMillis = physics.launch(aVelocityX, aVelocityY);
    startPoint = new TLcdXYPoint(aStartPoint.getX(), aStartPoint.getY());
    // Linear, so the physics model alone shapes the slowdown.
    setInterpolator(Interpolators.LINEAR);
  }

  protected void setTimeImpl(double aTime) {
    //aTime is in seconds.
    boolean updated = physics.advance(aTime * 1000.0);
    if (updated) {
      // Always pans from the fixed start point to the start point plus the physics delta.
      interactionHandler.panTo(startPoint, new TLcdXYPoint(startPoint.getX() + physics.getDeltaX(), startPoint.getY() + physics.getDeltaY()), view);
    }
  }

  @Override
  public double getDuration() {
    // Milliseconds to seconds: 1500 becomes 1.5.
    return (double) durationMillis * 0.001;
  }

}
