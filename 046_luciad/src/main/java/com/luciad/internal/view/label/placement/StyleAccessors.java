/*
 * Holds one process-wide StyleAccessor that may be set only once; a lookup before it is set
 * constructs a DelegatingLayer and returns whatever the field holds afterwards, which stays null
 * if that construction did not set it.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.render.DelegatingLayer;

public final class StyleAccessors {

  private static StyleAccessor accessor;

  public static void setAccessor(StyleAccessor aaccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aaccessor;
  }

  public static StyleAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }

    // Load the accessor
    //noinspection ResultOfObjectAllocationIgnored
    new DelegatingLayer(); // this will trigger setAccessor from the DelegatingLayer

    return accessor;
  }

  private StyleAccessors() {
  }
}
