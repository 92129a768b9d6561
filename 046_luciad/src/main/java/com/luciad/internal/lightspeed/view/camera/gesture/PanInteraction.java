/*
 * Translates a Lightspeed view in screen space as the user drags: panStart records the press
 * point, each panDrag pans by the distance moved since the last point, and panEnd stops reacting
 * to drags. The same panView routine backs panTo, and the class creates the pan, velocity and
 * fling animations, which pan the view by calling back into it. Panning casts the world
 * transformation to ViewProjections, which is the case canInteract tests for.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.gesture.controller.PanController;
import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

/**
 * Translate the view when dragging.
 */
public class PanInteraction implements PanController {

  private TLcdXYZPoint dragStart = new TLcdXYZPoint();

  private TLcdXYZPoint lastDragPoint = new TLcdXYZPoint();

  private boolean pendingStart = false;

  private boolean dragging = false;

  /**
   * Shifts the view origin by minus the offset, projects that view point into world coordinates
   * and sets it as the new translation. Origin, scale and rotation stay as they are. With origin
   * (400,300) and offset (10,0), the world point shown at (390,300) becomes the translation. A
   * zero offset returns early, so the transformation is not reset.
   */
  static void panView(final double aDx, final double aDy, final ILspView aView) {
    if (aDx == 0.0 && aDy == 0.0) {
      return;
    }

    // Project the view origin, shifted back by the offset, to find the new translation.
    ViewProjections style = (ViewProjections) aView.getViewXYZWorldTransformation();
    double currentX = style.getViewOrigin().x;
    double currentY = style.getViewOrigin().y;
    TLcdXYZPoint newTranslation = new TLcdXYZPoint();
    style.viewPoint2WorldSFCT(new TLcdXYPoint(currentX - aDx, currentY - aDy), newTranslation);
    style.setTransformation(newTranslation, style.getViewOrigin(), style.getScaleX(), style.getScaleY(), style.getRotation());
  }

  @Override
  public boolean canInteract(final ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  @Override
  public void panStart(final ILcdPoint aPoint, final ILspView aView) {
    dragStart.move3D(aPoint);
    pendingStart = true;
    dragging = true;
  }

  @Override
  public void panDrag(final ILcdPoint aPoint, final ILspView aView) {
    if (dragging) {
      double dx;
      double dy;
      // The first drag after panStart measures from the press point, because lastDragPoint still
      // holds the last point of the previous gesture.
      if (pendingStart) {
        dx = aPoint.getX() - dragStart.getX();
        dy = aPoint.getY() - dragStart.getY();
        pendingStart = false;
      } else {
        dx = aPoint.getX() - lastDragPoint.getX();
        dy = aPoint.getY() - lastDragPoint.getY();
      }
      panView(dx, dy, aView);
      // Each later delta is taken from this point, so successive calls pan by increments rather
      // than by the total distance from the press point.
      lastDragPoint.move3D(aPoint);
    }
  }

  @Override
  public void startInteraction(ILspView aView) {
    // Clears only the pending first-delta flag. The dragging state from panStart or panEnd is left
    // unchanged.
    pendingStart = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    pendingStart = false;
  }

  @Override
  public void panEnd(ILcdPoint aPoint, final ILspView aView) {
    pendingStart = false;
    dragging = false;
  }

  @Override
  public void panTo(ILcdPoint aViewPoint, ILcdPoint aViewPoint2, ILspView aView) {
    panView(aViewPoint2.getX() - aViewPoint.getX(), aViewPoint2.getY() - aViewPoint.getY(), aView);
  }

  @Override
  public Animation createPanAnimation(ILcdPoint aViewPoint, ILcdPoint aViewPoint2, double aDuration, ILspView aView) {
    return new PanAnimation(aViewPoint, aViewPoint2, aDuration, false, aView);
  }

  @Override
  public Interaction createVelocityAnimation(double aVelocityX, double aVelocityY, ILspView aView) {
    return new VelocityAnimation(this, aVelocityX, aVelocityY, aView);
  }

  @Override
  public Interaction createVelocityAnimation(ViewOffset aVelocity, ILspView aView) {
    return new VelocityAnimation(this, aVelocity, aView);
  }


  @Override
  public Interaction createFlingAnimation(float aVelocityX, float aVelocityY, ILcdPoint aStartPoint, ILspView aView) {
    return new FlingAnimation(this, aVelocityX, aVelocityY, aStartPoint, aView);
  }

  @Override
  public InteractionPointResolver getPanHandle(ILspView aView) {
    // Returns null, so this controller offers no interaction-point resolver.
    return null;
  }
}
