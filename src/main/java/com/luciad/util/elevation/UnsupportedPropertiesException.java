package com.luciad.util.elevation;

import java.util.Set;

/**
 * This exception is thrown when a property map contains properties that are not supported.
 */
public class UnsupportedPropertiesException extends IllegalArgumentException {

  private Set<String> unsupportedProperties;

  public UnsupportedPropertiesException(Set<String> unsupportedProperties) {
    // The message lists the keys.
    super("Unsupported properties : " + unsupportedProperties);
    this.unsupportedProperties = unsupportedProperties;
  }

  public Set<String> getUnsupportedProperties() {
    return unsupportedProperties;
  }
}
