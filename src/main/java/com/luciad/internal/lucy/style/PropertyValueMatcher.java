package com.luciad.internal.lucy.style;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Interface for detecting whether the value that is stored in the internal properties based on the provided key
 * matches another value that is found elsewhere.
 */
public interface PropertyValueMatcher {

  /**
   * Return whether the value that is stored in the internal properties based on the provided key matches another
   * value that is found elsewhere.
   * @param aKey the key of the property to look up.
   * @param aOwnProperties the properties object to use for looking up the internal value.
   * @param aOtherProperties the properties object to use for looking up the "other" value.
   * @return whether the internal property value matches the "other" property value.
   */
  boolean matchesProperty(String aKey, ALcyProperties aOwnProperties, ALcyProperties aOtherProperties);

}
