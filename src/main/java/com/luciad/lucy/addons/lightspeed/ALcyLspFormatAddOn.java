package com.luciad.lucy.addons.lightspeed;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspFormatTool;

/**
 * Add-on that creates a Lightspeed format, wraps it and plugs it into the Lucy environment through a format tool.
 */
public abstract class ALcyLspFormatAddOn extends ALcyPreferencesAddOn {

  private TLcyLspFormatTool formatTool;
  private ALcyLspFormat formatWrapper;

  protected ALcyLspFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything is registered, so an unlicensed setup fails before
    // the add-on touches the environment.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.LIGHTSPEED);
    super.plugInto(aLucyEnv);

    ALcyLspFormat format = createBaseFormat();
    // A null base format means no wrapper and no tool are made, and getFormat() keeps returning
    // null.
    if (format != null) {
      formatWrapper = createFormatWrapper(format);

      if (formatWrapper != null) {
        formatTool = createFormatTool(formatWrapper);
        // The tool is only created when a wrapper exists, so formatTool may stay null and
        // unplugFrom has to check for that.
        formatTool.plugInto(aLucyEnv);
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);

    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
    // formatTool is not cleared here, so a second unplug calls unplugFrom on the same tool again.
    formatWrapper = null;
  }

  /**
   * Returns the wrapped format, or null before plugInto, after unplugFrom, or when either factory
   * method returned null.
   */
  public ALcyLspFormat getFormat() {
    return formatWrapper;
  }

  /**
   * Creates an instance of the format that should be used.
   *
   * @return an instance of the format that should be used.
   */
  protected abstract ALcyLspFormat createBaseFormat();

  /**
   * Creates an instance of the format wrapper that should be used.
   *
   * @param aFormat instance format
   * @return an instance of the format wrapper that should be used.
   */
  protected abstract ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat);

  /**
   * Creates the format tool. Subclasses can override this method.
   *
   * @param aFormat the format to register
   * @return the format tool which adds the format to the Lucy environment
   */
  protected TLcyLspFormatTool createFormatTool(ALcyLspFormat aFormat) {
    return new TLcyLspFormatTool(aFormat);
  }

}
