package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Handles changes to a {@link com.luciad.lucy.util.properties.ALcyProperties}.
 */
public interface PropertiesApplier {

  /**
   * @param aProperties  properties that were edited
   */
  void applyProperties(ALcyProperties aProperties);
}
