/*
 * Pans 2D views by translating the view so that the map follows the pointer. A drag runs beginPan,
 * continuePan and endPan. These keep the last pointer position in lastPoint and move the view by
 * the difference at each event. pan and fling move by a given start and end without touching that
 * state.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.pan;

import com.luciad.internal.lightspeed.view.controller.navigation.PanControllerModel;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

/**
 * Pan model of 2D views: the map follows the pointer.
 */
public class PanController2D implements PanControllerModel {

  private final TLcdXYZPoint lastPoint = new TLcdXYZPoint();
  /**
   * Guards continuePan, so moves before beginPan, or after endPan or the start or end of an
   * interaction, are ignored.
   */
  private boolean panning = false;

  /**
   * Translates the view by the given view delta, so that the world point under a view point moves
   * along with it.
   */
  static void translateView(double aDeltaX, double aDeltaY, ILspView aView) {
    // A zero delta returns before the transformation is touched.
    if (aDeltaX == 0 && aDeltaY == 0) {
      return;
    }
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    double viewOriginX = w2v.getViewOrigin().x;
    double viewOriginY = w2v.getViewOrigin().y;
    // The world point that must come under the view origin lies at the view origin minus the delta.
    TLcdXYZPoint newWorldOrigin = new TLcdXYZPoint();
    // With a view origin of (400, 300) and a delta of (10, 0), the world point seen at (390, 300)
    // becomes the new world origin, so the map shifts 10 pixels right. Scale and rotation are
    // kept.
    w2v.viewPoint2WorldSFCT(new TLcdXYPoint(viewOriginX - aDeltaX, viewOriginY - aDeltaY), newWorldOrigin);
    w2v.lookAt(newWorldOrigin, w2v.getViewOrigin(), w2v.getScaleX(), w2v.getScaleY(), w2v.getRotation());
  }

  @Override
  public boolean isEnabled(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
  }

  @Override
  public void startInteraction(ILspView aView) {
    panning = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    panning = false;
  }

  @Override
  public void beginPan(ILcdPoint aViewPointStart, ILspView aView) {
    lastPoint.move2D(aViewPointStart.getX(), aViewPointStart.getY());
    panning = true;
  }

  @Override
  public void continuePan(ILcdPoint aViewPointDestination, ILspView aView) {
    if (panning) {
      translateView(aViewPointDestination.getX() - lastPoint.getX(), aViewPointDestination.getY() - lastPoint.getY(), aView);
      // Storing the destination makes each delta relative to the previous event, not to the start
      // of the drag.
      lastPoint.move2D(aViewPointDestination.getX(), aViewPointDestination.getY());
    }
  }

  @Override
  public void endPan(ILcdPoint aViewPointDestination, ILspView aView) {
    // endPan applies the last move before it clears the flag.
    continuePan(aViewPointDestination, aView);
    panning = false;
  }

  @Override
  public void pan(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination, ILspView aView) {
    // pan needs no beginPan and leaves lastPoint and the panning flag untouched.
    translateView(aViewPointDestination.getX() - aViewPointStart.getX(), aViewPointDestination.getY() - aViewPointStart.getY(), aView);
  }

  @Override
  public ILcdAnimation fling(float aXSpeed, float aYSpeed, ILcdPoint aViewPointStartRef, ILspView aView) {
    return new FlingAnimation(this, aXSpeed, aYSpeed, aViewPointStartRef, aView);
  }

  @Override
  public InteractionPointCalculator getPanInteractionPointCalculator(ILspView aView) {
    // Panning a 2D view acts on the view plane itself: there is no interaction point.
    return null;
  }
}
