/*
 * Registers the APP-6A format add-on in the Lucy environment. Before the base plug-in step, it
 * checks a license option and forces the APP-6A model descriptor class to load. If a GL layer
 * factory is available, it also plugs in a second tool, built from the format and the
 * configuration properties. Unplugging removes that tool again. Formats are wrapped in a fixed
 * chain: mutable file wrapper, then the workspace-embedding wrapper, then the internal wrapper.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.GLCapabilities;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6AModelDescriptor;

/**
 * Base add-on for the APP-6A format.
 */
public abstract class ALinAPP6AAddOn extends ALcyFormatAddOn {

  // Forces loading of the APP-6A coded class
  {
    ILcdAPP6ACoded.class.getName();
  }

  /**
   * Configuration read lazily from the config source by getConfigProperties and cached for later
   * calls.
   */
  private ALcyProperties properties;

  /**
   * Non-null only while plugged in with GL support; it is the extra GL tool that unplugFrom must
   * remove.
   */
  private ALcyTool formatTool2;

  public ALinAPP6AAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs first, before any class loading or registration.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MS2525});
    initModelDescriptor();

    super.plugInto(aLucyEnv);

    if (GLCapabilities.isGLLayerFactoryAvailable(aLucyEnv)) {
      // Created after super.plugInto, and reads the environment and format through getLucyEnv()
      // and getFormat().
      formatTool2 = App6aGLFormat.createTool(getLucyEnv(), getFormat(), getConfigProperties());
      formatTool2.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // Null when GL was unavailable or the tool was already unplugged. Resetting it makes a
    // repeated unplug do nothing.
    if (formatTool2 != null) {
      formatTool2.unplugFrom(aLucyEnv);
      formatTool2 = null;
    }
  }

  @Override
  protected ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    ALcyFormat format = new TLcyMutableFileFormatWrapper(aBaseFormat, false, false);

    EmbedInWorkspaceFormatWrapper embedFormat = new EmbedInWorkspaceFormatWrapper(format);
    // Embedding is off unless the preference "<shortPrefix>saveDataInWorkspace" is true.
    embedFormat.setEmbedInWorkspace(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    format = embedFormat;

    // The outermost wrapper comes from TLinInternalFormatTool; it wraps the embed wrapper, which
    // in turn wraps the mutable file wrapper.
    return TLinInternalFormatTool.createFormatWrapper(format, false, false, null);
  }

  private ALcyProperties getConfigProperties() {
    if (properties == null) {
      // The config file is read only on the first call; later calls reuse the cached properties.
      properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }
    return properties;
  }

  private void initModelDescriptor() {
    // Forces loading of the model descriptor class.
    TLcdAPP6AModelDescriptor.class.getName();
  }

}
