package com.luciad.lucy.addons.vpf;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * <p>Base class for format related add-ons, in package protected form.</p>
 */
abstract class ALcyFormatAddOnPackageProtected extends ALcyAddOn {
  private String longPrefix;
  private String shortPrefix;
  private ILcyLucyEnv fLucyEnv;
  private TLcyPreferencesTool preferencesTool;
  private TLcyFormatTool formatTool;
  private ALcyFormat format;

  /**
   * Constructor, storing the given prefix values.
   *
   * @param aLongPrefix  the long property prefix.
   * @param aShortPrefix the short property prefix.
   */
  protected ALcyFormatAddOnPackageProtected(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  String getLongPrefix() {
    return longPrefix;
  }

  String getShortPrefix() {
    return shortPrefix;
  }

  ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  TLcyPreferencesTool getPreferencesTool() {
    return preferencesTool;
  }

  ALcyFormat getFormat() {
    return format;
  }

  /**
   * <p>Plugs this add-on into Lucy.</p>
   *
   * <p>The implementation keeps track of the Lucy environment, and calls
   * a set of methods to obtain/create the preferences tool, the base format
   * and the format wrapper instances. The latter is then tied to the format
   * tool, which is also registered with Lucy. </p>
   *
   * @param aLucyEnv the Lucy environment to plug into.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The environment is stored before any factory method runs, so subclasses can reach it through
    // getLucyEnv while creating their tools and formats.
    fLucyEnv = aLucyEnv;

    // The preferences tool is created first because the default factory needs the config source
    // name and prefixes, and subclasses may read its workspace preferences when building the base
    // format.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);

    ALcyFormat baseFormat = createBaseFormat();
    // A null base format or a null wrapper leaves the add-on without a format tool; getFormat then
    // stays null, and unplugFrom skips the format tool.
    if (baseFormat != null) {
      format = createFormatWrapper(baseFormat);
      if (format != null) {
        formatTool = createFormatTool(format);
        formatTool.plugInto(aLucyEnv);
      }
    }
  }

  /**
   * <p>Unplugs this add-on from Lucy.</p>
   *
   * <p>The implementation unregisters the format tool from the
   * Lucy environment, and unregisters the preferences tool, amongst resetting
   * internal state. </p>
   *
   * @param aLucyEnv the Lucy environment to unplug from.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
    // This assumes plugInto ran first: preferencesTool is only assigned there, so unplugging a
    // never-plugged add-on throws a NullPointerException.
    preferencesTool.unplugFrom(aLucyEnv);

    // The tools themselves are not cleared, so a later plugInto replaces them with fresh
    // instances.
    format = null;
    fLucyEnv = null;
  }

  /**
   * <p>Creates the format tool linking the given format to the user interface.</p>
   *
   * <p>The default implementation returns a {@link TLcyFormatTool} instance. </p>
   *
   * @param aFormat the format to tie to the format tool.
   *
   * @return the format tool to use.
   */
  TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  /**
   * <p>Returns the base format to use for this add-on.</p>
   *
   * @return the base format to use for this add-on.
   */
  abstract ALcyFormat createBaseFormat();

  /**
   * <p>Returns a format that wraps the given format.</p>
   *
   * @param aBaseFormat the base format to wrap.
   *
   * @return a format that wraps the given format.
   */
  abstract ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat);

  /**
   * <p>Creates the preferences tool of this add-on.</p>
   *
   * <p>The default implementation returns a {@link TLcyPreferencesTool} instance,
   * passing on the config source name and the prefixes passed to the constructor. </p>
   *
   * @return the preferences tool of this add-on
   */
  TLcyPreferencesTool createPreferencesTool() {
    // The prefixes are read through the getters, so they are exactly the values given to the
    // constructor.
    return new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }
}
