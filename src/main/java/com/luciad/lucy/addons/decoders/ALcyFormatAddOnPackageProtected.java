package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * This class serves as a base for all add-ons that provide a self-contained data format.
 * It does most of the job of setting up the format tool and preferences tool for you.
 * In addition, you can add extra tools or override methods that should not or cannot be used through this base class.
 * The tools currently created by this class are:
 * <ul>
 * <li>{@link #getPreferencesTool() Preferences tool},</li>
 * <li>Format tool featured by a subclass of ALcyFormat.</li>
 * </ul>
 *
 */
/*default*/ abstract class ALcyFormatAddOnPackageProtected extends ALcyAddOn {
  /**
   * This is null until plugInto runs and again after unplugFrom.
   */
  private ILcyLucyEnv fLucyEnv;
  private TLcyPreferencesTool preferencesTool;
  private TLcyFormatTool formatTool;
  private ALcyFormat format;

  private String longPrefix;
  private String shortPrefix;

  /**
   * Creates a new format add-on.
   *
   * @param aLongPrefix  The long prefix to use in creating properties.
   * @param aShortPrefix The short prefix to use in creating properties.
   */
  protected ALcyFormatAddOnPackageProtected(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  /**
   * Returns the long prefix to use for low-level properties.
   *
   * @return The long prefix.
   */
  /*default*/ String getLongPrefix() {
    return longPrefix;
  }

  /**
   * Returns the short prefix to use for user-accessible properties.
   *
   * @return The short prefix.
   */
  /*default*/ String getShortPrefix() {
    return shortPrefix;
  }

  /**
   * Returns the Lucy environment.
   *
   * @return The Lucy environment.
   */
  /*default*/ ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the preference tool created by this add-on.
   *
   * @return The preferences tool.
   */
  /*default*/ TLcyPreferencesTool getPreferencesTool() {
    return preferencesTool;
  }

  /**
   * Returns the format created by this add-on.
   *
   * @return The format.
   */
  /*default*/ ALcyFormat getFormat() {
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The environment is stored first, so the factory methods called below can use getLucyEnv().
    fLucyEnv = aLucyEnv;

    // The preferences tool is always created and plugged, even when no format follows. unplugFrom
    // relies on it being non-null.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);

    ALcyFormat baseFormat = createBaseFormat();
    // A null base format or wrapper leaves this add-on with only preferences and no format tool.
    if (baseFormat != null) {
      format = createFormatWrapper(baseFormat);
      if (format != null) {
        formatTool = createFormatTool(format);
        formatTool.plugInto(aLucyEnv);
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The format tool may be absent when creation returned null during plugInto.
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }

    // This throws NullPointerException if unplugFrom runs without a prior plugInto.
    preferencesTool.unplugFrom(aLucyEnv);

    format = null;
    fLucyEnv = null;
  }

  /**
   * Creates a TLcyFormatTool that wraps the given ALcyFormat.
   * This method is called by the class while plugging in.
   * In general, you would want to keep this method as it is, but perhaps you want to create a particular kind of format tool.
   *
   * @param aFormat The format to wrap.
   * @return The created TLcyFormatTool.
   */
  /*default*/
  TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  /**
   * Creates the base ALcyFormat to be used by this add-on.
   * This method is called by the class while plugging in.
   * You need to do your own processing to create the format and return it here.
   *
   * @return The created ALcyFormat.
   */
  /*default*/ abstract ALcyFormat createBaseFormat();

  /**
   * Optionally wraps the given ALcyFormat in another ALcyFormat.
   * This method is called by the class while plugging in.
   * If you create a subclassed ALcyFormat that needs to wrap the vanilla ALcyFormat with extra functionality,
   * you can do so here.
   * You do not handle the plugging in of the format this method creates.
   *
   * @param aFormat The format to wrap.
   * @return The created wrapper ALcyFormat.
   */
  /*default*/ abstract ALcyFormat createFormatWrapper(ALcyFormat aFormat);

  /**
   * Creates a TLcyPreferencesTool to use with this add-on.
   * This method is called by the class while plugging in.
   * In general, you would want to keep this method as it is, but perhaps you want a particular TLcyPreferencesTool subclass.
   *
   * @return The created TLcyPreferencesTool.
   */
  /*default*/ TLcyPreferencesTool createPreferencesTool() {
    // The prefixes given to the constructor scope the keys of the configuration file named by
    // getConfigSourceName().
    return new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }

}
