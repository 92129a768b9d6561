/*
 * Supplies the GeoJSON format to the format add-on: the base format is a GeoJsonFormat built from
 * this add-on's environment, prefixes and preferences, and the internal format tool wraps it using
 * the same preferences and short prefix.
 */
package com.luciad.lucy.addons.geojson;

import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that provides the GeoJSON format.
 */
public class TLcyGeoJsonAddOn extends ALcyFormatAddOn {

  public TLcyGeoJsonAddOn() {
    // The prefixes are derived from this class
    super(
        ALcyTool.getLongPrefix(TLcyGeoJsonAddOn.class),
        ALcyTool.getShortPrefix(TLcyGeoJsonAddOn.class)
    );
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new GeoJsonFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  /**
   * Being final, subclasses may replace the base format but not how it is wrapped.
   */
  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aFormat, getPreferences(), getShortPrefix(), false);
  }

}
