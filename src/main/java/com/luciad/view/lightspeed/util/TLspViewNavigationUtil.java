package com.luciad.view.lightspeed.util;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.controller.navigation.NavigationControllerModel;
import com.luciad.internal.view.lightspeed.action.TLinViewFitActionSupport;
import com.luciad.internal.view.lightspeed.action.DefaultTransformingModel;
import com.luciad.internal.view.lightspeed.action.CenterActionSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;

/**
 * Util to interactively navigate on a 2D or 3D view, and to perform animated transitions between navigation states,
 * or towards an predefined bounds.
 *
 * This class supports both 2D and 3D views.
 *
 * <b>Interactive navigation methods</b><br/>
 * Some example of interactive navigation methods include: {@link #pan(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint)}
 * {@link #zoom(com.luciad.shape.ILcdPoint, double)}, and  {@link #rotate(com.luciad.shape.ILcdPoint, double, double)} .
 *
 * These intractive methods support an instantaneous navigation of the view.
 *
 * <b>Animated navigation methods</b><br/>
 * Some example of animated navigation methods include: {@link #animatedPan(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint)},
 * {@link #animatedZoom(double)}, and {@link #animatedRotate(com.luciad.shape.ILcdPoint, double, double)}.
 *
 * The animated navigation methods support a smooth animation transition between two navigation states of the view.
 *
 * With {@link #setAutoStartAnimations(boolean)} the client can choose if this transition should either
 * happen automatically behind the scenes or if the client needs to manually start the animation.
 *
 * <b>Animated fit and center</b><br/>
 * Some example of animated fit and center methods include: {@link #animatedFit(com.luciad.shape.ILcdBounds, ILcdGeoReference)}
 * {@link #animatedFit(java.util.Collection)}, and {@link #animatedCenter(ILspLayer...)}.
 *
 * <b>UI actions using these methods</b><br/>
 * To ease the use of theses Util methods, a list of possible UI actions using these methods is provided as well with examples.
 * Note, the example UI actions are applied to a 2D view.
 * <ul>
 * <li></li>
 *      <ul> panRight
 *             <li/>super.execute(actionEvent);
 *             <li/>getUtil().animatedPan(new TLcdXYPoint(getView().getWidth()/2,getView().getHeight()/2),new TLcdXYPoint(getView().getWidth()/4,getView().getHeight()/2));
 *      </ul>
 *      </li>
 * <li></li>
 *      <ul> zoomIn
 *            <li>super.execute(actionEvent);
 *            <li>getUtil().animatedZoom(2);
 *      </ul>
 *      </li>
 * <li></li>
 *      <ul> rotateCCW
 *            <li>super.execute(actionEvent);
 *            <li>getUtil().animatedRotate(new TLcdXYZPoint(getView().getWidth()/2,getView().getHeight()/2),45,0);
 *      </ul>
 *      </li>
 * <li></li>
 *      <ul> centerAnimated
 *           <li/>super.execute(actionEvent);
 *           <li/>getUtil().animatedFit(getView().getSelectedLayers());
 *      </ul>
 *      </li>
 * </ul>
 */
public final class TLspViewNavigationUtil {

  /**
   * Pan duration in seconds is the pixel distance divided by this, so a 1200 pixel pan takes 2 s
   * before speed-up; pans shorter than 300 pixels are held at the 0.5 s floor.
   */
  private static final double PAN_DURATION_DIVISOR = 600.;
  /**
   * Rotate duration in seconds is the larger absolute angle delta in degrees divided by this, so a
   * 90 degree yaw takes 1.5 s and anything under 30 degrees takes the 0.5 s floor.
   */
  private static final double ROTATE_DURATION_DIVISOR = 60.;
  /**
   * Zoom duration is |ln(factor)| divided by this, so zooming by e squared (about 7.39) or by its
   * inverse takes 1 s; zoom in and zoom out by the same ratio take equal time.
   */
  private static final double ZOOM_DURATION_LOG_DIVISOR = 2.;
  /**
   * Base duration in seconds handed to fit and center transition animations, divided by the
   * speed-up before use.
   */
  private static final double FIT_ANIMATION_DURATION = 1.5;
  /**
   * Passed with the fit duration to the fit and transition animation factories, and divided by the
   * speed-up the same way.
   */
  private static final double FIT_ANIMATION_DISTANCE = 4;

  /**
   * Builds the animated fit and center transitions and owns the fit margin that getFitMargin
   * reports.
   */
  private final DefaultTransformingModel fitSupport = new DefaultTransformingModel();
  /**
   * Performs the instantaneous fits; it is kept in step with fitSupport through setFitMargin.
   */
  private final TLinViewFitActionSupport viewFitSupport = new TLinViewFitActionSupport();
  private final CenterActionSupport centerSupport = new CenterActionSupport();
  /**
   * One navigation model per util, started on the view in the constructor and used for every pan,
   * zoom and rotate call.
   */
  private final NavigationControllerModel navigationSupport = new NavigationControllerModel( false );

