package com.luciad.view.lightspeed.platforminfo;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.view.render.ScaleApplier;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.render.fit.DetailFitter;
import com.luciad.internal.view.fit.ViewFitAnimationFactory;
import com.luciad.internal.view.fit.ViewFitter2;
import com.luciad.math.geometry.GeoMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.AbstractReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ModelException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ViewMode;
import com.luciad.view.ViewOrientation;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collection;

/**
 * Mouse- and keyboard-independent interface for panning and zooming in 2D or 3D.
 */
public final class ViewNavigator {

  private final CompositeController cameraInteraction = new CompositeController(false);
  private final ILspView view;
  /**
   * This value divides every duration factor below: 2 halves them and 0.5 doubles them. There is
   * no range check, so 0 makes the factors infinite.
   */
  private double scale = 1;
  /**
   * This flag only decides whether animations are started; they are built and returned either way.
   * The direct show methods do not consult it.
   */
  private boolean recordHistory = true;

  private final ViewFitAnimationFactory elevationController = new ViewFitAnimationFactory();
  private final ViewFitter2 layerController = new ViewFitter2();
  private final DetailFitter detailController = new DetailFitter();
  private static final double BOUNDS_DISTANCE = 600;
  private static final double LON_LAT_SCALE = 60.0;
  private static final double MIN_SCALE_FACTOR = 2.0;
  private static final double MIN_ZOOM_FACTOR = 1.5;
  private static final double MAX_ZOOM_FACTOR = 4;

  /**
   * Creates a new view navigator for the given view.
   *
   * @param view The view to navigate on.
   */
  public ViewNavigator(ILspView view) {
    // The null check comes before the controller is touched, so a null view fails with a
    // NullPointerException and never reaches canInteract.
    if (view == null) {
      throw new NullPointerException("View can't be null!");
    }
    this.view = view;

    // Interaction is started once here and every later call reuses it. A view the controller
    // rejects makes construction fail, so every instance has an active interaction.
    if (cameraInteraction.canInteract(view)) {
      cameraInteraction.startInteraction(view);
    } else {
      throw new IllegalStateException("Can't navigate on passed view!");
    }
  }

  /**
   * Returns the global scale factor by which the durations of the animations are divided.
   * Default value is 1.
   *
   * @return The global scale factor of this view navigator
   */
  public double getScale() {
    return scale;
  }

  /**
   * Sets whether the animations started by this object are handed to the animation manager.
   *
   * @param recordHistory true to start the animations, false to only return them
   */
  public void setRecordHistory(boolean recordHistory) {
    this.recordHistory = recordHistory;
  }

  /**
   * Sets the global scale factor for all view motions. A value greater than 1 makes the animations
   * shorter, a value smaller than 1 makes them longer.
   *
   * @param scale The global scale factor for all view motions.
   */
  public void setScale(double scale) {
    this.scale = scale;
  }

  /**
   * Returns whether the animations started by this object are handed to the animation manager.
   *
   * @return whether the animations are started
   */
  public boolean isRecordHistory() {
    return recordHistory;
  }

  // Panning

  /**
   * Pans the view from one point to another
   *
   * @param from Start
   * @param to   End
   */
  public void panTo(ILcdPoint from, ILcdPoint to) {
    cameraInteraction.panTo(from, to, view);
  }

  /**
   * Rotates the view around the given point.
   *
   * @param screenPoint The view point around which the rotation happens
   * @param rollStep    The first rotation step
   * @param pitchStep   The second rotation step
   */
  public void rotateAround(ILcdPoint screenPoint, double rollStep, double pitchStep) {
    cameraInteraction.rotateAround(screenPoint, rollStep, pitchStep, view);
  }

  /**
   * Tilts the view around the given point.
   *
   * @param screenPoint The view point around which the tilt happens
   * @param yawStep     The first step
   * @param pitchStep   The second step
   */
  public void tiltAround(ILcdPoint screenPoint, double yawStep, double pitchStep) {
    cameraInteraction.tiltAround(screenPoint, yawStep, pitchStep, view);
  }

  /**
   * Zooms the view by the given amount.
   *
   * @param amount The amount to zoom
   */
  public void zoomBy(double amount) {
    cameraInteraction.zoomBy(amount, view);
  }

