package com.luciad.internal.view.placement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the {@link ScaledLocation}s at which a domain object is drawn.
 */
public final class DrawStyle {
  List<ScaledLocation> items = new ArrayList<ScaledLocation>(1);

  /**
   * Returns the live list; callers add locations to it directly.
   */
  public List<ScaledLocation> getItems() {
    return items;
  }
}