  private final ILspView view;

  private double animationSpeedUp = 1.;
  private boolean autoStartAnimations = true;

  /**
   * Create a new navigation util for the given view
   * @param aView the view on which this util will show it's effect
   */
  public TLspViewNavigationUtil( ILspView aView ) {
    // Rejects a null view before anything is stored, so every method may use view without checking
    // it.
    if ( aView == null ) {
      throw new NullPointerException( "View can't be null!" );
    }
    view = aView;
    // The interaction is started once here and never stopped by this class; a view the model
    // cannot navigate aborts construction with an IllegalStateException.
    if (navigationSupport.canNavigate( aView )) {
      navigationSupport.startInteraction( aView );
    } else {
      throw new IllegalStateException( "Can't navigate on passed view!" );
    }
  }

  /**
   * Get the current animation speed up value.
   * Default is 1.0
   * @return the current animation speed up value.
   */
  public double getAnimationSpeedUp() {
    return animationSpeedUp;
  }

  /**
   * Update the speed up of the scheduled animations
   * @param aAnimationSpeedUp animation speed up to use for all animations
   */
  public void setAnimationSpeedUp( double aAnimationSpeedUp ) {
    // No range check: every animated duration is divided by this value, so 2 halves durations, 0
    // divides by zero and a negative value gives negative durations.
    animationSpeedUp = aAnimationSpeedUp;
  }

  /**
   * Check if all animations created using this util are automatically started on creation
   * @return true if automatically started, false if scheduling is handled by client's code.
   */
  public boolean isAutoStartAnimations() {
    return autoStartAnimations;
  }

  /**
   * Set if all animations created using this util needs to the be automatically started on creation
   * or need to be scheduled by clients code.
   * @param aAutoStartAnimations true if automatically started, false if scheduling is handled by client's code.
   */
  public void setAutoStartAnimations( boolean aAutoStartAnimations ) {
    // Only affects animations created afterwards; animations already handed out are not started or
    // stopped by changing this.
    autoStartAnimations = aAutoStartAnimations;
  }

  /**
   * Instantaneously pans between two points on the view.
   * @param aViewPointStart The point where the pan started.
   * @param aViewPointDestination The point where the pan should be moved to.
   */
  public void pan( ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination) {
    // Applied at once through the navigation model, without touching animations that are already
    // running on the view.
    navigationSupport.pan( aViewPointStart,aViewPointDestination, view );
  }

  /**
   * Instantaneously rotates the view, around a rotation point on the view, by a number of degrees.
   * By passing different deltas for aDeltaYaw and aDeltaPitch, it is possible to rotate the view in such a manner that the rotation point changes position.<br>
   *<br>
   - in default top-down views - on 2D and 3D views:<br>
   Rotation is possible around all valid rotation points in the view.<br>
   This is mainly useful when passing the center of the view as the rotation point.<br>
   In a 2D top-down view, only the yaw-angle of the rotation is changed by this method, whereas on a 3D top-down view, both the yaw and the pitch-angle are changed.<br>
   Note that the pitch-angle cannot be changed outside of the range  [-90&deg;, +90&deg;], except that
   the result is normalized in the event of the pitch rotation resulting in a flip over the zenith or nadir of the globe.<br>
   For the yaw,there is no limitation: the yaw can be freely rotated, just like in a 2D view.<br>
   <br>
   - in horizon-based views:<br>
   Rotation is only possible around horizon-based rotation points.<br>
   These are typically points that are positioned on the horizon in horizon-based 3D views, or any point in horizon-based 2D views.<br>
   The presence of horizon-based views must be checked if this method is to be called!<br>
   It must be noted that the presence of an horizon-based view does not necessarily imply that all rotation points are horizon-based: when rotating away from the horizon, e.g. to a top-down view,
   one cannot go back to using arbitrary rotation points again.<br>
   In horizon-based 2D views, only the yaw-angle of the rotation is changed by this method, whereas on horizon-based 3D views, both the yaw and the pitch-angle are changed.<br>
   Note that the pitch-angle cannot be changed outside of a degrees [-90&deg;, +9&deg;] range.<br>
   For the yaw,there is no limitation: the yaw can be freely rotated, just like in a 2D view.<br>
   <br> @param aRotateCenter         The rotate point in the view.
   * @param aDeltaYaw   The yaw angle by which the view will be rotated.
   * @param aDeltaPitch The pitch angle by which the view will be rotated. (the pitch angle of the rotation will not go beyond the zenith/horizon of the globe and will not be limited in horizon based views)
   */
  public void rotate( ILcdPoint aRotateCenter, double aDeltaYaw, double aDeltaPitch ) {
    navigationSupport.rotate( aRotateCenter,aDeltaYaw,aDeltaPitch, view );
  }

