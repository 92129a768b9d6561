package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * A dynamic lon-lat grid layer created from a configuration.
 */
public class LonLatGridLayer extends TLcyDynamicLonLatGridLayer {

  /**
   * Passes the configuration straight to the superclass.
   */
  public LonLatGridLayer(ALcyProperties aConfiguration) {
    super(aConfiguration);
  }
}
