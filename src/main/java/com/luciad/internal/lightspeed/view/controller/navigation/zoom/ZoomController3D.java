/*
 * Zooms a 3D camera on a flat world by dividing its distance by a factor. beginZoom picks the
 * world point under the zoom center once, and zoomBy then calls zoomAt with it. zoomAt moves the
 * reference point towards that anchor by the same fraction that the distance shrinks. With no
 * anchor, only the distance changes. zoomAt is protected so that a subclass can change how the
 * reference point moves, as ZoomControllerGeocentric does. Animated zooms are built as
 * ViewTransitionAnimation from the same calculator.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.zoom;

import com.luciad.internal.lightspeed.view.controller.navigation.ViewTransitionAnimation;
import com.luciad.internal.lightspeed.view.controller.navigation.ZoomControllerModel;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Zoom model of 3D views on a flat (grid) world: the camera moves towards (or away from) the world
 * point under the zoom center.
 */
public class ZoomController3D implements ZoomControllerModel {

  /**
   * A drag of 50 pixels zooms by this factor: up zooms in, down zooms out.
   */
  private static final double DRAG_ZOOM_BASE = 1.3;

  /**
   * Used by beginZoom to find the anchor, returned by getInteractionPointCalculator and passed to
   * every animation.
   */
  private final InteractionPointCalculator calculator;
  private final TLcdXYZPoint anchor = new TLcdXYZPoint();
  /**
   * False when the calculator found no point under the zoom center; zoomBy then passes a null
   * anchor.
   */
  private boolean anchored = false;
  private boolean zooming = false;

  /**
   * @param aTouch whether the model serves touch input; touch input does not pick painted surfaces.
   */
  public ZoomController3D(boolean aTouch) {
    calculator = new InteractionPointCalculator(!aTouch);
  }

  @Override
  public boolean isEnabled(ILspView aView) {
    // This test is the complement of ZoomControllerGeocentric's, so a 3D view is taken by exactly
    // one of the two.
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
           !(aView.getXYZWorldReference() instanceof ILcdGeocentricReference);
  }

  @Override
  public void startInteraction(ILspView aView) {
    zooming = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    zooming = false;
  }

  @Override
  public void beginZoom(ILcdPoint aViewPointCenter, ILspView aView) {
    // Without a world point under the zoom center, the camera zooms on its reference point.
    anchored = calculator.calculateInteractionPoint(aView, aViewPointCenter, anchor, null, null, null);
    zooming = true;
  }

  /**
   * Zooms towards the point where the zoom began, by a factor that follows the vertical delta.
   */
  @Override
  public void zoomBy(double aDeltaX, double aDeltaY, ILspView aView) {
    if (zooming) {
      // Same factor as the 2D model: an upward drag of 50 pixels gives 1.3, which shrinks the
      // distance to 1/1.3. Calls compound on the current distance.
      zoomAt(Math.pow(DRAG_ZOOM_BASE, -aDeltaY / 50.0), anchored ? anchor : null,
             (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation(), aView);
    }
  }

  /**
   * Applies the last delta of a zoom and ends it.
   */
  @Override
  public void zoomAdjust(double aDeltaX, double aDeltaY, ILspView aView) {
    zoomBy(aDeltaX, aDeltaY, aView);
    // Later zoomBy calls do nothing until the next beginZoom picks a new anchor.
    zooming = false;
  }

  /**
   * Divides the camera distance by aFactor, moving the reference point the same fraction of the
   * way towards aAnchor (when there is one).
   */
  protected void zoomAt(double aFactor, ILcdPoint aAnchor, TLspViewXYZWorldTransformation3D aW2V, ILspView aView) {
    double distance = aW2V.getDistance();
    // The camera never comes closer than three times the near plane distance.
    double targetDistance = Math.max(distance / aFactor, 3.0 * aW2V.getNear());
    ILcdPoint ref = aW2V.getReferencePoint();
    TLcdXYZPoint targetReference = new TLcdXYZPoint(ref.getX(), ref.getY(), ref.getZ());
    if (aAnchor != null) {
      // Worked: distance 1000 and factor 2 give 500 and alpha 0.5, so the reference moves halfway
      // to the anchor. Factor 0.5 gives 2000 and alpha -1, so it moves away by one full offset.
      // With near 10 and factor 100, the clamp gives 30, not 10, and alpha 0.97.
      double alpha = (distance - targetDistance) / distance;
      targetReference.move3D(ref.getX() + alpha * (aAnchor.getX() - ref.getX()),
                             ref.getY() + alpha * (aAnchor.getY() - ref.getY()),
                             ref.getZ() + alpha * (aAnchor.getZ() - ref.getZ()));
    }
    // Orientation is kept; only the reference point and the distance change.
    aW2V.lookAt(targetReference, targetDistance, aW2V.getYaw(), aW2V.getPitch(), aW2V.getRoll());
  }

  @Override
  public ALcdAnimation zoomAnimation(double aFactor, ILcdPoint aViewPointCenter, double aDuration, boolean aWasZooming, ILspView aView) {
    // Both animation methods build the same animation type from the shared calculator. This one
    // passes no smoothing and true in the following flag.
    return new ViewTransitionAnimation(aViewPointCenter, calculator, aFactor, aDuration, false, true, aWasZooming, aView);
  }

  @Override
  public ALcdAnimation zoomToPointAnimation(ILcdPoint aViewPointDestination, double aFactor, double aDuration, boolean aSmoothStep, boolean aWasZooming, ILspView aView) {
    return new ViewTransitionAnimation(aViewPointDestination, calculator, aFactor, aDuration, aSmoothStep, false, aWasZooming, aView);
  }

  @Override
  public InteractionPointCalculator getInteractionPointCalculator(ILspView aView) {
    return calculator;
  }
}
