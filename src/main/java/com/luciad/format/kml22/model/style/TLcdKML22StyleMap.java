/*
 * Maps each style state to a style URL, so a feature can use one style normally and another while
 * highlighted.
 */
package com.luciad.format.kml22.model.style;

import java.util.EnumMap;
import java.util.Map;

/**
 * A KML StyleMap: per style state, the URL of the style to use.
 */
public class TLcdKML22StyleMap {

  /**
   * An EnumMap keyed by state; putting a URL for a state again replaces the earlier one, and a
   * state never put reads as null.
   */
  private final Map<ELcdKML22StyleState, String> fStyleUrls = new EnumMap<>(ELcdKML22StyleState.class);

  public void putStyleUrl(ELcdKML22StyleState aState, String aStyleUrl) {
    fStyleUrls.put(aState, aStyleUrl);
  }

  /**
   * @return the style URL of the state, or null
   */
  public String getStyleUrl(ELcdKML22StyleState aState) {
    return fStyleUrls.get(aState);
  }
}
