package com.luciad.internal.view.lightspeed.layer;

import java.util.Map;

/**
 * A strategy to determine whether 2 objects are the same or not.
 */
public interface ILinObjectIdentification {
  /**
   * Create a map using objects as keys
   * @param <T> The value type
   * @return a map.
   */
  <T> Map<Object,T> createMap();

  /**
   * Check whether two objects reference the same model element or not.
   * @param aObject1 The first object
   * @param aObject2 The second object
   * @return True if same, false otherwise
   */
  boolean areSame( Object aObject1, Object aObject2 );
}
