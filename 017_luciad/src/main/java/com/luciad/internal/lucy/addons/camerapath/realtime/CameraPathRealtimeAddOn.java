/*
 * Registers the realtime (simulation) support for camera paths on top of the static camera path
 * add-on. plugInto first looks up the camera path add-on, because createFormat, which is called
 * during the base plugInto, builds the realtime format around that add-on's static format. Once
 * the GL map add-on becomes available, it also installs a CameraViewMenuUpdater that offers the
 * add-camera-view action.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.CameraPathAddOn;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.glmap.TLcyGLMapAddOn;

public class CameraPathRealtimeAddOn extends BaseCameraPathRealtimeAddOn {

  private static final String LONG_PREFIX = "com.luciad.lucy.addons.camerapath.realtime.TLcyCameraPathRealtimeAddOn.";
  private static final String SHORT_PREFIX = "TLcyCameraPathRealtimeAddOn.";

  private CameraPathAddOn cameraPathAddOn;

  public CameraPathRealtimeAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
    setDisplayName("Camera path realtime addon");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    cameraPathAddOn = aLucyEnv.retrieveAddOnByClass(CameraPathAddOn.class);
    // Fails here if the camera path add-on is not loaded, before the base class tries to create
    // the format that depends on it.
    TLinCheck
        .checkAddOnNotNull(cameraPathAddOn, "Please load the TLcyCameraPathAddOn before this TLcyCameraPathRealtimeAddOn");

    super.plugInto(aLucyEnv);

    ActionBarConfigs.addOnWhenAvailable(TLcyGLMapAddOn.class.getName(), aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        // The action ID combines this add-on's short prefix with a fixed suffix, so the action's
        // configuration keys sit in this add-on's preference namespace.
        CameraViewMenuUpdater action = new CameraViewMenuUpdater(CameraPathRealtimeAddOn.this, (TLcyGLMapAddOn) aAddOn,
                                                                 SHORT_PREFIX + "addCameraViewFor3DCameraAction");
        action.plugInto(CameraPathRealtimeAddOn.this.getLucyEnv());
      }
    });
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }

  @Override
  AbstractRealtimeFormat createFormat() {
    // Valid only after plugInto has set cameraPathAddOn, which holds because the base plugInto
    // calls this method after that assignment.
    return new CameraPathRealtimeFormat(cameraPathAddOn.getFormat(), getLucyEnv(), getPreferences());
  }

}
