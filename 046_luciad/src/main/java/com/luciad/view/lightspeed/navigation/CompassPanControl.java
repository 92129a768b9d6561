/*
 * Drives a compass widget that rotates or pans a view through its view-to-world transformation.
 * Pressing the compass registers an animation with the animation manager, keyed by the current
 * transformation. When not dynamic, that animation turns yaw and pitch around the view's center.
 * When dynamic, it pans along the pointer direction. Releasing removes the animation.
 * animateToNorth either animates the view's angle back to zero or jumps to a yaw that getRotation
 * finds by iterating on a constraint-free clone. updateAngle, called from the listeners set up in
 * the constructor, keeps the compass angle in step with the view.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.gui.swing.compass.AbstractCompassControl;
import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.samples.lightspeed.RotationHelper;
import com.luciad.internal.view.gxy.controls.images.ControlImages;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewConstraint;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.io.IOException;

/**
 * This class implements a compass-like control for dynamically changing the view's
 * rotation.
 */
public class CompassPanControl extends AbstractCompassControl {

  /**
   * Tolerance, in the radians used by getAngle and computeAngle, below which getRotation accepts
   * its result.
   */
  private static final double EPSILON = 1e-5;
  /**
   * Upper bound on correction steps in getRotation, so it returns even if the angle never comes
   * within EPSILON.
   */
  private static final int MAX_ITERATIONS = 20;

  private static final int SPEED_FACTOR_SLOW = 60;
  private static final double SPEED_FACTOR_FAST = 300;

  final ILspView view;
  /**
   * Gives the compass angle in degrees for a transformation, measured at the compass center;
   * computeAngle turns it into radians.
   */
  private final RotationHelper angleCalculator = new RotationHelper();

  /**
   * Creates the pan and rotation animations and applies direct rotations;
   * CompassRotateSpeedProvider also hands it to its animation base class.
   */
  CompositeController animator;
  /**
   * World point the view rotates around; computeCenter fills it, and CompassRotateSpeedProvider
   * reads it at construction.
   */
  TLcdXYZPoint panVector = new TLcdXYZPoint();
  /**
   * Listener on the view's current transformation; ViewChangeListener replaces it when the view's
   * transformation is swapped.
   */
  TransformationListener transformListener;
  /**
   * Bounds of the north animation's length; getDuration interpolates between them by how far the
   * view is turned.
   */
  private double minDuration = .5;
  private double maxDuration = 1.5;
  /**
   * Scratch point holding the screen center when it must be converted to world coordinates.
   */
  private TLcdXYZPoint centerVector = new TLcdXYZPoint();
  /**
   * When true, onPanStart pans instead of rotating.
   */
  private boolean dynamic = false;

  /**
   * Creates a new CompassPanControl for the given view, using the default images.
   *
   * @param aView The view
   */
  public CompassPanControl(final ILspView aView) throws IOException {
    this( ControlImages.getImageFolder() + "compasspan/", aView );
  }

  /**
   * Creates a new CompassPanControl for the given view.
   *
   * @param aModelURL   path to the folder containing the images of the control.
   * @param aView       The view
   */
  public CompassPanControl(String aModelURL, final ILspView aView) throws IOException {
    super( aModelURL );
    view = aView;
    animator = new CompositeController( false );
    // Its constructor registers on the transformation and computes the compass angle at once.
    transformListener = new TransformationListener( this, view.getViewXYZWorldTransformation() );
    // Moves the transformation listener whenever the view gets a new transformation.
    view.addPropertyChangeListener( new ViewChangeListener( this ) );
  }


  public boolean isDynamic() {
    return dynamic;
  }

  /**
   * Sets whether this compass works in dynamic mode or not
   *
   * @param aDynamic true to make it dynamic; false otherwise
   */
  public void setDynamic(boolean aDynamic) {
    dynamic = aDynamic;
  }

  public void setMinDuration(double aMinDuration) {
    minDuration = aMinDuration;
  }

  public void setMaxDuration(double aMaxDuration) {
    maxDuration = aMaxDuration;
  }

