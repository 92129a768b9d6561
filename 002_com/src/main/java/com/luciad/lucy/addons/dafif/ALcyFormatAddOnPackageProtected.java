package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Basic functionality that is common to format add-ons. It serves as an intermediate class,
 * making it easier to write a format add-on.
 */
abstract class ALcyFormatAddOnPackageProtected extends ALcyAddOn {

  /**
   * Null until plugInto and again after unplugFrom.
   */
  private ILcyLucyEnv lucyEnv;
  private PreferencesPlugin preferencesTool;
  private FormatPlugin formatTool;

  private ALcyFormat wrappedFormat;

  private String longPrefix;
  private String shortPrefix;

  /**
   * <p/>
   * Create a new instance of an ALcyFormatAddOnPackageProtected, using the given prefixes.
   * </p>
   *
   * @param longPrefix  a String that is used to prefix properties that get stored into
   *                    preference files.
   * @param shortPrefix similar to longPrefix but used for properties that can safely be cached
   *                    (e.g. current search query, last save filename, current offset ...)
   */
  protected ALcyFormatAddOnPackageProtected( String longPrefix, String shortPrefix ) {
    // Both prefixes are handed to the preferences tool when it is created in plugInto.
    this.longPrefix = longPrefix;
    this.shortPrefix = shortPrefix;
  }

  /**
   * Returns the prefix to use for properties that do not change (e.g. marker file loader preferences)
   */
  String getLongPrefix() {
    return longPrefix;
  }

  /**
   * Returns the prefix to use for properties that are pretty volatile (e.g last search result, current save name ...)
   */
  String getShortPrefix() {
    return shortPrefix;
  }

  /**
   * Returns the ILcyLucyEnv to which the add-on is attached. Returns null if the add-on is currently unattached.
   */
  ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Returns the preferences tool.
   */
  PreferencesPlugin getPreferencesTool() {
    return preferencesTool;
  }

  /**
   * Returns the preferences associated with this format add-on.
   */
  ALcyProperties getPreferences() {
    return getPreferencesTool().getAllPreferences();
  }

  /**
   * Returns the format associated with the format add-on.
   */
  ALcyFormat getFormat() {
    return wrappedFormat;
  }

  @Override
  public void plugInto( ILcyLucyEnv lucyEnv ) {
    this.lucyEnv = lucyEnv;
    // The preferences tool is created and plugged in before the base format and wrapper are
    // created, so getPreferences() already works inside those factory methods.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto( lucyEnv );

    ALcyFormat baseFormat = createBaseFormat();
    // A null base format or a null wrapper leaves the add-on without a format tool, but the
    // preferences tool stays plugged in.
    if ( baseFormat != null ) {
      wrappedFormat = createFormatWrapper( baseFormat );
      if ( wrappedFormat != null ) {
        formatTool = createFormatTool( wrappedFormat );
        formatTool.plugInto( lucyEnv );
      }
    }
  }

  @Override
  public void unplugFrom( ILcyLucyEnv lucyEnv ) {
    // The format tool can be null here when plugInto created no format.
    if ( formatTool != null ) {
      formatTool.unplugFrom( lucyEnv );
    }
    // Tools are unplugged in the reverse order they were plugged in: format tool first, then
    // preferences.
    preferencesTool.unplugFrom( lucyEnv );
    wrappedFormat = null;
    this.lucyEnv = null;
  }

  /**
   * Creates the format tool that integrates the given format into Lucy.
   */
  FormatPlugin createFormatTool( ALcyFormat wrappedFormat ) {
    return new FormatPlugin( wrappedFormat );
  }

  /**
   * Creates the base format. Subclasses are expected to implement this method.
   */
  abstract ALcyFormat createBaseFormat();

  /**
   * Creates the wrapping format. Subclasses are expected to implement this method.
   *
   * @param baseFormat the base format on which all functionality needs to be added to make it suitable for use in Lucy.
   */
  abstract ALcyFormat createFormatWrapper( ALcyFormat baseFormat );

  /**
   * Creates the preferences tool.
   */
  PreferencesPlugin createPreferencesTool() {
    return new PreferencesPlugin( getConfigSourceName(), getLongPrefix(), getShortPrefix() );
  }
}
