package com.luciad.lucy.map.cameralinker.tracking;

import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.camera.Camera3D;
import com.luciad.view.lightspeed.camera.CameraConstraint;
import com.luciad.view.lightspeed.camera.LightspeedCamera;
import com.luciad.view.lightspeed.camera.tracking.TrackingPointProvider;
import com.luciad.view.lightspeed.camera.tracking.TrackingPointSource;

/**
 * Abstract base class for camera linkers that track a specific point in 3D, including
 * a generic constraint that can be linked to the camera.
 *
 */
public abstract class Tracking3DCameraLinker extends AbstractTrackingCameraLinker {

  private CameraConstraint<? extends Camera3D> constraint;
  private TrackingPointSource trackingPointProvider;

  /**
   * Constructor.
   *
   * @param aMapComponent the map component that is used
   * @param aTrackedObjects the objects that will be tracked
   * @param aTrackedModels the list of models for the tracked objects. These are used to add/remove model listeners.
   */
  public Tracking3DCameraLinker( LightspeedMapComponent aMapComponent, Object[] aTrackedObjects, ILcdModel[] aTrackedModels ) {
    super(aMapComponent, aTrackedObjects, aTrackedModels);
  }

  @Override
  protected void onLink( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView ) {
    // A camera of the wrong type is rejected before any state is created.
    if (!supportsView(aView.getCamera())) {
      throw new UnsupportedOperationException("This linker only supports 3D views.");
    }
    Camera3D camera3D = (Camera3D) aView.getCamera();
    // Kept even if a later step throws; only the constraint decides whether the linker counts as
    // linked.
    trackingPointProvider = createTrackingPoints(aTrackedObjects, aTrackedModels, aView);
    if (trackingPointProvider == null) {
      throw new UnsupportedOperationException("It is impossible to link a 3D tracking camera, as no tracking point provider could be created based on the provided parameters");
    }
    // A null constraint is stored here, which leaves isLinked() false before the exception below.
    constraint = createConstraint(trackingPointProvider, aView);
    if (constraint == null) {
      throw new UnsupportedOperationException("It is impossible to link a 3D tracking camera, as no camera constraint could be created based on the provided parameters");
    }
    camera3D.addConstraint(constraint);
  }

  @Override
  protected void onUnlink( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView ) {
    // The constraint is removed only while the camera is still a Camera3D; otherwise the reference
    // is dropped and the camera is left untouched.
    if (constraint != null && supportsView(aView.getCamera())) {
      Camera3D lightspeedCamera = (Camera3D) aView.getCamera();
      lightspeedCamera.removeConstraint(constraint);
      constraint = null;

      // Reset the roll to zero
      double roll = 0.0;
      // Keeps the current target point, distance, yaw and pitch, and resets only the roll to zero.
      lightspeedCamera.applyOrientation(lightspeedCamera.getTargetPoint(), lightspeedCamera.getDistance(), lightspeedCamera.getYaw(), lightspeedCamera.getPitch(), roll);
    }
    else {
      constraint = null;
    }
  }

  /**
   * Creates a tracking point provider given the objects being tracked in the given view.
   *
   * @param aTrackedObjects the objects being tracked
   * @param aTrackedModels the models corresponding to the objects in aTrackedObjects
   * @param aView the view in which the objects are being tracked
   * @return a tracking point provider
   */
  protected TrackingPointSource createTrackingPoints( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView ) {
    // This default never returns null; the null check in onLink() covers overriding
    // implementations.
    TrackingPointProvider lTrackingPointProvider = new TrackingPointProvider();
    lTrackingPointProvider.setTrackedObjects(aView, aTrackedObjects, aTrackedModels);
    return lTrackingPointProvider;
  }

  /**
   * Creates a new constraint for the camera.
   *
   * @param aTrackingPointProvider the tracking point provider that may be used to obtain information about the points to be tracked
   * @param aView the view in questions
   * @return the created constraint
   */
  protected abstract CameraConstraint<Camera3D> createConstraint( TrackingPointSource aTrackingPointProvider, LightspeedView aView);

  @Override
  public boolean isLinked() {
    // Linked state is derived from the constraint, which onLink() sets and onUnlink() always
    // clears.
    return constraint != null;
  }

  @Override
  protected boolean supportsView( LightspeedCamera aLightspeedCamera ) {
    return (aLightspeedCamera instanceof Camera3D);
  }
}
