/*
 * Replaces a GL map view's camera with a tracking camera that follows given objects, and puts the
 * earlier camera back on unlink. linkCamera stores the view's current camera in previousCamera,
 * and a non-null previousCamera is what isLinked reports. It copies that camera's parameters into
 * a new camera from createTrackingCamera, installs it, and then listens to the view so that any
 * other camera being set unlinks it. A weakly held model listener, registered on the monitor
 * passed to the constructor, prunes tracked objects whose model or elements are removed, and
 * unlinks once none are left.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.internal.lucy.addons.cameralinking.ModelLayerMonitor;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTrackingCamera;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.hiranabe.vecmath.Vector3d;

/**
 * A camera linker that uses an ALcdGLTrackingCamera to track objects.
 */
abstract class CameraTrackingLinker extends ALcyCameraLinker {

  /**
   * The view's camera from before linking; it is non-null exactly while linked and is restored by
   * unlinkCamera.
   */
  private ILcdGLCamera previousCamera;
  /**
   * The camera installed by linkCamera, compared with the view's current camera to tell whether
   * something else replaced it.
   */
  private ALcdGLTrackingCamera trackingCamera;
  private ILcyGLMapComponent mapComponent;
  /**
   * trackedObjects and trackedModels are parallel arrays: object j belongs to model j, and
   * ModelChangeListener filters both by the same index.
   */
  private Object[] trackedObjects;
  private ILcdModel[] trackedModels;
  /**
   * A single instance, so the remove in unlinkCamera matches the add in linkCamera.
   */
  private CameraChangeListener cameraListener = new CameraChangeListener();

  /**
   * Called on every link with the view's world reference, so each link gets a fresh camera.
   */
  protected abstract ALcdGLTrackingCamera createTrackingCamera(ILcdXYZWorldReference aReference);

  CameraTrackingLinker(ILcyGLMapComponent aMapComponent, Object[] aObjects, ILcdModel[] aModels, AllLayersCameraLinkerFactory aModelMonitor) {
    this.mapComponent = aMapComponent;
    this.trackedObjects = aObjects;
    this.trackedModels = aModels;
    aModelMonitor.addChangeListener(new ModelChangeListener(this));
  }

  @Override
  public void setLinked(boolean aLinked) {
    boolean oldValue = isLinked();
    // Only a real change of state links or unlinks; asking for the current state runs neither.
    if (aLinked && !oldValue) {
      linkCamera();
    } else if (!aLinked && oldValue) {
      unlinkCamera();
    }
    firePropertyChange("linked", oldValue, aLinked);
  }

  @Override
  public boolean isLinked() {
    return previousCamera != null;
  }

  private void linkCamera() {
    ILcdGLView view = mapComponent.getMainView();
    ILcdXYZWorldReference reference = view.getXYZWorldReference();
    ALcdGLTrackingCamera camera = createTrackingCamera(reference);
    // copy parameters
    previousCamera = view.getCamera();
    // The copied parameters are set inside a collect-changes block so applyCollectedChanges
    // applies them together rather than one by one.
    view.setCamera(camera);
    camera.setCollectChanges(true);
    camera.setAltitudeExaggerationFactor(previousCamera.getAltitudeExaggerationFactor());
    camera.setFov(previousCamera.getFov());
    camera.setReferencePoint(previousCamera.getReferencePoint());
    camera.setEyePoint(previousCamera.getEyePoint());
    camera.setUpVector(previousCamera.getUpVector());
    camera.setWidth(view.getWidth());
    camera.setHeight(view.getHeight());
    camera.setCollectChanges(false);
    camera.applyCollectedChanges();
    // Tracking is set after the copied eye, reference and up values have been applied.
    camera.setTrackedObjects(trackedObjects, trackedModels);

    // trackingCamera must be set before the listener is added: with the field still null, the
    // listener would treat this camera as foreign and unlink at once.
    trackingCamera = camera;
    view.addPropertyChangeListener(cameraListener);
  }