  /**
   * Instantaneously rotates the view to a given yaw and pitch angle with respect to a rotation point.
   * <br>
   * For the pitch: on horizon-based views, the given pitch value must be in the range [-90&deg;,90&deg;] and in world-oriented (non-horizon-based) views,
   * the given pitch value must be in the range [-90&deg;,0&deg;]<br>
   * <br>
   * For horizon-based views, the Y-axis of the scene is pointed toward 0&deg; yaw.<br>
   * <br>
   * For a horizon-based view, the given rotateCenter must be positioned on the horizon.<br>
   *<br> @param aRotateCenter the new rotate point in the view.
   * @param aYaw the target yaw
   * @param aPitch the target pitch
   */
  public void rotateTo(ILcdPoint aRotateCenter, double aYaw, double aPitch) {
    navigationSupport.rotateTo( aRotateCenter, aYaw, aPitch, view );
  }

  /**
   * Instantaneously zooms the view to a given zoom factor, relative to the current zoom factor of the view.
   * @param aFactor Factor compared with the current value
   */
  public void zoom( double aFactor ) {
    navigationSupport.zoom( aFactor, view );
  }

  /**
   * Instantaneously zooms the view to a given zoom factor, relative to the current zoom factor of the view.
   * The zoom is done with respect to the given view point.
   * @param aViewPointCenter the center point of the zoom in view coordinates
   * @param aFactor Factor compared with the current value
   */
  public void zoom(ILcdPoint aViewPointCenter, double aFactor) {
    navigationSupport.zoom( aFactor, aViewPointCenter, view );
  }

