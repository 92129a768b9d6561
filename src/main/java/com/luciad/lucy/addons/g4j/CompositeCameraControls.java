/*
 * Extends CameraControlPanel2 with a CameraControls object that listens to the camera of the
 * add-on's GL view. While automatic updating is on, every camera change recomputes the near and
 * far planes from the eye-to-reference distance. Switching it off only detaches the listener and
 * leaves the last planes in place.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The "Camera controls" tab of the 3D view: the composite camera control panel, plus the camera controls that keep
 * the clipping range of the camera around what it looks at.
 */
class CompositeCameraControls extends CameraControlPanel2 {

  private final CameraControls fCameraControls;

  CompositeCameraControls(ILcyLucyEnv aLucyEnv, TLcyG4JAddOn aAddOn) {
    super(aLucyEnv, aAddOn);
    fCameraControls = new CameraControls(aAddOn.getGLView().getCamera());
  }

  public CameraControls getCameraControls() {
    return fCameraControls;
  }

  /**
   * While the clip range is updated automatically (the default), each camera change puts the near and far
   * clipping planes at a hundredth and a hundred times the distance from the eye to the reference point (the near
   * plane at least 1). Turned off when the user sets the visibility range himself.
   */
  static class CameraControls implements ChangeListener {

    private final ILcdGLCamera fCamera;
    private boolean fClipRangeAutoUpdate;

    CameraControls(ILcdGLCamera aCamera) {
      fCamera = aCamera;
      // The field starts false, so this call is not a no-op: it attaches the listener and sets the
      // clip range at once.
      setClipRangeAutoUpdate(true);
    }

    public boolean isClipRangeAutoUpdate() {
      return fClipRangeAutoUpdate;
    }

    public void setClipRangeAutoUpdate(boolean aClipRangeAutoUpdate) {
      // Repeated calls with the same value return here, so the listener is never added twice.
      if (aClipRangeAutoUpdate == fClipRangeAutoUpdate) {
        return;
      }
      fClipRangeAutoUpdate = aClipRangeAutoUpdate;
      if (aClipRangeAutoUpdate) {
        fCamera.addChangeListener(this);
        updateClipRange();
      } else {
        fCamera.removeChangeListener(this);
      }
    }

    @Override
    public void stateChanged(ChangeEvent aEvent) {
      updateClipRange();
    }

    private void updateClipRange() {
      ILcdPoint eye = fCamera.getEyePoint();
      ILcdPoint ref = fCamera.getReferencePoint();
      double dx = ref.getX() - eye.getX();
      double dy = ref.getY() - eye.getY();
      double dz = ref.getZ() - eye.getZ();
      double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
      // For a distance of 50 the near plane is max(1, 0.5) = 1 and the far plane max(10, 5000) =
      // 5000; for a distance of 0 they are 1 and 10, so far always exceeds near.
      double near = Math.max(1, distance / 100);
      double far = Math.max(near * 10, distance * 100);
      // Setting the planes changes the camera again; the listener is detached meanwhile.
      fCamera.removeChangeListener(this);
      try {
        fCamera.setNear(near);
        fCamera.setFar(far);
      } finally {
        // Re-added in finally, so an exception from setNear or setFar does not leave updating
        // switched off while the flag still says it is on.
        fCamera.addChangeListener(this);
      }
    }
  }
}
