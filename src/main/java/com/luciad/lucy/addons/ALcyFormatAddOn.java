package com.luciad.lucy.addons;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Base class for Lucy add-ons that need to install a {@link com.luciad.lucy.format.ALcyFormat format} in the
 * {@link com.luciad.lucy.ILcyLucyEnv lucy environment}.
 *
 * @see com.luciad.lucy.format.ALcyFormat
 */
public abstract class ALcyFormatAddOn extends ALcyPreferencesAddOn {

  private TLcyFormatTool formatTool;
  private ALcyFormat format;

  /**
   * Create a new <tt>ALcyFormatAddOn</tt> using the given name prefixes.
   * @param aLongPrefix The long name prefix of this add-on, used by the default implementation of {@link #createPreferencesTool()}.
   * @param aShortPrefix The short name prefix of this add-on, used by the default implementation of {@link #createPreferencesTool()}.
   */
  protected ALcyFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  /**
   * Returns the format installed by this format add-on in the lucy environment.
   * @return the format installed by this format add-on in the lucy environment; <tt>null</tt> if this add-on is currently not plugged in.
   */
  public ALcyFormat getFormat() {
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Preferences are set up first so createBaseFormat can read getPreferences.
    super.plugInto(aLucyEnv);

    ALcyFormat baseFormat = createBaseFormat();
    if (baseFormat != null) {
      format = createFormatWrapper(baseFormat);
      if (format != null) {
        formatTool = createFormatTool(format);
        // A subclass overriding createFormatTool must not return null, as the result is used at
        // once.
        formatTool.plugInto(aLucyEnv);
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // formatTool is kept after unplugging, so a later unplug without a successful plug in between
    // unplugs the old tool again.
    super.unplugFrom(aLucyEnv);
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
    // Cleared so getFormat returns null while not plugged in.
    format = null;
  }

  /**
   * Override to create a custom {@link com.luciad.lucy.format.TLcyFormatTool}. Will only be called if {@link #createBaseFormat()} returned a base format
   * and {@link #createFormatWrapper(ALcyFormat)} returned a format.
   * @param aFormat the {@link #getFormat()} format to install in the lucy environment.
   * @return a new {@link TLcyFormatTool}.
   */
  protected TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  /**
   * Create, initialize and return a new base format, that will be wrapped and installed by this <tt>ALcyFormatAddOn</tt>. Note that this method is called during the {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}
   * method.
   * @return a new base format, that will be wrapped and installed by this <tt>ALcyFormatAddOn</tt>.
   */
  protected abstract ALcyFormat createBaseFormat();

  /**
   * Create a new format that will be installed by this add-on (by {@link TLcyFormatTool#plugInto(com.luciad.lucy.ILcyLucyEnv)}). Note that this method is called during the {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}
   * method.
   * @param aBaseFormat the base format that is wrapped. This argument is guaranteed to be not <tt>null</tt>.
   * @return A new format that will be installed by this add-on. If an implementation returns <tt>null</tt>, the add-on will not plug in an additional format in the environment.
   */
  protected abstract ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat);

}
