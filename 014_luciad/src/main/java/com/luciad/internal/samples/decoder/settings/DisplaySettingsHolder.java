package com.luciad.internal.samples.decoder.settings;

import com.luciad.format.s101.b.m;

/**
 * This class can be used to store the display settings for this sample.
 */
public class DisplaySettingsHolder {

  /**
   * One shared instance, so every caller that falls back to the defaults edits the same settings
   * object.
   */
  private static final m defaultSettings = new m();

  /**
   * Retrieves the default <code>DisplaySettings</code> object.
   *
   * @return the default <code>DisplaySettings</code> object.
   */
  public static m getDefaultSettings() {
    return defaultSettings;
  }
}
