/*
 * Plugs the camera path add-on into the Lucy environment. The constructor hands its long and short
 * preference prefixes to the base class, and plugInto registers three camera path customizer panel
 * factories after the base setup. Two package-private hooks supply the format: createBaseFormat
 * builds a CameraPathFormat from the environment, this add-on and its preferences, and
 * createFormatWrapper wraps a given format in a DelegatingFormat and passes that to
 * SharedModelsFormatWrapper.wrapFormat.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.editor.CameraPathCustomizerFactory;
import com.luciad.internal.lucy.addons.camerapath.editor.CameraPathCustomizerFactory2;
import com.luciad.internal.lucy.addons.camerapath.editor.CameraPathCustomizerFactory3;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.DelegatingFormat;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactoryRegistrar;

public class CameraPathAddOn extends LucyAddOnBase {

  private static final String LONG_PREFIX = "com.luciad.lucy.addons.camerapath.TLcyCameraPathAddOn.";
  private static final String SHORT_PREFIX = "TLcyCameraPathAddOn.";

  public CameraPathAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
    setDisplayName("Camera path addon");
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The factories are registered only after the base plug-in step, each through its own
    // registrar on the same environment.
    super.plugInto(aLucyEnv);
    //Register the camera path customizer panel factories
    new CustomizerPanelFactoryRegistrar(aLucyEnv).register(new CameraPathCustomizerFactory2(aLucyEnv));
    new CustomizerPanelFactoryRegistrar(aLucyEnv).register(new CameraPathCustomizerFactory3(aLucyEnv));
    new CustomizerPanelFactoryRegistrar(aLucyEnv).register(new CameraPathCustomizerFactory(aLucyEnv));

  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }

  FormatContext createBaseFormat() {
    return new CameraPathFormat(getLucyEnv(), this, getPreferences());
  }

  FormatContext createFormatWrapper(FormatContext aFormat) {
    return SharedModelsFormatWrapper.wrapFormat(new DelegatingFormat(aFormat, false, false), false, false, null);
  }

}
