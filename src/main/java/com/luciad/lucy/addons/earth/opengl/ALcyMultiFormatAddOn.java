/*
 * Base for add-ons that plug a fixed number of formats. plugInto stores the environment and plugs
 * a preferences tool. Then, for each index up to countFormats, it has the subclass create a format
 * and wrap it, and plugs one format tool per non-null wrapped format. unplugFrom unplugs every
 * created format tool and the preferences tool, then clears the formats and the environment. The
 * getters expose this state to subclasses only between those two calls.
 */
package com.luciad.lucy.addons.earth.opengl;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * <p>Abstract base class for OpenGL add-ons that plug one or more formats.</p>
 */
abstract class ALcyMultiFormatAddOn extends ALcyAddOn {

  private ILcyLucyEnv fLucyEnv;
  private TLcyPreferencesTool preferencesTool;
  private TLcyFormatTool[] formatTools;
  private ALcyFormat[] formats;
  private String longPrefix;
  private String shortPrefix;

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
    // Returns 0 before plugInto and after unplugFrom, since formats is null then.
    return formats != null ? formats.length : 0;
  }

  /**
   * Has no bounds or null check. A slot is null where createFormat or wrapFormat returned null.
   */
  ALcyFormat getFormatAt(int aIndex) {
    return formats[aIndex];
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The preferences tool is created and plugged before any format is made, so createFormat
    // implementations can already read preferences through getPreferencesTool.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);
    formats = new ALcyFormat[countFormats()];
    formatTools = new TLcyFormatTool[formats.length];
    for (int i = 0; i < formats.length; i++) {
      ALcyFormat format = createFormat(i);
      // A null from createFormat or wrapFormat leaves that slot without a format or tool, and the
      // loop moves on to the next index.
      if (format != null) {
        formats[i] = wrapFormat(i, format);
        if (formats[i] != null) {
          formatTools[i] = createFormatTool(i, formats[i]);
          formatTools[i].plugInto(aLucyEnv);
        }
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Walks the tool array filled by plugInto, skipping slots that got no tool.
    for (int i = 0; i < formatTools.length; i++) {
      if (formatTools[i] != null) {
        formatTools[i].unplugFrom(aLucyEnv);
      }
    }
    preferencesTool.unplugFrom(aLucyEnv);
    formats = null;
    fLucyEnv = null;
  }

  /**
   * Hook for subclasses that need a different tool type per format; by default each format gets a
   * plain TLcyFormatTool.
   */
  TLcyFormatTool createFormatTool(int aIndex, ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  abstract int countFormats();

  abstract ALcyFormat createFormat(int aIndex);

  abstract ALcyFormat wrapFormat(int aIndex, ALcyFormat aBaseFormat);

  TLcyPreferencesTool createPreferencesTool() {
    return new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }

}
