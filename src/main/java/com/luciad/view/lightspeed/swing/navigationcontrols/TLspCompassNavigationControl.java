package com.luciad.view.lightspeed.swing.navigationcontrols;

import com.luciad.gui.swing.navigationcontrols.ALcdCompassNavigationControl;
import com.luciad.internal.lightspeed.view.controller.navigation.InteractionController.SpeedProvider;
import com.luciad.internal.lightspeed.view.controller.navigation.NavigationControllerModel;
import com.luciad.internal.lightspeed.view.controller.navigation.rotate.RotateAnimation;
import com.luciad.internal.samples.lightspeed.NorthAngleCalculator;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

/**
 * <p>The compass navigation control is composed of a rotatable central compass element, which can be used to rotate
 * the view, and an inner ring element, which can be used to pan or rotate the view.</p>
 *
 * <p>Note: the compass navigation controls can be configured for an ILspView instance and must therefore not
 * be shared among different view instances.</p>
 *
 * <p>An example how to create a compass navigation control is given below:</p>
 * <pre>
 * <code>
 *  <BR>// Point to a directory containing the images of the compass control.</BR>
 *  <BR>String imagesFolder = "./images/compass/";</BR>
 *  <BR>ILspView view;</BR>
 *  <BR>TLspCompassNavigationControl control = new TLspCompassNavigationControl(imagesFolder, view)</BR>
 * </code>
 * </pre>
 */
public class TLspCompassNavigationControl extends ALcdCompassNavigationControl {
  /**
   * Convergence threshold in radians for the north-angle search in getRotation.
   */
  private static final double ANGLE_EPSILON = 1E-5;
  /**
   * Upper bound on correction steps, so a north angle that never settles within ANGLE_EPSILON
   * still ends the loop.
   */
  private static final int MAX_ITERATIONS = 20;
  /**
   * Multiplies the control point coordinates into a rotation speed for the rotate interaction.
   */
  private static final int ROTATION_SCALE = 60;
  /**
   * Multiplies the control point coordinates into a pan speed for the inner-ring pan.
   */
  private static final double PAN_SCALE = 300.0;

  private final ILspView view;
  private final NorthAngleCalculator northCalculator = new NorthAngleCalculator();
  private NavigationControllerModel navigationController;
  /**
   * Reused pivot for rotations, refreshed before each rotate interaction and before each angle
   * change.
   */
  private TLcdXYZPoint rotateCenter = new TLcdXYZPoint();
  private TransformationTracker transformationTracker;
  private double minAnimationDuration = .5;
  private double maxAnimationDuration = 1.5;
  /**
   * Reused for the view-centre point in computeRotateCenter, which avoids allocating on every
   * call.
   */
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private boolean innerRingPan = false;

