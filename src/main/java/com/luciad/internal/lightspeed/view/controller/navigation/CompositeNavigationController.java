/*
 * Implements the pan, rotate and zoom controller interfaces by forwarding each call to the model
 * that NavigationModelSelector picks for the view passed in. The same object can therefore drive
 * 2D, 3D and geocentric views. The model is chosen anew on every call rather than stored.
 * startInteraction and terminateInteraction go to the selector, which relays them to its enabled
 * models. Only zoomAnimationScaled adds logic of its own, and it works only when the chosen zoom
 * model is a ZoomController2D.
 */
package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomController2D;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * Navigation controller model that delegates to the pan, rotate and zoom models matching the view type.
 */
public class CompositeNavigationController
    implements PanControllerModel,
               RotateControllerModel,
               ZoomControllerModel {

  /**
   * Creates its model instances once and keeps them for this controller's lifetime, so calls for
   * the same kind of view always reach the same instance.
   */
  private NavigationModelSelector models;

  /**
   * The selector passes aTouch only to its 3D and geocentric pan and zoom models.
   */
  public CompositeNavigationController(boolean aTouch) {
    models = new NavigationModelSelector(aTouch);
  }

  @Override
  public void startInteraction(ILspView aView) {
    models.startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    models.terminateInteraction(aView);
  }

  /**
   * Chosen per call from the view's transformation and world reference. A view that switches
   * between 2D and 3D between beginPan and continuePan routes the two calls to different models.
   */
  private PanControllerModel getPanModel(ILspView aView) {
    return models.getPanModel(aView);
  }

  private RotateControllerModel getRotateModel(ILspView aView) {
    return models.getRotateModel(aView);
  }

  private ZoomControllerModel getZoomModel(ILspView aView) {
    return models.getZoomModel(aView);
  }

  /**
   * Reports enabled for every view, whatever the underlying models report.
   */
  @Override
  public boolean isEnabled(ILspView aView) {
    return true;
  }

  /**
   * beginPan, continuePan and endPan for one drag must reach the same pan model. Each call selects
   * the model again, so that holds only while the view's type and reference stay the same.
   */
  @Override
  public void beginPan(ILcdPoint aViewPointStart, ILspView aView) {
    getPanModel(aView).beginPan(aViewPointStart, aView);
  }

  @Override
  public void continuePan(ILcdPoint aViewPointDestination, ILspView aView) {
    getPanModel(aView).continuePan(aViewPointDestination, aView);
  }

  @Override
  public void endPan(ILcdPoint aViewPointDestination, ILspView aView) {
    getPanModel(aView).endPan(aViewPointDestination, aView);
  }

  @Override
  public void pan(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination, ILspView aView) {
    getPanModel(aView).pan(aViewPointStart, aViewPointDestination, aView);
  }

  /**
   * Returns the chosen pan model's animation unchanged.
   */
  @Override
  public ILcdAnimation fling(float aSpeedX, float aSpeedY, ILcdPoint aViewPointStart, ILspView aView) {
    return getPanModel(aView).fling(aSpeedX, aSpeedY, aViewPointStart, aView);
  }

  @Override
  public InteractionPointCalculator getPanInteractionPointCalculator(ILspView aView) {
    return getPanModel(aView).getPanInteractionPointCalculator(aView);
  }

  @Override
  public void rotateAroundPoint(ILcdPoint aRotateWorldCenter, ILspView aView) {
    getRotateModel(aView).rotateAroundPoint(aRotateWorldCenter, aView);
  }

  @Override
  public void rotate(double aDeltaYaw, double aDeltaPitch, ILspView aView) {
    getRotateModel(aView).rotate(aDeltaYaw, aDeltaPitch, aView);
  }

  @Override
  public void resetRotation(ILspView aView) {
    getRotateModel(aView).resetRotation(aView);
  }

  @Override
  public void beginZoom(ILcdPoint aViewPointCenter, ILspView aView) {
    getZoomModel(aView).beginZoom(aViewPointCenter, aView);
  }

  @Override
  public void zoomBy(double aDeltaX, double aDeltaY, ILspView aView) {
    getZoomModel(aView).zoomBy(aDeltaX, aDeltaY, aView);
  }

  @Override
  public void zoomAdjust(double aDeltaX, double aDeltaY, ILspView aView) {
    getZoomModel(aView).zoomAdjust(aDeltaX, aDeltaY, aView);
  }

  @Override
  public ALcdAnimation zoomAnimation(double aFactor, ILcdPoint aViewPointCenter, double aDuration, boolean aWasZooming, ILspView aView) {
    return getZoomModel(aView).zoomAnimation(aFactor, aViewPointCenter, aDuration, aWasZooming, aView);
  }

  /**
   * Not part of the implemented interfaces. It returns null whenever the chosen zoom model is not
   * a ZoomController2D, so callers must check for null. For a 2D view the selector returns its
   * ZoomController2D, so the call is delegated.
   */
  public ALcdAnimation zoomAnimationScaled(double aNewScaleX, double aNewScaleY, ILcdPoint aViewPointCenter, double aDuration, ILspView aView) {
    ZoomControllerModel controllerModel = getZoomModel(aView);
    if (controllerModel instanceof ZoomController2D) {
      ZoomController2D controllerModel2D = (ZoomController2D) controllerModel;
      return controllerModel2D.zoomAnimationScaled(aNewScaleX, aNewScaleY, aViewPointCenter, aDuration, aView);
    }
    return null;
  }

  @Override
  public ALcdAnimation zoomToPointAnimation(ILcdPoint aViewPointDestination, double aFactor, double aDuration, boolean aSmoothStep, boolean aWasZooming, ILspView aView) {
    return getZoomModel(aView).zoomToPointAnimation(aViewPointDestination, aFactor, aDuration, aSmoothStep, aWasZooming, aView);
  }

  /**
   * This is the zoom model's calculator, distinct from the pan calculator returned by
   * getPanInteractionPointCalculator.
   */
  @Override
  public InteractionPointCalculator getInteractionPointCalculator(ILspView aView) {
    return getZoomModel(aView).getInteractionPointCalculator(aView);
  }

}