  /**
   * Pans the view from one point to another in an animated fashion
   *
   * @param from Start
   * @param to   End
   * @return The pan Animation
   */
  public Animation panAnimated(ILcdPoint from, ILcdPoint to) {
    double distanceScale = computeDistanceScale(from, to);
    Animation animation = cameraInteraction.panAnimated(from, to, distanceScale / scale, view);
    if (recordHistory) {
      // The animation is started on the render style current at this call. The same style later
      // keys cancelAnimations in the show methods.
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }
    return animation;
  }

  /**
   * The duration factor grows linearly with the distance between the points, 1.0 per 600 units,
   * floored at 0.5. Points 1200 apart give 2.0, and anything under 300 apart gives 0.5.
   */
  private double computeDistanceScale(ILcdPoint from, ILcdPoint to) {
    return Math.max(0.5, GeoMath.distance(from, to) / BOUNDS_DISTANCE);
  }

  /**
   * Returns an Interaction that can be manually updated with new screen coordinates.
   *
   * @param startX The start x-coordinate of the pan Interaction
   * @param startY The start y-coordinate of the pan Interaction
   * @return The new panning Interaction
   */
  public Interaction getViewTarget(double startX, double startY) {
    return cameraInteraction.getViewTarget(startX, startY, view);
  }

  // Zooming