  /**
   * Binds the control to one view; the tracker created here keeps the compass angle in sync with
   * that view's transformation.
   */
  public TLspCompassNavigationControl(String aImagePath, ILspView aView) throws IOException {
    super(aImagePath);

    view = aView;
    navigationController = new NavigationControllerModel(false);
    transformationTracker = new TransformationTracker(view.getViewXYZWorldTransformation());
    view.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // When the view swaps its transformation, the old one drops the tracker and the new
        // tracker attaches and refreshes the angle at once.
        if (evt.getSource().equals(view) && "viewXYZWorldTransformation".equals(evt.getPropertyName())) {
          ALspViewXYZWorldTransformation oldTransfo = (ALspViewXYZWorldTransformation) evt.getOldValue();
          oldTransfo.removePropertyChangeListener(transformationTracker);
          ALspViewXYZWorldTransformation newTransfo = (ALspViewXYZWorldTransformation) evt.getNewValue();
          transformationTracker = new TransformationTracker(newTransfo);
        } else if (evt.getSource().equals(view) && "XYZWorldReference".equals(evt.getPropertyName())) {
          updateCompassAngle(view.getViewXYZWorldTransformation());
        }
      }
    });
  }

  /**
   * Indicates whether the inner ring pans or rotates the map/globe view.
   *
   * @return <code>true</code> if the inner ring of the control pans the map, <code>false</code> if the
   * inner ring rotates the compass.
   */
  public boolean isInnerRingPan() {
    return innerRingPan;
  }

  /**
   * Indicates if the inner ring should pan or rotate the map/globe view.
   *
   * @param aInnerRingPan inner ring pans the map/globe when <code>true</code>, false if the inner ring should
   *                      rotate the map/globe.
   */
  public void setInnerRingPan(boolean aInnerRingPan) {
    innerRingPan = aInnerRingPan;
  }

  /**
   * See {@link #getDuration()}.
   */
  public void setMinAnimationDuration(double aAnimationDuration) {
    minAnimationDuration = aAnimationDuration;
  }

  /**
   * See {@link #getDuration()}.
   */
  public void setMaxAnimationDuration(double aAnimationDuration) {
    maxAnimationDuration = aAnimationDuration;
  }

  @Override
  protected void interactionStarted() {
    // Rotation needs a pivot fixed at the start of the drag; panning does not use rotateCenter.
    if (!innerRingPan) {
      computeRotateCenter(view.getViewXYZWorldTransformation(), rotateCenter);
      // Putting an animation under the transformation key replaces any animation already running
      // on it.
      ALcdAnimationManager.getInstance().putAnimation(
          view.getViewXYZWorldTransformation(),
          new RotateInteraction()
      );
    } else {
      ALcdAnimationManager.getInstance().putAnimation(
          view.getViewXYZWorldTransformation(),
          navigationController.createPanAnimation(
              new RingPanInteraction(),
              view
          )
      );
    }
  }

  @Override
  protected void interactionTerminated() {
    // Ends whichever pan or rotate animation interactionStarted registered under the same
    // transformation key.
    ALcdAnimationManager.getInstance().removeAnimation(view.getViewXYZWorldTransformation());
  }

  @Override
  protected void angleChanged() {
    computeRotateCenter(view.getViewXYZWorldTransformation(), rotateCenter);
    // The control angle in degrees with its sign flipped; zero means the compass points north.
    double angle = -Math.toDegrees(getAngle());
    double newAngle = getRotation(); // clamp angle to [0, 360)


    // Brings the target rotation into [0, 360), e.g. -30 becomes 330 and 725 becomes 5.
    while (newAngle < 0) {
      newAngle += 360;
    }
    while (newAngle >= 360) {
      newAngle -= 360;
    }

    double pitch = 0.0;
    ALspViewXYZWorldTransformation w2v = view.getViewXYZWorldTransformation();
    if (w2v instanceof TLspViewXYZWorldTransformation3D) {
      pitch = ((TLspViewXYZWorldTransformation3D) w2v).getPitch();
    }

    // Stop any ongoing animations
    ALcdAnimationManager.getInstance().removeAnimation(w2v);

    // An angle of exactly zero means a request to face north; it is animated only for a positive
    // duration, otherwise the rotation is set directly.
    double duration = getDuration();
    if (angle == 0 && duration > 0.0) {
      // duration > 0.0 --> animated motion to the north angle

      double angleToNorth = Math.toDegrees(getNorthAngle(view.getViewXYZWorldTransformation()));
      ILcdAnimation animation = navigationController.createRotateAnimation(
          rotateCenter,
          angleToNorth, 0,
          duration,
          view
      );

      ALcdAnimationManager.getInstance().putAnimation(w2v, animation);
    } else {
      navigationController.rotate(rotateCenter, newAngle, pitch, view);
      // Exact comparison: any change made by a constraint counts as a mismatch, and the compass
      // then follows the view.
      if (newAngle != currentAngle(view.getViewXYZWorldTransformation())) {
        // The set angle is incompatible with the view transformation constraints.
        // So we update the compass angle to match the angle of the view.
        updateCompassAngle(view.getViewXYZWorldTransformation());
      }
    }
  }

  //get the rotation of the given view where looking towards north matches the control angle.
  private double getRotation() {
    // Works on a clone so the live view does not move during the search.
    ALspViewXYZWorldTransformation transformation = view.getViewXYZWorldTransformation().clone();
    clearConstraints(transformation);

    for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
      // Both angles are in radians here; only the correction step is converted to degrees.
      double diff = getAngle() - getNorthAngle(transformation);
      if (Math.abs(diff) < ANGLE_EPSILON) {
        break;
      }

      diff = Math.toDegrees(diff);
      applyRotation(transformation, currentAngle(transformation) - diff);
    }
    return currentAngle(transformation);
  }

  /**
   * Removes every camera constraint so the trial rotations in getRotation are not clamped.
   */
  private void clearConstraints(ALspViewXYZWorldTransformation aTransformation) {
    //remove constraints prior to updating transformation
    if (aTransformation instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D transformation = ((TLspViewXYZWorldTransformation2D) aTransformation);
      for (ALspCameraConstraint<TLspViewXYZWorldTransformation2D> constraint : transformation.getConstraints()) {
        transformation.removeConstraint(constraint);
      }
    }
    if (aTransformation instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D transformation = ((TLspViewXYZWorldTransformation3D) aTransformation);
      for (ALspCameraConstraint<TLspViewXYZWorldTransformation3D> constraint : transformation.getConstraints()) {
        transformation.removeConstraint(constraint);
      }
    }
  }

  /**
   * The 2D case keeps origins and scales and changes only the rotation; the 3D case keeps
   * reference point, distance, pitch and roll and changes only the yaw.
   */
  private void applyRotation(ALspViewXYZWorldTransformation aTransformation, double aRotation) {
    if (aTransformation instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aTransformation;
      v2w.lookAt(v2w.getWorldOrigin(), v2w.getViewOrigin(), v2w.getScaleX(), v2w.getScaleY(), aRotation);
    } else if (aTransformation instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aTransformation;
      transformation.lookAt(transformation.getReferencePoint(), transformation.getDistance(), aRotation, transformation.getPitch(), transformation.getRoll());
    }
  }

  /**
   * Rotation for 2D, yaw for 3D, in degrees; any other transformation type counts as 0.
   */
  private double currentAngle(ALspViewXYZWorldTransformation aTransformation) {
    if (aTransformation instanceof TLspViewXYZWorldTransformation2D) {
      return ((TLspViewXYZWorldTransformation2D) aTransformation).getRotation();
    } else if (aTransformation instanceof TLspViewXYZWorldTransformation3D) {
      return ((TLspViewXYZWorldTransformation3D) aTransformation).getYaw();
    } else {
      return 0.0;
    }
  }


  /**
   * Returns the angle difference between north and the given view where the angle must be 0.
   *
   * @param aViewWorldTransformation The view transformation to analyze
   * @return the rotation angle between north and the given viewToWorld transformation, in radians.
   */
  private double getNorthAngle(ALspViewXYZWorldTransformation aViewWorldTransformation) {
    // Converts the calculator's degrees to radians, since callers compare against getAngle in
    // radians.
    return northCalculator.computeNorthAngle(view,
        aViewWorldTransformation,
        getMagneticNorthMap()) * TLcdConstant.DEG2RAD;
  }

  /**
   * <p>Gives an animation duration for a particular angle,
   * an angle of 180 degrees gets the maximum animation duration,
   * an angle of 0 get the minimum animation duration.</p>
   * <p>The duration can be configured by using {@link #setMinAnimationDuration(double)} and {@link #setMaxAnimationDuration(double)}.</p>
   */
  private double getDuration() {
    // Maps the current view angle to a duration, folding values above 180 into the negative range.
    // With the defaults 0.5 and 1.5, an angle of 270 becomes -90 and gives 0.5 + 90/180 * 1.0 =
    // 1.0 seconds.
    double angle = 0.0;
    ALspViewXYZWorldTransformation w2v = view.getViewXYZWorldTransformation();
    if (w2v instanceof TLspViewXYZWorldTransformation3D) {
      angle = ((TLspViewXYZWorldTransformation3D) w2v).getYaw();
    } else if (w2v instanceof TLspViewXYZWorldTransformation2D) {
      angle = ((TLspViewXYZWorldTransformation2D) w2v).getRotation();
    }
    if (angle > 180) {
      angle -= 360;
    }
    return minAnimationDuration + Math.abs(angle) / 180.0 * (maxAnimationDuration - minAnimationDuration);
  }

  /**
   * Computes the rotate center in world coordinates for a given viewXYZWorldTransformation and stores it in the rotateCenterPoint.
   *
   * @param aViewXYZWorldTransformation The viewToWorld transformation for which to compute the rotate pivot point
   * @param rotateCenterPoint           the resulting rotate center
   */
  private void computeRotateCenter(ALspViewXYZWorldTransformation aViewXYZWorldTransformation,
                                   ILcd3DEditablePoint rotateCenterPoint) {
    if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      rotateCenterPoint.move3D(((TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformation).getReferencePoint());
    } else if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aViewXYZWorldTransformation;
      double x = view.getWidth() / 2.0, y = view.getHeight() / 2.0;
      // If the view origin already sits at the view centre, its world origin is the pivot and no
      // inverse transform is needed.
      if ((w2v.getViewOrigin().x == x) && (w2v.getViewOrigin().y == y)) {
        rotateCenterPoint.move3D(w2v.getWorldOrigin());
      } else {
        scratchPoint.move2D(x, y);
        w2v.viewPoint2WorldSFCT(scratchPoint, rotateCenterPoint);
      }
    } else {
      // Only 2D and 3D transformations are supported; any other kind fails here.
      throw new IllegalStateException("Unknown ViewXYWWorldTransformation: " + aViewXYZWorldTransformation);
    }
  }

  /**
   * Updates the compass angle based on the known view to world transformation.
   *
   * @param aV2W The view to world transformation
   */
  private void updateCompassAngle(ALspViewXYZWorldTransformation aV2W) {
    setAngle(getNorthAngle(aV2W));
  }

  private class TransformationTracker implements PropertyChangeListener {
    private final ALspViewXYZWorldTransformation transformation;

    /**
     * Registers itself on the transformation and syncs the compass right away; a null
     * transformation is rejected.
     */
    public TransformationTracker(ALspViewXYZWorldTransformation aV2W) {
      if (aV2W == null) {
        throw new IllegalArgumentException("Can not listen to view-to-world transformation: it is null!");
      }
      transformation = aV2W;
      transformation.addPropertyChangeListener(this);
      // Called with null only to push the initial angle; the event is never read.
      propertyChange(null);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      updateCompassAngle(transformation);
    }
  }

  private class RotateInteraction extends RotateAnimation {
    public RotateInteraction() {
      super(navigationController, rotateCenter, view);
    }

    @Override
    public double getRotationSpeedX() {
      // Speed is proportional to how far the control point lies from the centre.
      return getPoint().x * ROTATION_SCALE;
    }

    @Override
    public double getRotationSpeedY() {
      return getPoint().y * ROTATION_SCALE;
    }
  }

  private class RingPanInteraction implements SpeedProvider {

    @Override
    public double getSpeedX() {
      return PAN_SCALE * getPoint().x;
    }

    @Override
    public double getSpeedY() {
      return PAN_SCALE * getPoint().y;
    }
  }


}
