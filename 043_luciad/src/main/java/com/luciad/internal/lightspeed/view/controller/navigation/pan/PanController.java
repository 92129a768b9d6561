/*
 * Pans a 2D view by shifting its world-to-view transformation so content follows the pointer.
 * Gesture calls run beginPan, then dragTo any number of times, then endPan; dragTo measures its
 * first delta from the press point and later ones from the previous drag point. panBy, the nested
 * PanToAnimation and the pan animations this controller creates all move the view through
 * translateView, which takes view-pixel deltas.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.pan;

import com.luciad.internal.lightspeed.view.controller.navigation.InteractionController;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

/**
 * Controller to pan a 2D view.
 */
public class PanController implements InteractionController {

  private TLcdXYZPoint pressPoint = new TLcdXYZPoint();
  private TLcdXYZPoint lastPoint = new TLcdXYZPoint();
  /**
   * True between beginPan and the first dragTo, so that drag measures from pressPoint rather than
   * from a lastPoint left over from an earlier gesture.
   */
  private boolean firstMove = false;
  private boolean interacting = false;

  /**
   * Finds the world point at view origin minus the delta and re-centres the camera on it at the
   * view origin, keeping scale and rotation. With a delta of (10, 0), the world point 10 px left
   * of the origin moves to the origin, so the map shifts 10 px right.
   */
  static void translateView(double aDeltaX, double aDeltaY, ILspView aView) {
    // A zero delta leaves the transformation untouched.
    if (aDeltaX == 0 && aDeltaY == 0) {
      return;
    }

    // This cast relies on supports having accepted the view.
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();

    double x_view_origin = w2v.getViewOrigin().x;
    double y_view_origin = w2v.getViewOrigin().y;

    TLcdXYZPoint new_world_origin = new TLcdXYZPoint();
    w2v.viewPoint2WorldSFCT(new TLcdXYPoint(x_view_origin - aDeltaX, y_view_origin - aDeltaY), new_world_origin);
    w2v.lookAt(new_world_origin, w2v.getViewOrigin(), w2v.getScaleX(), w2v.getScaleY(), w2v.getRotation());
  }

  @Override
  public boolean supports(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
  }

  @Override
  public void beginPan(ILcdPoint aViewPointStart, ILspView aView) {
    pressPoint.move3D(aViewPointStart);
    firstMove = true;
    interacting = true;
  }

  @Override
  public void dragTo(ILcdPoint aViewPointDestination, ILspView aView) {
    // Drags that arrive outside a beginPan/endPan pair are ignored.
    if (interacting) {
      double dx;
      double dy;
      if (firstMove){
        dx = aViewPointDestination.getX() - pressPoint.getX();
        dy = aViewPointDestination.getY() - pressPoint.getY();
        firstMove = false;
      }
      else {
        dx = aViewPointDestination.getX() - lastPoint.getX();
        dy = aViewPointDestination.getY() - lastPoint.getY();
      }
      PanController.translateView(dx, dy, aView);
      // Stored after translating so the next drag moves only by its own increment.
      lastPoint.move3D(aViewPointDestination);
    }
  }

  @Override
  public void endPan(ILcdPoint aViewPointDestination, ILspView aView) {
    firstMove = false;
    interacting = false;
  }

  /**
   * Converts the two points to one delta, so only their difference matters, not where they lie in
   * the view.
   */
  @Override
  public void panBy(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination, ILspView aView) {
    double dx = aViewPointDestination.getX() - aViewPointStart.getX();
    double dy = aViewPointDestination.getY() - aViewPointStart.getY();

    translateView(dx, dy, aView);
  }

  @Override
  public ALcdAnimation animatePan(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination, double aDuration, ILspView aView) {
    return new PanToAnimation(aViewPointStart, aViewPointDestination, aDuration, false, aView);
  }

  @Override
  public ILcdAnimation createConstantSpeedAnimation(double aSpeedX, double aSpeedY, ILspView aView) {
    return new PanAnimation(this, aSpeedX, aSpeedY, aView);
  }

  @Override
  public ILcdAnimation createSpeedAnimation(SpeedProvider aSpeedProvider, ILspView aView) {
    return new PanAnimation(this, aSpeedProvider, aView);
  }

  @Override
  public ILcdAnimation createFlingAnimation(float aSpeedX, float aSpeedY, ILcdPoint aStartViewPoint, ILspView aView) {
    return new FlingPanAnimation(this, aSpeedX, aSpeedY, aStartViewPoint, aView);
  }

  @Override
  public InteractionPointCalculator getPointCalculator(ILspView aView) {
    return null;
  }

  @Override
  public void startInteraction(ILspView aView) {
    firstMove = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    firstMove = false;
  }

  private static class PanToAnimation extends ALcdAnimation {
    private double lastStep = 0;
    private boolean loop;
    private ILspView view;
    private TLcdXYZPoint startPoint = new TLcdXYZPoint();
    private TLcdXYZPoint destinationPoint = new TLcdXYZPoint();

    private PanToAnimation(ILcdPoint aStartPoint, ILcdPoint aDestinationPoint, double aDuration, boolean aLoop, ILspView aView) {
      super(aDuration, aView);
      this.loop = aLoop;
      this.view = aView;
      startPoint.move3D(aStartPoint);
      destinationPoint.move3D(aDestinationPoint);
      setInterpolator(Interpolator.SMOOTH_STEP);
    }

    @Override
    public void start() {
      // Resetting the applied fraction lets a restarted animation move the full distance again.
      this.lastStep = 0;
    }

    @Override
    public boolean isLoop() {
      return loop;
    }

    public void restart() {
    }

    @Override
    public void setTimeImpl(double aTime) {
      // Applies only the share of the total delta not yet applied. With a total dx of 100 and
      // fractions 0.3 then 0.5, the view moves 30 and then 20, reaching the full 100 when the
      // fraction reaches 1.
      double timeStep = aTime / getDuration();
      double dx = (destinationPoint.getX() - startPoint.getX()) * (timeStep - lastStep);
      double dy = (destinationPoint.getY() - startPoint.getY()) * (timeStep - lastStep);
      translateView(dx, dy, view);
      lastStep = timeStep;
    }
  }
}
