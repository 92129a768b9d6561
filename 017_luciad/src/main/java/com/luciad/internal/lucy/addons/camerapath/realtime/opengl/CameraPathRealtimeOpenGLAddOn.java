/*
 * Plugs realtime camera path OpenGL support into a Lucy environment. The CameraPathRealtimeAddOn
 * must be loaded first, because the OpenGL format is built from that add-on's format.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.opengl;

import com.luciad.internal.lucy.addons.camerapath.realtime.CameraPathRealtimeAddOn;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.ALcyGLFormat;

public class CameraPathRealtimeOpenGLAddOn extends CameraPathRealtimeOpenGLAddOnBase {
  private static final String LONG_PREFIX = "com.luciad.lucy.addons.camerapath.realtime.opengl.TLcyCameraPathRealtimeOpenGLAddOn.";
  private static final String SHORT_PREFIX = "TLcyCameraPathRealtimeOpenGLAddOn.";

  private CameraPathRealtimeAddOn realtimeAddOn;

  public CameraPathRealtimeOpenGLAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
    setDisplayName("Camera path realtime opengl addon");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // This lookup must happen before super.plugInto, since the base class calls createBaseGLFormat
    // while plugging in and that method dereferences realtimeAddOn.
    realtimeAddOn = aLucyEnv.retrieveAddOnByClass(CameraPathRealtimeAddOn.class);
    TLinCheck.checkAddOnNotNull(realtimeAddOn, "Please load the TLcyCameraPathRealtimeAddOn before this TLcyCameraPathRealtimeOpenGLAddOn");
    super.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }

  @Override
  protected ALcyGLFormat createBaseGLFormat() {
    // The base class creates the preferences tool before calling this, so getPreferencesTool is
    // already set here.
    return new CameraPathRealtimeGLFormat(realtimeAddOn.getFormat(), getLucyEnv(), getPreferencesTool().getCompositeWorkspacePreferences());
  }
}
