/*
 * Switches an OpenGL view between the camera it had at construction and a north-up camera, and
 * exposes the choice as an active flag with "active" property events. setActive swaps the view's
 * camera and copies eye point, reference point, up vector, field of view, exaggeration and view
 * size across. A listener on the view keeps the flag in line with whichever camera the view holds,
 * even when that camera is set elsewhere.
 */
package com.luciad.lucy.map.opengl;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLNorthAlwaysUpCamera;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CameraSwitcher extends ALcyActiveSettable {
  private ILcdGLView view;
  private TLcdGLNorthAlwaysUpCamera northUpCamera;
  private ILcdGLCamera originalCamera;
  private boolean active;

  private CameraChangeListener cameraListener = new CameraChangeListener();

  CameraSwitcher(ILcdGLView aGLView) {
    view = aGLView;
    // Captured once here, so deactivating restores this camera and not whatever the view held just
    // before activation.
    originalCamera = aGLView.getCamera();
    view.addPropertyChangeListener(cameraListener);
    northUpCamera = new TLcdGLNorthAlwaysUpCamera(view.getXYZWorldReference());
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // A call with the current state does nothing and fires no event.
    if (active == aActive) {
      return;
    }
    if (aActive) {
      ILcdGLCamera oldCamera = view.getCamera();
      view.setCamera(northUpCamera);
      copyCameraState(oldCamera, northUpCamera);
    } else {
      // If another camera has replaced the north-up one in the meantime, the view is left as it is
      // and only the flag changes.
      if (view.getCamera() == northUpCamera) {
        view.setCamera(originalCamera);
        copyCameraState(northUpCamera, originalCamera);
      }
    }
    active = aActive;
    firePropertyChange("active", !aActive, aActive);
  }

  private void copyCameraState(ILcdGLCamera aFrom, ILcdGLCamera aTo) {
    // Changes are collected and applied in one step at the end; width and height come from the
    // view, not from aFrom.
    aTo.setCollectChanges(true);
    aTo.setAltitudeExaggerationFactor(aFrom.getAltitudeExaggerationFactor());
    aTo.setFov(aFrom.getFov());
    aTo.setReferencePoint(aFrom.getReferencePoint());
    aTo.setEyePoint(aFrom.getEyePoint());
    aTo.setUpVector(aFrom.getUpVector());
    aTo.setWidth(view.getWidth());
    aTo.setHeight(view.getHeight());
    aTo.setCollectChanges(false);
    aTo.applyCollectedChanges();
  }

  /**
   * Keeps the active state in sync when the camera of the view is changed elsewhere.
   */
  private class CameraChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("Camera".equalsIgnoreCase(aEvent.getPropertyName())) {
        if (view.getCamera() == northUpCamera) {
          if (!active) {
            active = true;
            firePropertyChange("active", false, true);
          }
        } else {
          if (active) {
            active = false;
            firePropertyChange("active", true, false);
          }
        }
      }
    }
  }
}
