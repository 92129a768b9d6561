/*
 * Base for add-ons that own one format: plugInto creates the base format, wraps it and plugs a
 * TLcyFormatTool for the wrapped format into the environment. unplugFrom unplugs that tool and
 * clears the format. Subclasses supply createBaseFormat and createFormatWrapper.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;

abstract class AbstractFormatAddOn extends ALcyPreferencesAddOn {
  private TLcyFormatTool formatTool;
  private ALcyFormat format;

  AbstractFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  public ALcyFormat getFormat() {
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before createBaseFormat so subclasses can use getLucyEnv and getPreferences there.
    super.plugInto(aLucyEnv);
    ALcyFormat baseFormat = createBaseFormat();
    // A null base format or wrapper leaves getFormat null and plugs in no format tool.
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
    super.unplugFrom(aLucyEnv);
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
    // getFormat returns null after unplugging, while formatTool keeps its old reference.
    format = null;
  }

  TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  abstract ALcyFormat createBaseFormat();

  abstract ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat);
}
