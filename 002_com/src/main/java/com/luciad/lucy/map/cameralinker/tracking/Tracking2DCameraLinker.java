package com.luciad.lucy.map.cameralinker.tracking;

import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.camera.Camera2D;
import com.luciad.view.lightspeed.camera.CameraConstraint;
import com.luciad.view.lightspeed.camera.LightspeedCamera;
import com.luciad.view.lightspeed.camera.tracking.TrackingPointProvider;

/**
 * Abstract base class for camera linkers that track a specific X-Y-position or object in 2D, including
 * generic constraints that can linked to the camera.
 */
public abstract class Tracking2DCameraLinker extends AbstractTrackingCameraLinker {

  private CameraConstraint<? extends Camera2D> constraint;
  private TrackingPointProvider trackingPointProvider;

  /**
   * Constructor.
   *
   * @param aMapComponent the map component that is used
   * @param aTrackedObjects the objects that will be tracked
   * @param aTrackedModels the list of models for the tracked objects. These are used to add/remove model listeners.
   */
  public Tracking2DCameraLinker( LightspeedMapComponent aMapComponent, Object[] aTrackedObjects, ILcdModel[] aTrackedModels ) {
    super(aMapComponent, aTrackedObjects, aTrackedModels);
  }

  @Override
  protected void onLink( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView ) {
    // A camera of the wrong type is rejected before any state is created.
    if (!supportsView(aView.getCamera())) {
      throw new UnsupportedOperationException("This linker only supports 2D views.");
    }
    Camera2D camera2D = (Camera2D) aView.getCamera();
    // Kept even if a later step throws; only the constraint decides whether the linker counts as
    // linked.
    trackingPointProvider = createTrackingPoints(aTrackedObjects, aTrackedModels, aView);
    if (trackingPointProvider == null) {
      throw new UnsupportedOperationException("It is impossible to link a 2D tracking camera, as no tracking point provider could be created based on the provided parameters");
    }
    // A null constraint is stored here, which leaves isLinked() false before the exception below.
    constraint = createConstraint(trackingPointProvider, aView);
    if (constraint == null) {
      throw new UnsupportedOperationException("It is impossible to link a 2D tracking camera, as no camera constraint could be created based on the provided parameters");
    }
    camera2D.addConstraint(constraint);
  }

  @Override
  protected void onUnlink( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView ) {
    // The constraint is removed from the camera only while it is still a Camera2D. If the view has
    // switched cameras, the reference is simply dropped.
    if (constraint != null && supportsView(aView.getCamera())) {
      Camera2D lightspeedCamera = (Camera2D) aView.getCamera();
      lightspeedCamera.removeConstraint(constraint);
      constraint = null;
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
  protected TrackingPointProvider createTrackingPoints( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView ) {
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
  protected abstract CameraConstraint<Camera2D> createConstraint( TrackingPointProvider aTrackingPointProvider, LightspeedView aView );

  @Override
  public boolean isLinked() {
    // Linked state is derived from the constraint, which onLink() sets and onUnlink() always
    // clears.
    return constraint != null;
  }

  @Override
  protected boolean supportsView( LightspeedCamera aLightspeedCamera ) {
    return (aLightspeedCamera instanceof Camera2D);
  }
}
