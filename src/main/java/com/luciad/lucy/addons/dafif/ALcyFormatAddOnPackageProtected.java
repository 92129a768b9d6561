/*
 * Base add-on that plugs a format into Lucy. plugInto stores the environment, creates and plugs in
 * a preferences tool, and then asks subclasses for a base format and a wrapper. A format tool is
 * created only when both are non-null. unplugFrom unplugs the tools and clears the format and the
 * environment, so the getters return null outside the plugged-in period.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;

abstract class ALcyFormatAddOnPackageProtected extends ALcyAddOn {

  private ILcyLucyEnv fLucyEnv;
  private TLcyPreferencesTool preferencesTool;
  private TLcyFormatTool formatTool;
  private ALcyFormat format;

  private String longPrefix;
  private String shortPrefix;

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

  /**
   * Needs plugInto to have run, because preferencesTool is only assigned there.
   */
  ALcyProperties getPreferences() {
    return getPreferencesTool().getCompositeWorkspacePreferences();
  }

  ALcyFormat getFormat() {
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    // This must come before createBaseFormat, because subclasses may call getPreferences() while
    // they build the format.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);

    ALcyFormat baseFormat = createBaseFormat();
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
    // formatTool stays null when plugInto got a null base format or a null wrapper.
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
    preferencesTool.unplugFrom(aLucyEnv);
    format = null;
    fLucyEnv = null;
  }

  TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  abstract ALcyFormat createBaseFormat();

  abstract ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat);

  TLcyPreferencesTool createPreferencesTool() {
    // The preferences tool is keyed by the add-on's config source name and both prefixes.
    return new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }
}
