/*
 * Plugs MIL-STD 2525 symbol file support into a Lucy environment as a format add-on. plugInto
 * first checks the MS2525 license option, forces the model descriptor class to load, and runs the
 * base plug-in step. When a GL layer factory is available, it then builds and plugs in an extra
 * symbology tool. unplugFrom undoes this in reverse. createFormatWrapper layers the base format
 * inside three wrappers.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.GLCapabilities;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bModelDescriptor;

public abstract class ALinMS2525bAddOn extends ALcyFormatAddOn {

  /**
   * Set only when plugInto finds a GL layer factory. unplugFrom unplugs it and clears it, so it
   * stays null in environments without GL support.
   */
  private ALcyTool symbologyTool;

  /**
   * Creates the add-on.
   *
   * @param aLongPrefix    the long property prefix
   * @param aShortPrefix   the short property prefix
   */
  public ALinMS2525bAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
    // ensure the class is loaded
    ILcdMS2525bCoded.class.getName();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MS2525});

    ensureModelDescriptorLoaded();
    super.plugInto(aLucyEnv);
    if (GLCapabilities.isGLLayerFactoryAvailable(aLucyEnv)) {
      // Runs after super.plugInto, so the tool gets the format and preferences as they stand once
      // the base add-on is plugged in.
      symbologyTool = MS2525bGLFormat.createTool(getLucyEnv(), getFormat(), getPreferences());
      symbologyTool.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // The null check covers environments where no GL tool was ever created, and repeated unplug
    // calls.
    if (symbologyTool != null) {
      symbologyTool.unplugFrom(aLucyEnv);
      symbologyTool = null;
    }
  }

  @Override
  protected ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    ALcyFormat wrappedFormat = new TLcyMutableFileFormatWrapper(aBaseFormat, false, false);
    EmbedInWorkspaceFormatWrapper embedFormat = new EmbedInWorkspaceFormatWrapper(wrappedFormat);
    // The preference key is the short prefix followed by "saveDataInWorkspace". When the key is
    // absent, data is not embedded in the workspace.
    embedFormat.setEmbedInWorkspace(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    wrappedFormat = embedFormat;
    // The wrapping order is: mutable file format innermost, then workspace embedding, then the
    // internal format tool wrapper, which is the one returned.
    return TLinInternalFormatTool.createFormatWrapper(wrappedFormat, false, false, null);
  }

  private void ensureModelDescriptorLoaded() {
    // ensure the class is loaded
    TLcdMS2525bModelDescriptor.class.getName();
  }
}
