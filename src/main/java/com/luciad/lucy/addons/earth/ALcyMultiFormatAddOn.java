package com.luciad.lucy.addons.earth;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * Base add-on that owns a preferences tool and several formats. Each format is created, wrapped
 * and plugged in by index.
 */
abstract class ALcyMultiFormatAddOn extends ALcyAddOn {

  /*
   * The add-on long and short prefixes.
   */

  private String longPrefix;
  private String shortPrefix;

  /*
   * Plugged Lucy environment.
   */

  private ILcyLucyEnv fLucyEnv;

  /*
   * Plugged preferences, format, and tool.
   */

  private TLcyPreferencesTool preferencesTool;
  private TLcyFormatTool[] formatTools;
  private ALcyFormat[] formats;

  ALcyMultiFormatAddOn(String aLongPrefix, String aShortPrefix) {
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

  int getFormatCount() {
    // Before plugInto and after unplugFrom the format array is null, so this reports zero formats.
    return formats != null ? formats.length : 0;
  }

  ALcyFormat getFormat(int aIndex) {
    // Throws when called before plugInto or after unplugFrom, because the array is then null.
    return formats[aIndex];
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The preferences tool is plugged in before the formats are created, so createFormat can read
    // its preferences.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);
    // The array holds countFormats() slots. A slot stays null when createFormat or wrapFormat
    // returns null.
    formats = new ALcyFormat[countFormats()];
    formatTools = new TLcyFormatTool[formats.length];
    for (int i = 0; i < formats.length; i++) {
      ALcyFormat format = createFormat(i);
      if (format != null) {
        formats[i] = wrapFormat(i, format);
        if (formats[i] != null) {
          // Every created format tool is kept in the array so that all of them are unplugged later.
          formatTools[i] = createFormatTool(i, formats[i]);
          formatTools[i].plugInto(aLucyEnv);
        }
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Throws NullPointerException if plugInto never ran.
    // A format tool slot is null when no format was created, so the check avoids unplugging nothing.
    for (int i = 0; i < formatTools.length; i++) {
      if (formatTools[i] != null) {
        formatTools[i].unplugFrom(aLucyEnv);
      }
    }
    preferencesTool.unplugFrom(aLucyEnv);
    formats = null;
    fLucyEnv = null;
  }

  TLcyFormatTool createFormatTool(int aIndex, ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  abstract int countFormats();

  abstract ALcyFormat createFormat(int aIndex);

  abstract ALcyFormat wrapFormat(int aIndex, ALcyFormat aFormat);

  TLcyPreferencesTool createPreferencesTool() {
    return new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }
}