  /**
   * Zooms the view on the given point.
   *
   * @param screenPoint The view point at which to zoom
   * @param anchorX     The first zoom amount
   * @param anchorY     The second zoom amount
   * @return The zoom Animation
   */
  public Animation zoomToPoint(ILcdPoint screenPoint, double anchorX, double anchorY) {
    double scaleFactor = computeScaleFactor(anchorX, anchorY);
    Animation animation = cameraInteraction.zoomToPoint(screenPoint, anchorX, anchorY, scaleFactor / scale, view);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }
    return animation;
  }

  /**
   * Scales the animation duration with the zoom amount, depending on the view's transformation type.
   * Returns 1 for other transformation types.
   */
  private double computeScaleFactor(double anchorX, double anchorY) {
    ALspViewXYZWorldTransformation renderParams = view.getViewXYZWorldTransformation();
    // 2D projections use only the first amount, while 3D transformations use the larger magnitude
    // of both. Amounts 90 and -150 give 90 / 60 = 1.5 in 2D and 150 / 60 = 2.5 in 3D, each floored
    // at 0.5.
    if (renderParams instanceof ViewProjections) {
      return Math.max(0.5, Math.abs(anchorX) / LON_LAT_SCALE);
    }
    if (renderParams instanceof TLspViewXYZWorldTransformation3D) {
      return Math.max(0.5, Math.max(Math.abs(anchorX), Math.abs(anchorY)) / LON_LAT_SCALE);
    }

    // Unlike the other branches, this value is not floored and does not depend on the amounts.
    return 1;
  }

  /**
   * Rotates the view around the given point.
   *
   * @param screenPoint The view point around which the rotation and tilt happen
   * @param yawStep     The first rotation step
   * @param pitchStep   The second rotation step
   * @return The Interaction which can be manually updated
   */
  public Interaction spinAround(ILcdPoint screenPoint, double yawStep, double pitchStep) {
    return cameraInteraction.spinAround(screenPoint, yawStep, pitchStep, view);
  }

  /**
   * Zooms to the given scale factor
   *
   * @param scale The scale to zoom to
   * @return The zoom Animation
   */
  public Animation zoomToScale(double scale) {
    double logScale = computeLogScale(scale);
    // The parameter scale shadows the field here. The target scale goes to the controller, while
    // this.scale is the global duration divisor.
    Animation animation = cameraInteraction.zoomToScale(scale, logScale / this.scale, view);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }
    return animation;
  }

  /**
   * Sets the given scale on the view, without animation.
   *
   * @param targetScale the scale to set
   * @param viewMode    the mode in which the scale is applied
   */
  public void setModelScale(ViewOrientation targetScale, ViewMode viewMode) {
    // The screen resolution is read once and passed to whichever branch runs.
    int resolution = ViewScaleUtils.getScreenResolution(view);
    switch (viewMode) {
      case LOCAL:
        new ScaleApplier(view).applyLocalScale(targetScale, resolution);
        break;
      case GLOBAL:
        new ScaleApplier(view).applyGlobalScale(targetScale, resolution);
        break;
      // This branch is reached only for a ViewMode constant other than LOCAL and GLOBAL. A null
      // mode fails in the switch itself with a NullPointerException.
      default:
        throw new IllegalStateException("Unexpected value: " + viewMode);
    }
  }

  /**
   * Zooms, animated, from the view's current scale to the given scale in the given mode. The
   * duration depends on the ratio between both scales and is kept between fixed bounds.
   *
   * @param seeDataScale the scale to zoom to
   * @param viewMode     the mode in which the scales are compared
   * @return the zoom animation
   */
  public Animation zoomToModelScale(ViewOrientation seeDataScale, ViewMode viewMode) {
    ViewOrientation currentViewScale = view.getViewXYZWorldTransformation().toViewTransform(viewMode);

    double currentScale = currentViewScale.getScale();
    double targetScale = seeDataScale.getScale();

    // This is always the larger scale over the smaller, so the factor is at least 1 and zooming in
    // or out by the same ratio takes the same time. A current scale of 1/1000 and a target of
    // 1/8000 give 8, and so does the reverse.
    double zoomFactor = currentScale < targetScale ? targetScale / currentScale : currentScale / targetScale;

    double relativeScale = computeLogScale(zoomFactor) / this.scale;
    // The bounds are divided by this.scale as well, so the global factor still shortens clamped
    // zooms. With scale 1, ratios below about 20 (ln 20 / 2 ≈ 1.5) get 1.5, and ratios above about
    // 2981 (ln 2981 / 2 ≈ 4) get 4. A ratio of 8 gives ln 8 / 2 ≈ 1.04, which is raised to 1.5.
    double finalScale = Math.max(MIN_ZOOM_FACTOR / this.scale, Math.min(MAX_ZOOM_FACTOR / this.scale, relativeScale));

    Animation zoom = cameraInteraction.zoomToModelScale(currentViewScale, seeDataScale, viewMode, finalScale, view);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), zoom);
    }

    return zoom;
  }

  /**
   * Duration factor from a scale ratio: half the magnitude of its natural log, floored at 0.5. A
   * ratio of 7.39 or 1/7.39 gives 1.0, and a ratio of 1 gives 0.5. The ratio must be positive,
   * because 0 gives an infinite factor and a negative value gives NaN.
   */
  private double computeLogScale(double scale) {
    return Math.max(0.5, Math.abs(Math.log(scale)) / MIN_SCALE_FACTOR);
  }

  // Rotating

  /**
   * Returns an Interaction that rotates the view around the given point and can be manually updated.
   *
   * @param screenPoint The view point around which the rotation happens
   * @param xDiff       The rotation amount
   * @return The rotation Interaction
   */
  public Interaction getRotationTarget(ILcdPoint screenPoint, double xDiff) {
    return cameraInteraction.getRotationTarget(screenPoint, xDiff, view);
  }

  /**
   * Rotates the view around the given point.
   *
   * @param screenPoint The view point around which the rotation happens
   * @param rotation    The amount by which the view rotates
   */
  public void rotateBy(ILcdPoint screenPoint, double rotation) {
    cameraInteraction.rotateBy(rotation, screenPoint, view);
  }

  /**
   * Rotates the view, animated, at the given scale around the given point.
   *
   * @param scale       The scale
   * @param pointInView the point around which the view rotates
   * @return The rotation Animation
   */
  public Animation rotateAtScale(double scale, ILcdPoint pointInView) {
    double logScale = computeLogScale(scale);
    Animation animation = cameraInteraction.rotateAtScale(scale, pointInView, logScale / this.scale, false, view);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }
    return animation;
  }

  /**
   * Zooms, animated, to the given point.
   *
   * @param shapeBounds the point to zoom to
   * @param notches     the zoom amount
   * @return The zoom Animation
   */
  public Animation zoomToFit(ILcdPoint shapeBounds, double notches) {
    // Combine the duration for the zoom amount with the one for the distance to the view center
    double zoomLevel1 = computeLogScale(notches);
    // Width and height are halved as doubles, so an 801-pixel-wide view has its centre at 400.5.
    double zoomLevel2 = computeDistanceScale(new TLcdXYPoint(view.getWidth() / 2.0, view.getHeight() / 2.0), shapeBounds);
    // The longer of the two durations wins. Notches of 7.39 give 1.0 and a point 900 from the
    // centre gives 1.5, so 1.5 is used.
    double zoomLevel = Math.max(zoomLevel1, zoomLevel2);

    Animation animation = cameraInteraction.zoomToFit(shapeBounds, notches, zoomLevel / scale, true, false, view);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }

    return animation;
  }

  // Fitting

  /**
   * Returns the margin ratio used when fitting the view.
   *
   * @return The margin ratio
   */
  public double getElevation() {
    return elevationController.getMarginRatio();
  }

  /**
   * Sets the margin ratio used when fitting the view, both for animated and for direct fits.
   *
   * @param elevation the new margin ratio
   */
  public void setElevation(double elevation) {
    // Both controllers get the margin so animated and direct fits match. getElevation reads only
    // the animated one, and the DetailFitter paths are not affected.
    elevationController.setMarginRatio(elevation);
    layerController.setMarginRatio(elevation);
  }

  /**
   * Fits the view, animated, to the given bounds.
   *
   * @param shapeBounds the bounds to fit, defined in model coordinates
   * @param reference   the model reference of the bounds, must be an ILcdModelReference
   * @return the animation used for the fit
   */
  public Interaction fitToShape(ILcdBounds shapeBounds, AbstractReference reference) throws ModelException {
    // The cast throws ClassCastException for a reference that is not an ILcdModelReference.
    // showShape, showDetailsOf and fitShapeToView behave the same way.
    return fitToShapeInModel(shapeBounds, (ILcdModelReference) reference);
  }

  /**
   * Fits the view, animated, to the given bounds.
   *
   * @param shapeBounds    the bounds to fit, defined in model coordinates
   * @param modelReference the model reference of the bounds
   * @return the animation used for the fit
   */
  public Interaction fitToShapeInModel(ILcdBounds shapeBounds, ILcdModelReference modelReference) throws ModelException {
    // This uses the same 1.5 to 4 duration range as zoomToModelScale, shortened by the global
    // scale.
    Interaction animation = elevationController.animateToBounds(view, shapeBounds, modelReference, MIN_ZOOM_FACTOR / scale, MAX_ZOOM_FACTOR / scale);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }

    return animation;
  }

  // Fitting to layers

  /**
   * Fits the view, animated, to the given layers.
   *
   * @param layers The layers to fit
   * @return the animation used for the fit
   */
  public Interaction fitToLayers(Collection<ILspLayer> layers) throws TLcdNoBoundsException, ModelException {
    Interaction animation = elevationController.animateToLayers(view, layers, MIN_ZOOM_FACTOR / scale, MAX_ZOOM_FACTOR / scale);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }

    return animation;
  }

  /**
   * Cancels the running animations and fits the view to the given layers.
   *
   * @param layers The layers to show
   */
  public void showLayers(ILspLayer... layers) throws TLcdNoBoundsException, ModelException {
    // Animations on the current render style are cancelled first so none keeps moving the view
    // after the direct fit. These direct fits ignore recordHistory and the global scale.
    AnimationManager.getInstance().cancelAnimations(view.getViewXYZWorldTransformation());
    layerController.fitViewToLayers(view, layers);
  }

  /**
   * Cancels the running animations and fits the view to the given collection of layers.
   *
   * @param layers The layers to show
   */
  public void showLayerCollection(Collection<ILspLayer> layers) throws TLcdNoBoundsException, ModelException {
    AnimationManager.getInstance().cancelAnimations(view.getViewXYZWorldTransformation());
    layerController.fitViewToLayerCollection(view, layers);
  }

  /**
   * Cancels the running animations and fits the view to the given bounds.
   *
   * @param shapeBounds Bounds to fit
   * @param reference reference in which the bounds are defined, must be an ILcdModelReference
   */
  public void showShape(ILcdBounds shapeBounds, AbstractReference reference) throws ModelException {
    showShapeInModel(shapeBounds, (ILcdModelReference) reference);
  }

  /**
   * Cancels the running animations and fits the view to the given bounds.
   *
   * @param shapeBounds    Bounds to fit
   * @param modelReference reference in which the bounds are defined
   */
  public void showShapeInModel(ILcdBounds shapeBounds, ILcdModelReference modelReference) throws ModelException {
    AnimationManager.getInstance().cancelAnimations(view.getViewXYZWorldTransformation());
    layerController.fitViewToModelBounds(view, shapeBounds, modelReference);
  }

  // Fitting to layer details

  /**
   * Cancels the running animations and fits the view to the given layers, as determined by the
   * {@link DetailFitter} code.
   *
   * @param layers The layers to show
   */
  public void showLayerDetails(ILspLayer... layers) throws ModelException, TLcdNoBoundsException {
    AnimationManager.getInstance().cancelAnimations(view.getViewXYZWorldTransformation());
    // Unlike fitLayersToView, this writes the fit straight into the view's own render style.
    detailController.fitToLayers(view, view.getViewXYZWorldTransformation(), layers);
  }

  /**
   * Cancels the running animations and fits the view to the given bounds, as determined by the
   * {@link DetailFitter} code.
   *
   * @param shapeBounds Bounds to fit
   * @param reference   reference in which the bounds are defined, must be an ILcdModelReference
   */
  public void showDetailsOf(ILcdBounds shapeBounds, AbstractReference reference) throws ModelException {
    showDetailsInModel(shapeBounds, (ILcdModelReference) reference);
  }

  /**
   * Cancels the running animations and fits the view to the given bounds, as determined by the
   * {@link DetailFitter} code.
   *
   * @param shapeBounds    Bounds to fit
   * @param modelReference the model reference of the bounds
   */
  public void showDetailsInModel(ILcdBounds shapeBounds, ILcdModelReference modelReference) throws ModelException {
    AnimationManager.getInstance().cancelAnimations(view.getViewXYZWorldTransformation());
    detailController.fitShape(view, shapeBounds, modelReference, view.getViewXYZWorldTransformation());
  }

  /**
   * Animates to a transformation fitted to the layers as determined by the {@link DetailFitter} code.
   *
   * @param layers The layers to show
   * @return the animation used for the fit
   */
  public Interaction fitLayersToView(ILspLayer... layers) throws ModelException, TLcdNoBoundsException {
    // The fit is computed on a clone, so the view's transformation stays unchanged until the
    // animation moves it to these parameters.
    ALspViewXYZWorldTransformation params = view.getViewXYZWorldTransformation().clone();
    detailController.fitToLayers(view, params, layers);
    Interaction animation = elevationController.animateToTransformation(view, params, MIN_ZOOM_FACTOR / scale, MAX_ZOOM_FACTOR / scale);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }

    return animation;
  }

  /**
   * Animates to a transformation fitted to the bounds as determined by the {@link DetailFitter} code.
   *
   * @param shapeBounds Bounds to fit
   * @param reference   reference in which the bounds are defined, must be an ILcdModelReference
   * @return the animation used for the fit
   */
  public Interaction fitShapeToView(ILcdBounds shapeBounds, AbstractReference reference) throws ModelException {
    return fitShapeInModelToView(shapeBounds, (ILcdModelReference) reference);
  }

  /**
   * Animates to a transformation fitted to the bounds as determined by the {@link DetailFitter} code.
   *
   * @param shapeBounds    Bounds to fit
   * @param modelReference reference in which the bounds are defined
   * @return the animation used for the fit
   */
  public Interaction fitShapeInModelToView(ILcdBounds shapeBounds, ILcdModelReference modelReference) throws ModelException {
    ALspViewXYZWorldTransformation params = view.getViewXYZWorldTransformation().clone();
    detailController.fitShape(view, shapeBounds, modelReference, params);
    Interaction animation = elevationController.animateToTransformation(view, params, MIN_ZOOM_FACTOR / scale, MAX_ZOOM_FACTOR / scale);
    if (recordHistory) {
      AnimationManager.getInstance().startAnimation(view.getViewXYZWorldTransformation(), animation);
    }

    return animation;
  }
}