   /**
   * Request an animation which pans between two points on the view.
    * @param aViewPointStart point on the view to start from
    * @param aViewPointDestination destination point on the view
    * @return animation which will pan the view.
   */
  public ALcdAnimation animatedPan(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination) {
    double duration = computePanDuration( aViewPointStart, aViewPointDestination );
    // The speed-up is applied after the 0.5 s floor, so with a speed-up of 2 the shortest pan
    // lasts 0.25 s.
    ALcdAnimation animation = navigationSupport.animatedPan( aViewPointStart, aViewPointDestination, duration/animationSpeedUp, view );
    if (autoStartAnimations){
      // Animations are keyed on the view transformation, so starting this one replaces any other
      // animation running on the same transformation.
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  /**
   * Returns the pan duration in seconds from the screen distance between the two view points,
   * before the speed-up is applied.
   */
  private double computePanDuration(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination) {
    // The distance is measured in view pixels using x and y only.
    double distance = TLcdCartesian.distance2D( aViewPointStart, aViewPointDestination );
    // Takes a minimum of half a second
    return Math.max( 0.5, distance / PAN_DURATION_DIVISOR );
  }

  /**
   * <p>
   * Returns an {@link ILcdAnimation} that keeps moving the view, until it is stopped. The animation is not
   * automatically started. It is up to the client to register it with a {@link com.luciad.view.animation.ALcdAnimationManager}.
   * </p>
   * Updating the view is done by panning the view over a given speed in x and y direction.
   * @param aSpeedX  the desired x speed in pixels per second.
   * @param aSpeedY  the desired y speed in pixels per second.
   * @return An animation that, when registered with an {@link com.luciad.view.animation.ALcdAnimationManager},
   * keeps updating the view.
   */
  public ILcdAnimation animatedContinuousPan( double aSpeedX, double aSpeedY ) {
    return navigationSupport.animatedContinuousPan( aSpeedX, aSpeedY, view );
  }

  /**
   * Request an animation that rotates the 3D or 2D view around a rotation point by a given yaw and pitch angle.
   * For more details see {@link #rotate(ILcdPoint, double, double)}.
   * @param aRotateCenter  the rotate point in view coordinates
   * @param aDeltaYaw   The yaw angle by which the view will be rotated.
   * @param aDeltaPitch The pitch angle by which the view will be rotated.
   * @return animation which will rotate the view.
   */
  public ALcdAnimation animatedRotate( ILcdPoint aRotateCenter, double aDeltaYaw, double aDeltaPitch ) {
    double durationSec = computeRotateDuration( aDeltaYaw, aDeltaPitch );
    ALcdAnimation animation = navigationSupport.animatedRotate( aRotateCenter, aDeltaYaw, aDeltaPitch, durationSec/animationSpeedUp, view );
    if (autoStartAnimations){
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  /**
   * Returns the rotate duration in seconds from the angle deltas, before the speed-up is applied.
   */
  private double computeRotateDuration( double aDeltaYaw, double aDeltaPitch ) {
    ALspViewXYZWorldTransformation transfo = view.getViewXYZWorldTransformation();
    if (transfo instanceof TLspViewXYZWorldTransformation2D){
      // In 2D only the yaw can change, so the pitch delta is ignored here.
      return Math.max( 0.5, Math.abs( aDeltaYaw ) / ROTATE_DURATION_DIVISOR );
    }else if (transfo instanceof TLspViewXYZWorldTransformation3D){
      double deltaYaw = Math.abs( aDeltaYaw );
      double deltaPitch = Math.abs( aDeltaPitch );
      // Yaw and pitch move at the same time, so the larger of the two angles sets the duration.
      return Math.max( 0.5, Math.max( deltaYaw, deltaPitch ) / ROTATE_DURATION_DIVISOR );
    }
    // Any other transformation type gets a fixed duration of 1 s.
    return 1.;
  }

  /**
   * <p>
   * Returns an {@link ILcdAnimation} that keeps moving the view, until it is stopped. The animation is not
   * automatically started. It is up to the client to register it with a {@link com.luciad.view.animation.ALcdAnimationManager}.
   * </p>
   * <p>
   * This animation rotates the 3D or 2D view around a rotation point by a given yaw and pitch speed.
   * This rotation keeps going until the animation is stopped or until the
   * pitch exceeds the given pitch boundaries. If one of the angle reaches its maximum, it's value will
   * at that point be fixed to that maximum.
   * </p>
   * @param aRotateCenter the rotation center point of the view in view coordinates.
   * @param aYawSpeed  the desired speed of the yaw in degrees per second
   * @param aPitchSpeed the desired speed of the pitch in degrees per second
   * @return An animation that, when registered with an {@link com.luciad.view.animation.ALcdAnimationManager},
   * keeps updating the view.
   */
  public ILcdAnimation animatedContinuousRotate( ILcdPoint aRotateCenter, double aYawSpeed, double aPitchSpeed ) {
    return navigationSupport.animatedContinuousRotate( aRotateCenter, aYawSpeed, aPitchSpeed, view );
  }

  /**
   * Scheduled animation which zooms the view to the given zoom factor, with respect to the current zoom of the view.
   * @param aFactor multiplicative zoom factor
   * @return animation which will zoom the view.
   */
  public ALcdAnimation animatedZoom( double aFactor ){
    double durationSec = computeZoomDuration( aFactor );
    ALcdAnimation animation = navigationSupport.animatedZoom( aFactor, durationSec/animationSpeedUp, view );
    if (autoStartAnimations){
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  private double computeZoomDuration( double aFactor ) {
    // Only positive factors are meaningful: a factor of 1 gives ln 1 = 0 and so the 0.5 s floor, a
    // factor of 0 makes the log infinite, and a negative factor gives NaN, which Math.max passes
    // through unchanged.
    return Math.max( 0.5, Math.abs( Math.log( aFactor ) ) / ZOOM_DURATION_LOG_DIVISOR );
  }

  /**
   * <p>
   * Returns an {@link ILcdAnimation} that keeps zooming towards or away from the view with a given <code>aZoomSpeed</code>,
   * optionally centered around a given <code>aViewPointCenter</code>.
   * </p>
   * @param aViewPointCenter the new zoom center.
   * @param aZoomSpeed the zoom speed. A value greater than 1 will lead to zooming out, while a value smaller then 1 will result in zooming in.
   * @return An animation that, when registered with an {@link com.luciad.view.animation.ALcdAnimationManager},
   * keeps updating the view.
   */
  public ILcdAnimation animatedContinuousZoom( ILcdPoint aViewPointCenter, double aZoomSpeed ) {
    return navigationSupport.animatedContinuousZoom( aViewPointCenter, aZoomSpeed, view );
  }

  /**
   * Scheduled animation which zooms the view to the given zoom factor, with respect to the given view point.
   * @param aFactor multiplicative zoom factor
   * @param aViewPointCenter the center of the zoom in view coordinates
   * @return animation which will zoom the view.
   */
  public ALcdAnimation animatedZoom(double aFactor, ILcdPoint aViewPointCenter) {
    double durationSec = computeZoomDuration( aFactor );
    ALcdAnimation animation = navigationSupport.animatedZoom( aFactor, aViewPointCenter, durationSec / animationSpeedUp, false, view);
    if (autoStartAnimations){
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  /**
   * Scheduled animation which zooms the view to the given zoom factor, with respect to the given view point.
   * Compared to {@link #animatedZoom(double, ILcdPoint)}, this animation does not do relative zooming but zooms to
   * the given zoom factor, centered on the current center point of the view.
   *
   * @param aViewPointDestination the destination center of the zoom in view coordinates
   * @param aFactor a factor representing how much the current zoom factor should be divided by to get the new zoom factor.
   * @return animation which will zoom to view.
   */
  public ALcdAnimation animatedZoomTo(ILcdPoint aViewPointDestination, double aFactor) {
    double zoomDuration = computeZoomDuration( aFactor );
    // The pan part is measured from the view center, because the zoom moves the current center
    // toward the destination.
    double panDuration = computePanDuration( new TLcdXYPoint( view.getWidth() / 2d, view.getHeight() / 2d ), aViewPointDestination );
    // Zoom and pan run as one animation, so it lasts as long as the slower of the two; for example
    // zoomDuration 1.2 s and panDuration 0.8 s give 1.2 s.
    double durationSec = Math.max( zoomDuration, panDuration );
    ALcdAnimation animation = navigationSupport.animatedZoomTo( aViewPointDestination, aFactor, durationSec / animationSpeedUp, true, false, view);
    if (autoStartAnimations){
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  /**
   * Returns the margin around the data for fitting operations. The value is a fraction of the size of the
   * view.
   * @return the margin around the data for fitting operations.
   */
  public double getFitMargin() {
    return fitSupport.getFitMargin();
  }

  /**
   * Sets the margin around the data for fitting operations. The value is a fraction of the size of the
   * view. Specify 0 for default.
   * @param aMargin the new margin around the data for fitting operations.
   */
  public void setFitMargin(double aMargin) {
    // Both fit helpers get the same margin, so animated and instantaneous fits frame the data
    // alike.
    fitSupport.setFitMargin(aMargin);
    viewFitSupport.setFitMargin(aMargin);
  }

  /**
   * Scheduled animation which fits the view on the given bounds.
   * The default duration of the animation is 1.5 seconds and it tries to make sure that the distance the animation
   * travels duration is not exceeded.
   * This repair of the duration will result in longer animations than 1.5 seconds in some cases.
   * A user can limit the maximum duration of an animation using {@link #setAnimationSpeedUp(double)}.
   * @param aBounds new bounds to fit the view to
   * @param aBoundsReference geo reference of the bounds
   * @return animation on which the client can wait for the end of the animation.
   * @throws TLcdOutOfBoundsException If the specified bounds are not projectable on the view.
   */
  public ILcdAnimation animatedFit(ILcdBounds aBounds, ILcdGeoReference aBoundsReference ) throws TLcdOutOfBoundsException {
    // The cast throws ClassCastException when the geo reference is not also an ILcdModelReference.
    return animatedFitOnModelBounds( aBounds, (ILcdModelReference) aBoundsReference );
  }

  /**
   * Scheduled animation which fits the view on the given bounds.
   * The default duration of the animation is 1.5 seconds and it tries to make sure that the distance the animation
   * travels duration is not exceeded.
   * This repair of the duration will result in longer animations than 1.5 seconds in some cases.
   * A user can limit the maximum duration of an animation using {@link #setAnimationSpeedUp(double)}.
   * @param aBounds new bounds to fit the view to
   * @param aBoundsReference model reference of the bounds
   * @return animation on which the client can wait for the end of the animation.
   * @throws TLcdOutOfBoundsException If the specified bounds are not projectable on the view.
   */
  public ILcdAnimation animatedFitOnModelBounds( ILcdBounds aBounds, ILcdModelReference aBoundsReference ) throws TLcdOutOfBoundsException {
    // The speed-up scales both the duration and the distance argument, so a speed-up of 2 turns
    // 1.5 s into 0.75 s and 4 into 2.
    ILcdAnimation animation = fitSupport.createFitAnimation( view, aBounds, aBoundsReference, FIT_ANIMATION_DURATION/animationSpeedUp, FIT_ANIMATION_DISTANCE/ animationSpeedUp );
    if (autoStartAnimations){
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  /**
   * Scheduled animation which will fit the view on the union of the bounds of the given <code>aLayers</code>.
   * The default duration of the animation is 1.5 seconds and it tries to make sure that the distance the animation
   * travels duration is not exceeded.
   * This repair of the duration will result in longer animations than 1.5 seconds in some cases.
   * A user can limit the maximum duration of an animation using {@link #setAnimationSpeedUp(double)}.
   * @param aLayers the layers whose bounds union will be used a target for the animation.
   * @return animation which will fit the view on the union of the bounds of the given <code>aLayers</code>.
   * @throws TLcdNoBoundsException when the given <code>aLayers</code>'s {@link ILspLayer#getModel() model}'s
   *                               {@link ILcdModel#getModelReference() reference}, or any of the given
   *                               <code>aLayers</code>'s {@link ILspLayer#getModelXYZWorldTransformation() layer transformations}
   *                               cannot return a non-null bounds.
   * @throws TLcdOutOfBoundsException If the specified bounds are not projectable on the view.
   */
  public ILcdAnimation animatedFit(Collection<ILspLayer> aLayers ) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // Uses the same duration and distance scaling as the bounds-based fit.
    ILcdAnimation animation = fitSupport.createFitAnimation( view, aLayers, FIT_ANIMATION_DURATION/animationSpeedUp, FIT_ANIMATION_DISTANCE/ animationSpeedUp );
    if (autoStartAnimations){
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  /**
   * Fits the view on the union of the given layers. When all layers have the same geographic reference and
   * none of them has a layer transformation (so their models are in the geographic reference),
   * the view is centered on the same center of the union of the bounds of the layers. When one of the layers
   * has an associated layer transformation, then its bounds may be distorted (e.g. projected on a plane) and the center
   * of the view may not have the same center as the bounds of the layers.
   *
   * This method attempts to place the center of the view as close as possible
   * to the center of the union of the bounds of the specified layers.
   * The center of that union is a point on the sphere (where the
   * coordinate is defined as the center of the union of the bounds of the layers in the geographic
   * coordinate system) for 3D views, or a point on the ellipsoid for 2D views.
   * If it is impossible to meet the stated center request within the view's constraints,
   * then the view will adjust to perform the closest possible match.<br>
   *
   * The eye point is adjusted so that the union of the layers fits as closely as possible
   * within the view's bounds.
   *
   * @param aLayers layers to use for the bounds
   * @throws TLcdNoBoundsException if a layer returns no valid bounds
   * @throws TLcdOutOfBoundsException if no valid projection for the specified bounds exists on the view.
   * For example when the specified bounds consist of all (lon, lat) points and the view is a 2D lon/lat grid
   * view. For this example exception to be thrown, the grid needs to have a helper ellipsoid
   * or the projection needs to be of the cylindrical category (e.g. mercator, unprojected grid, ...).
   */
  public void fit(ILspLayer... aLayers) throws TLcdNoBoundsException, TLcdOutOfBoundsException{
    // A running animation on this transformation would keep moving the camera and override the
    // fit, so it is removed first.
    ALcdAnimationManager.getInstance().removeAnimation( view.getViewXYZWorldTransformation() );
    viewFitSupport.fitOnLayers( view, aLayers );
  }

  /**
   * Fits the view on the union of the given layers. When all layers have the same geographic reference and
   * none of them has a layer transformation (so their models are in the geographic reference),
   * the view is centered on the same center of the union of the bounds of the layers. When one of the layers
   * has an associated layer transformation, then its bounds may be distorted (e.g. projected on a plane) and the center
   * of the view may not have the same center as the bounds of the layers.
   *
   * This method attempts to place the center of the view as close as possible
   * to the center of the union of the bounds of the specified layers.
   * The center of that union is a point on the sphere (where the
   * coordinate is defined as the center of the union of the bounds of the layers in the geographic
   * coordinate system) for 3D views, or a point on the ellipsoid for 2D views.
   * If it is impossible to meet the stated center request within the view's constraints,
   * then the view will adjust to perform the closest possible match.<br>
   *
   * The eye point is adjusted so that the union of the layers fits as closely as possible
   * within the view's bounds.
   *
   * @param aLayers layers to use for the bounds
   * @throws TLcdNoBoundsException if a layer returns no valid bounds
   * @throws TLcdOutOfBoundsException if no valid projection for the specified bounds exists on the view.
   * For example when the specified bounds consist of all (lon, lat) points and the view is a 2D lon/lat grid
   * view. For this example exception to be thrown, the grid needs to have a helper ellipsoid
   * or the projection needs to be of the cylindrical category (e.g. mercator, unprojected grid, ...).
   */
  public void fit(Collection<ILspLayer> aLayers) throws TLcdNoBoundsException, TLcdOutOfBoundsException{
    ALcdAnimationManager.getInstance().removeAnimation( view.getViewXYZWorldTransformation() );
    viewFitSupport.fitOnLayers( view, aLayers );
  }

  /**
   * Fits the view on the given bounds using the given geo reference.
   *
   * This method attempts to project the provided bounds or the given crd bounds in the geo reference,
   * and then places the center of the view as close as possible to the center of that created bounds.
   * The center of those bounds is a point on the sphere for 3D views, or a point on the ellipsoid for 2D views.
   * If it is impossible to meet the stated center request within the view's constraints,
   * then the view will adjust to perform the closest possible match.<br>
   *
   * The eye point is adjusted so that the projected bounds fit as closely as possible within the view's bounds.
   *
   * @param aBounds new bounds to fit the view to
   * @param aGeoReference geo reference of the bounds
   * @throws TLcdOutOfBoundsException if the projection of the provided bounds or the provided coordinate bounds for the view
   * is not valid.
   */
  public void fit(ILcdBounds aBounds, ILcdGeoReference aGeoReference) throws TLcdOutOfBoundsException{
    // The cast throws ClassCastException when the geo reference is not also an ILcdModelReference.
    fitOnModelBounds( aBounds, (ILcdModelReference) aGeoReference );
  }

  /**
   * Fits the view on the given bounds using the given geo reference.
   *
   * This method attempts to project the provided bounds or the given crd bounds in the geo reference,
   * and then places the center of the view as close as possible to the center of that created bounds.
   * The center of those bounds is a point on the sphere for 3D views, or a point on the ellipsoid for 2D views.
   * If it is impossible to meet the stated center request within the view's constraints,
   * then the view will adjust to perform the closest possible match.<br>
   *
   * The eye point is adjusted so that the projected bounds fit as closely as possible within the view's bounds.
   *
   * @param aBounds new bounds to fit the view to
   * @param aReference model reference of the bounds
   * @throws TLcdOutOfBoundsException if the projection of the provided bounds or the provided coordinate bounds for the view
   * is not valid.
   */
  public void fitOnModelBounds(ILcdBounds aBounds , ILcdModelReference aReference) throws TLcdOutOfBoundsException {
    // Stops any running animation first so it cannot move the camera away from the fitted
    // position.
    ALcdAnimationManager.getInstance().removeAnimation( view.getViewXYZWorldTransformation() );
    viewFitSupport.fitOnModelBounds( view, aBounds, aReference );
  }

  /**
   * Centers (without zooming) the view on the union of the given layers. When all layers have the same geographic reference and
   * none of them has a layer transformation (so their models are in the geographic reference),
   * the view is centered on the same center of the union of the bounds of the layers. When one of the layers
   * has an associated layer transformation, then its bounds may be distorted (e.g. projected on a plane) and the center
   * of the view may not have the same center as the bounds of the layers.
   *
   * This method attempts to place the center of the view as close as possible
   * to the center of the union of the bounds of the specified layers.
   * The center of that union is a point on the sphere (where the
   * coordinate is defined as the center of the union of the bounds of the layers in the geographic
   * coordinate system) for 3D views, or a point on the ellipsoid for 2D views.
   * If it is impossible to meet the stated center request within the view's constraints,
   * then the view will adjust to perform the closest possible match.
   *
   * @param aLayers layers to use for the bounds
   * @throws TLcdOutOfBoundsException if a layer's bounds can't be projected
   * @throws TLcdNoBoundsException no valid bounds exist for the union of the layers
   */
  public void center( ILspLayer... aLayers ) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    // Stops any running animation first so it cannot move the camera away from the new center.
    ALcdAnimationManager.getInstance().removeAnimation( view.getViewXYZWorldTransformation() );
    centerSupport.centerOnLayers( view, view.getViewXYZWorldTransformation(),aLayers );
  }

  /**
   * Centers (without zooming) the view on the given bounds using the given geo reference.
   *
   * This method attempts to place the center of the view as close as possible to the center of that the provided bounds
   * projected in the geo reference, or the center of the given coordinate bounds.
   * The center of those bounds is a point on the sphere for 3D views, or a point on the ellipsoid for 2D views.
   * If it is impossible to meet the stated center request within the view's constraints,
   * then the view will adjust to perform the closest possible match.
   *
   * @param aBounds new bounds to fit the view to
   * @param aGeoReference geo reference of the bounds
   * @throws TLcdOutOfBoundsException if the projection of the provided bounds or the provided coordinate bounds for the view
   * is not valid.
   */
  public void center( ILcdBounds aBounds, ILcdGeoReference aGeoReference ) throws TLcdOutOfBoundsException {
    // The cast throws ClassCastException when the geo reference is not also an ILcdModelReference.
    centerOnModelBounds( aBounds, (ILcdModelReference) aGeoReference );
  }

  /**
   * Centers (without zooming) the view on the given bounds using the given geo reference.
   *
   * This method attempts to place the center of the view as close as possible to the center of that the provided bounds
   * projected in the geo reference, or the center of the given coordinate bounds.
   * The center of those bounds is a point on the sphere for 3D views, or a point on the ellipsoid for 2D views.
   * If it is impossible to meet the stated center request within the view's constraints,
   * then the view will adjust to perform the closest possible match.
   *
   * @param aBounds new bounds to fit the view to
   * @param aReference model reference of the bounds
   * @throws TLcdOutOfBoundsException if the projection of the provided bounds or the provided coordinate bounds for the view
   * is not valid.
   */
  public void centerOnModelBounds( ILcdBounds aBounds, ILcdModelReference aReference ) throws TLcdOutOfBoundsException {
    // Stops any running animation first so it cannot move the camera away from the new center.
    ALcdAnimationManager.getInstance().removeAnimation( view.getViewXYZWorldTransformation() );
    centerSupport.centerOnModelBounds( view, aBounds, aReference, view.getViewXYZWorldTransformation() );
  }


  /**
   * Scheduled moving animation which centers (without changing the zoom) the view on the union of the given <code>aLayers</code>.
   * When all layers have the same geographic reference and none of them has a layer transformation
   * (so their models are in the geographic reference), the view is centered on the center of the union of the bounds of the layers.
   * When one of the layers has an associated layer transformation, then its bounds may be distorted (e.g. projected on a plane)
   * and the center of the view may not be the same as the center of the bounds of the layers.
   * <br>
    * This method attempts to place the center of the view as close as possible to the center of the
    * union of the bounds of all objects in the model, where the coordinate is defined as the center of the
    * union of the bounds of the objects in the model in the geographic coordinate system.
    * </P>
   * @param aLayers the layers whose bounds union will be used a target for the animation.
   * @return animation which will make a move of the view center to the union of the bounds of the given <code>aLayers</code>.
   * @throws TLcdNoBoundsException when the given <code>aLayers</code>'s {@link ILspLayer#getModel() model}'s
   * {@link ILcdModel#getModelReference() reference}, or any of the given <code>aLayers</code>'s {@link ILspLayer#getModelXYZWorldTransformation() layer transformations}
   * cannot return a non-null bounds.
   * @throws TLcdOutOfBoundsException when the given <code>aLayers</code>' geo-bounds could not be transformed to the view coordinate system
   */
  public ILcdAnimation animatedCenter(ILspLayer... aLayers) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    // The center is computed on a clone that serves as the target, so the live camera only moves
    // through the animation.
    ALspViewXYZWorldTransformation targetV2WSFCT = view.getViewXYZWorldTransformation().clone();
    centerSupport.centerOnLayers( view, targetV2WSFCT, aLayers );
    ILcdAnimation animation = fitSupport.createTransitionAnimation( view, targetV2WSFCT, FIT_ANIMATION_DURATION/ animationSpeedUp, FIT_ANIMATION_DISTANCE/ animationSpeedUp );
    if (autoStartAnimations){
      // The animation is keyed on the live transformation, not on the target clone.
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

  /**
   * Scheduled moving animation which centers (without changing the zoom) the view on the given <code>aBounds</code>.
    * <br>
    * When an intermediate model is used to project the bounds (i.e. the <code>aGeoReference</code> is {@link ILcdGridReference}),
    * and the projected bounds do not lie in the valid range of the source model of the geo reference,
    * then the undistorted <code>aBounds</code> are directly transformed to the view coordinate system.
   * <br>
   * The passed in <code>gridBounds</code> must be within the domain of the grid.
   * See {@link com.luciad.projection.ILcdGridBoundsIndicator#ALL_GRID_BOUNDS}.
    * <br>
    * When centering in a non-cylindrical projection, the center is set to the projection of the center of the projected
    * grid bounds estimated to compensate any distortions as well as possible.
   * @param aBounds the bounds in geographic coordinates to use for the center operation
   * @param aGeoReference the geo reference of the given <code>aBounds</code> that contains the unit.
   * @return animation which will make a move of the view center to the given <code>aBounds</code>.
   * @throws TLcdOutOfBoundsException when the given <code>aBounds</code> could not be projected to the view coordinate system.
   * @see com.luciad.projection.ILcdGridBoundsIndicator#ALL_GRID_BOUNDS
   */
  public ILcdAnimation animatedCenter( ILcdBounds aBounds, ILcdGeoReference aGeoReference ) throws TLcdOutOfBoundsException {
    // The cast throws ClassCastException when the geo reference is not also an ILcdModelReference.
    return animatedCenterOnModelBounds( aBounds, (ILcdModelReference) aGeoReference );
  }

  /**
   * Scheduled moving animation which centers (without changing the zoom) the view on the given <code>aBounds</code>.
    * <br>
    * When an intermediate model is used to project the bounds (i.e. the <code>aGeoReference</code> is {@link ILcdGridReference}),
    * and the projected bounds do not lie in the valid range of the source model of the geo reference,
    * then the undistorted <code>aBounds</code> are directly transformed to the view coordinate system.
   * <br>
   * The passed in <code>gridBounds</code> must be within the domain of the grid.
   * See {@link com.luciad.projection.ILcdGridBoundsIndicator#ALL_GRID_BOUNDS}.
    * <br>
    * When centering in a non-cylindrical projection, the center is set to the projection of the center of the projected
    * grid bounds estimated to compensate any distortions as well as possible.
   * @param aBounds the bounds in model coordinates to use for the center operation
   * @param aReference the model reference of the given <code>aBounds</code>.
   * @return animation which will make a move of the view center to the given <code>aBounds</code>.
   * @throws TLcdOutOfBoundsException when the given <code>aBounds</code> could not be projected to the view coordinate system.
   * @see com.luciad.projection.ILcdGridBoundsIndicator#ALL_GRID_BOUNDS
   */
  public ILcdAnimation animatedCenterOnModelBounds( ILcdBounds aBounds, ILcdModelReference aReference ) throws TLcdOutOfBoundsException {
    // The center is computed on a clone that serves as the target, so the live camera only moves
    // through the animation.
    ALspViewXYZWorldTransformation targetV2WSFCT = view.getViewXYZWorldTransformation().clone();
    centerSupport.centerOnModelBounds( view, aBounds, aReference, targetV2WSFCT );
    ILcdAnimation animation = fitSupport.createTransitionAnimation( view, targetV2WSFCT, FIT_ANIMATION_DURATION/ animationSpeedUp, FIT_ANIMATION_DISTANCE/ animationSpeedUp );
    if (autoStartAnimations){
      ALcdAnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animation );
    }
    return animation;
  }

}
