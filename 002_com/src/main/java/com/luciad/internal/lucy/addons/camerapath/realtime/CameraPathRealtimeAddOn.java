/*
 * Realtime add-on that builds its format on top of the format of a CameraPathAddOn, which is
 * looked up in the environment when this add-on is plugged in.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.CameraPathAddOn;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Add-on plugging in the simulator format.
 */
public class CameraPathRealtimeAddOn extends AbstractFormatAddOn {

  private static final String LONG_PREFIX = "com.luciad.lucy.addons.camerapath.realtime.TLcyCameraPathRealtimeAddOn.";
  private static final String SHORT_PREFIX = "TLcyCameraPathRealtimeAddOn.";
  private CameraPathAddOn cameraPathAddOn;

  public CameraPathRealtimeAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
    setDisplayName("Camera path realtime addon");
  }

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    // The lookup must come before super.plugInto, because the base class calls createFormat there
    // and createFormat dereferences cameraPathAddOn.
    cameraPathAddOn = (CameraPathAddOn)aEnv.getAddOn(CameraPathAddOn.class);
    com.luciad.internal.lucy.util.Assertions.checkNotNull(cameraPathAddOn,
                                         "Please load the TLcyCameraPathAddOn before this TLcyCameraPathRealtimeAddOn");
    super.plugInto(aEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    super.unplugFrom(aEnv);
  }

  @Override
  AbstractRealtimeFormat createFormat() {
    // The camera path add-on's format becomes the parent, and this add-on's environment and
    // preferences are passed along.
    return new RealtimeFormat(
        cameraPathAddOn.getFormat(),
        getLucyEnv(), getPreferences());
  }
}