  private void unlinkCamera() {
    ILcdGLView view = mapComponent.getMainView();
    // The listener is removed first so that setCamera(previousCamera) below does not re-enter
    // setLinked through CameraChangeListener.
    view.removePropertyChangeListener(cameraListener);
    ILcdGLCamera currentCamera = view.getCamera();
    // The earlier camera is restored only if the view still shows the tracking camera; if another
    // camera replaced it, the view is left alone and only the fields are cleared.
    if (currentCamera != null && previousCamera != null && currentCamera == trackingCamera) {
      view.setCamera(previousCamera);
      previousCamera.setEyePoint(currentCamera.getEyePoint());
      previousCamera.setReferencePoint(currentCamera.getReferencePoint());
      // The up vector becomes the eye point's direction from the origin, e.g. eye (0, 0, 10) gives
      // up (0, 0, 1).
      Vector3d pos = new Vector3d(previousCamera.getEyePoint().getX(), previousCamera.getEyePoint().getY(), previousCamera.getEyePoint().getZ());
      pos.normalize();
      previousCamera.setUpVector(pos.x, pos.y, pos.z);
    }
    // cleanup
    trackingCamera = null;
    previousCamera = null;
  }

  ILcyGLMapComponent getMapComponent() {
    return mapComponent;
  }

  Object[] getObjects() {
    return trackedObjects;
  }

  ILcdModel[] getModels() {
    return trackedModels;
  }

  /**
   * Stored arrays are used at the next link; they reach the camera now only while linked.
   */
  private void updateTrackedObjects(Object[] aObjects, ILcdModel[] aModels) {
    this.trackedObjects = aObjects;
    this.trackedModels = aModels;
    if (isLinked()) {
      trackingCamera.setTrackedObjects(aObjects, aModels);
    }
  }

  private class CameraChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("Camera".equalsIgnoreCase(aEvent.getPropertyName())) {
        ILcdGLCamera camera = mapComponent.getMainView().getCamera();
        // Any camera other than the tracking one means it was replaced, so the link is dropped.
        if (camera != trackingCamera) {
          setLinked(false);
          // cleanup is done in unlinkCamera()
        }
      }
    }
  }

  private static class ModelChangeListener implements ModelLayerMonitor.ModelChangeListener {
    /**
     * Held weakly so the monitor keeping this listener does not keep the linker reachable; a
     * collected linker makes events no-ops.
     */
    private WeakReference<CameraTrackingLinker> linkerRef;

    public ModelChangeListener(CameraTrackingLinker aLinker) {
      linkerRef = new WeakReference<CameraTrackingLinker>(aLinker);
    }

    @Override
    public void onModelChanged(TLcdModelChangedEvent aEvent) {
      CameraTrackingLinker linker = linkerRef.get();
      if (linker == null) { return; }

      ILcdModel[] models = linker.getModels();
      Object[] objects = linker.getObjects();
      // Acts only if the event's model is tracked, and the break handles the event once even when
      // that model occurs at several indices.
      for (ILcdModel model : models) {
        if (model != aEvent.getModel()) {
          continue;
        }

        int code = aEvent.getCode();
        // Bits 4 and 8 are tested independently; when both are set the elements branch is the one
        // taken.
        if (isModelRemovedCode(code) || isElementsRemovedCode(code)) {
          ArrayList<Object> newObjects = new ArrayList<Object>();
          ArrayList<ILcdModel> newModels = new ArrayList<ILcdModel>();

          if (isElementsRemovedCode(code)) {
            // Create a filtered list without the removed objects.
            for (int j = 0; j < objects.length; j++) {
              // An object is kept unless the event contains it and reports change code 3 for it.
              if (!aEvent.containsElement(objects[j]) || aEvent.retrieveChange(objects[j]) != 3) {
                newObjects.add(objects[j]);
                newModels.add(models[j]);
              }
            }
          } else if (isModelRemovedCode(code)) {
            // Drop the objects of the removed model; objects of other models are kept.
            for (int j = 0; j < objects.length; j++) {
              if (models[j] != aEvent.getModel()) {
                newObjects.add(objects[j]);
                newModels.add(models[j]);
              }
            }
          }

          // If nothing is left the camera is unlinked; otherwise the pruned arrays replace the
          // tracked ones.
          if (newObjects.isEmpty()) {
            linker.setLinked(false);
          } else {
            linker.updateTrackedObjects(newObjects.toArray(), newModels.toArray(new ILcdModel[newModels.size()]));
          }
        }
        break;
      }
    }

    private boolean isElementsRemovedCode(int aCode) {
      return (aCode & 4) != 0;
    }

    private boolean isModelRemovedCode(int aCode) {
      return (aCode & 8) != 0;
    }
  }
}
