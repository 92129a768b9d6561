/*
 * Registers camera path support in the Lucy environment on top of AbstractFormatAddOn, which
 * builds, wraps and plugs in the format during super.plugInto. After that, plugInto adds
 * customizer panel factories for camera paths, camera path layers and camera views. It also defers
 * a 3D camera update tool until the GL map add-on becomes available. The format returned by
 * createBaseFormat is wrapped by createFormatWrapper before getFormat() returns it.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.gui.customizer.CameraPathCustomizerPanelFactory;
import com.luciad.internal.lucy.addons.camerapath.gui.customizer.CameraPathLayerCustomizerPanelFactory;
import com.luciad.internal.lucy.addons.camerapath.gui.customizer.CameraViewsCustomizerPanelFactory;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.glmap.TLcyGLMapAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;

/**
 * Add-on which supports a camera path layer.
 *
 */
public class CameraPathAddOn extends AbstractFormatAddOn {
  /**
   * Preference prefixes for the add-on; CameraPathFormat builds its own UID and short prefixes
   * from the same strings plus "CameraPathFormat.", so the two files must change together.
   */
  private static final String longPrefix2 = "com.luciad.lucy.addons.camerapath.TLcyCameraPathAddOn.";
  private static final String shortPrefix2 = "TLcyCameraPathAddOn.";

  public CameraPathAddOn() {
    super(longPrefix2, shortPrefix2);
    setDisplayName("Camera path addon");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Must run first: it creates and plugs in the format, and the connector below later reads
    // getLucyEnv().
    super.plugInto(aLucyEnv);

    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(
            new CameraPathCustomizerPanelFactory(aLucyEnv));

    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(
        new CameraPathLayerCustomizerPanelFactory(aLucyEnv));

    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(
        new CameraViewsCustomizerPanelFactory(aLucyEnv));

    //Add the 3D camera action once the GL map add-on is available.
    ActionBarConfigs.addOnWhenAvailable(TLcyGLMapAddOn.class.getName(), aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        // Called by ActionBarConfigs once the GL map add-on is present; the cast holds because the
        // lookup is by TLcyGLMapAddOn's class name. The action key reuses shortPrefix2, so the
        // action's settings sit beside the add-on's own.
        new UpdateCameraViewTo3DCameraTool(CameraPathAddOn.this, ((TLcyGLMapAddOn) aAddOn), shortPrefix2 + "updateCameraViewTo3DCameraAction")
            .plugInto(CameraPathAddOn.this.getLucyEnv());
      }
    });
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }

  @Override
  ALcyFormat createBaseFormat() {
    // getPreferences() is usable here because AbstractFormatAddOn calls this only after
    // super.plugInto has run.
    return new CameraPathFormat(getLucyEnv(), this, getPreferences());
  }

  @Override
  ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Wraps the base format first in a TLcyMutableFileFormatWrapper and then through
    // TLinInternalFormatTool; the outer result is what getFormat returns and what the format tool
    // plugs in.
    return TLinInternalFormatTool.createFormatWrapper(new TLcyMutableFileFormatWrapper(aBaseFormat, false, false), false, false, null);
  }
}