  protected void onPanStart() {
    if ( !dynamic ) {
      // The rotation center must be filled before the speed provider is built, because its
      // constructor reads panVector.
      computeCenter( view.getViewXYZWorldTransformation(), panVector );
      // Keyed by the transformation so that onPanEnd can remove it with the same key.
      AnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), new CompassRotateSpeedProvider( this ) );
    }
    else {
      AnimationManager.getInstance().putAnimation( view.getViewXYZWorldTransformation(), animator.createPanAnimation( new CompassPanSpeedProvider( this ), view ) );
    }

  }

  protected void onPanEnd() {
    AnimationManager.getInstance().removeAnimation( view.getViewXYZWorldTransformation() );
  }

  protected void animateToNorth() {
    // Fixes the rotation center before either branch below rotates around it.
    computeCenter( view.getViewXYZWorldTransformation(), panVector );
    double angle = -Math.toDegrees( getAngle() );
    // Normalised into [0, 360) by the loops below, e.g. -30 becomes 330 and 725 becomes 5.
    double yaw = getRotation();
    while ( yaw < 0 ) {
      yaw += 360;
    }
    while ( yaw >= 360 ) {
      yaw -= 360;
    }

    // Transformations other than 3D keep a pitch of 0.
    double pitch = 0;
    ALspViewXYZWorldTransformation style = view.getViewXYZWorldTransformation();
    if ( style instanceof TLspViewXYZWorldTransformation3D ) {
      TLspViewXYZWorldTransformation3D t = (TLspViewXYZWorldTransformation3D) style;
      pitch = t.getPitch();
    }
    // Stops any running animation on this transformation before a new one starts or the view is
    // rotated directly.
    AnimationManager.getInstance().removeAnimation( style );
    double duration = getDuration();
    // A zero compass angle with a positive duration animates from the view's current angle to 0;
    // otherwise the view jumps straight to the computed yaw and keeps its pitch.
    if ( angle == 0 && duration > 0 ) {
      double transform = Math.toDegrees( computeAngle( view.getViewXYZWorldTransformation() ) );
      Animation animation = animator.createRotationAnimation( panVector, transform, 0, duration, view );
      AnimationManager.getInstance().putAnimation( style, animation );
    }
    else {
      animator.rotateTo( panVector, yaw, pitch, view );
      if ( yaw != getViewRotation( view.getViewXYZWorldTransformation() ) ) {
        // Keep the compass angle in sync with the view
        updateAngle( view.getViewXYZWorldTransformation() );
      }
    }
  }

  /**
   * Finds the view rotation whose computed angle equals getAngle(). Each step subtracts the
   * remaining difference, in degrees, from a clone's rotation. It stops within EPSILON or after
   * MAX_ITERATIONS steps. The clone leaves the live view untouched, and stripping its constraints
   * lets the trial rotations apply freely.
   */
  private double getRotation() {
    ALspViewXYZWorldTransformation t = view.getViewXYZWorldTransformation().clone();
    detachLayers( t );
    for ( int i = 0; i < MAX_ITERATIONS; i++ ) {
      double difference = getAngle() - computeAngle( t );
      if ( Math.abs( difference ) < EPSILON ) break;
      difference = Math.toDegrees( difference );
      applyRotation( t, getViewRotation( t ) - difference );
    }

    return getViewRotation( t );
  }

  /**
   * Removes every view constraint from the given transformation; in the shown code it is only
   * called on the clone in getRotation.
   */
  private void detachLayers(ALspViewXYZWorldTransformation aTransform) {
    if ( aTransform instanceof ViewProjections ) {
      ViewProjections t = (ViewProjections) aTransform;
      for ( ViewConstraint vc : t.getConstraints() ) {
        t.removeConstraint( vc );
      }
    }
    if ( aTransform instanceof TLspViewXYZWorldTransformation3D ) {
      TLspViewXYZWorldTransformation3D t = (TLspViewXYZWorldTransformation3D) aTransform;
      for ( ViewConstraint vc : t.getConstraints() ) {
        t.removeConstraint( vc );
      }
    }
  }

  /**
   * Changes only the rotation, in degrees: the 2D rotation for ViewProjections, or in 3D the yaw
   * with the same reference point, distance, pitch and roll. Other types stay as they are.
   */
  private void applyRotation(ALspViewXYZWorldTransformation aTransform, double rotation) {
    if ( aTransform instanceof ViewProjections ) {
      ViewProjections t = (ViewProjections) aTransform;
      t.setTransformation( t.getWorldOrigin(), t.getViewOrigin(), t.getScaleX(), t.getScaleY(), rotation );
    }
    else if ( aTransform instanceof TLspViewXYZWorldTransformation3D ) {
      TLspViewXYZWorldTransformation3D t = (TLspViewXYZWorldTransformation3D) aTransform;
      t.lookAt( t.getReferencePoint(), t.getDistance(), rotation, t.getPitch(), t.getRoll() );
    }
  }

  /**
   * Reads back the same rotation that applyRotation sets; 0 for other transformation types.
   */
  private double getViewRotation(ALspViewXYZWorldTransformation aTransform) {
    if ( aTransform instanceof ViewProjections ) {
      return ( (ViewProjections) aTransform ).getRotation();
    }
    else if ( aTransform instanceof TLspViewXYZWorldTransformation3D ) {
      return ( (TLspViewXYZWorldTransformation3D) aTransform ).getYaw();
    }
    return 0;
  }

  private double computeAngle(ALspViewXYZWorldTransformation aTransform) {
    // Converts degrees to radians, the unit that getAngle and setAngle share with this method.
    return angleCalculator.computeAngle( view, aTransform, getCompassCenter() ) * ( Math.PI / 180 );
  }

  /**
   * Yaw above 180 is shifted down by 360, and its magnitude over 180 interpolates linearly between
   * the bounds. With the defaults, yaw 270 becomes -90, giving 0.5 + 90 / 180 * 1.0 = 1.0.
   */
  private double getDuration() {
    double yaw = 0;
    ALspViewXYZWorldTransformation style = view.getViewXYZWorldTransformation();
    if ( style instanceof TLspViewXYZWorldTransformation3D ) {
      TLspViewXYZWorldTransformation3D t = (TLspViewXYZWorldTransformation3D) style;
      yaw = t.getYaw();
    }
    else if ( style instanceof ViewProjections ) {
      ViewProjections t = (ViewProjections) style;
      yaw = t.getRotation();
    }
    if ( yaw > 180 ) {
      yaw -= 360;
    }
    return minDuration + Math.abs( yaw ) / 180 * ( maxDuration - minDuration );
  }

  /**
   * Writes the world point at the view's center into aPoint. For 3D this is the reference point.
   * For ViewProjections it is the world origin when the view origin sits exactly on the screen
   * center, otherwise the converted screen center. Throws for any other transformation type.
   */
  private void computeCenter(ALspViewXYZWorldTransformation aTransform, ILcd3DEditablePoint aPoint) {
    if ( aTransform instanceof TLspViewXYZWorldTransformation3D ) {
      TLspViewXYZWorldTransformation3D t = (TLspViewXYZWorldTransformation3D) aTransform;
      aPoint.move3D( t.getReferencePoint() );
    }
    else if ( aTransform instanceof ViewProjections ) {
      ViewProjections t = (ViewProjections) aTransform;
      double cx = view.getWidth() / 2.0;
      double cy = view.getHeight() / 2.0;
      if ( t.getViewOrigin().x == cx && t.getViewOrigin().y == cy ) {
        aPoint.move3D( t.getWorldOrigin() );
      }
      else {
        centerVector.move2D( cx, cy );
        t.viewPoint2WorldSFCT( centerVector, aPoint );
      }
    }
    else {
      throw new IllegalStateException( "Unknown ViewXYWWorldTransformation: " + aTransform );
    }
  }

  /**
   * Invoked by TransformationListener and ViewChangeListener whenever the transformation or the
   * world reference changes.
   */
  final void updateAngle(ALspViewXYZWorldTransformation aRenderParams) {
    setAngle( computeAngle( aRenderParams ) );
  }
}
