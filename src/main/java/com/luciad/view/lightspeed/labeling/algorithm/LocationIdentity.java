package com.luciad.view.lightspeed.labeling.algorithm;

/**
 * Uniquely identifies the location of a label.
 */
class LocationIdentity {
  private final Object identity;

  LocationIdentity(Object  aIdentity) {
    identity = aIdentity;
  }

  public boolean matches(Object id) {
    // A null identity matches nothing, not even another null.
    if (id == null || identity == null) {
      return false;
    }
    return id.equals(identity);
  }
}
