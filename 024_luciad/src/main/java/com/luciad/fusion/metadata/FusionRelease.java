package com.luciad.fusion.metadata;

import java.util.Collection;

/**
 * A <code>FusionRelease</code> holds a version and the items that belong to it.
 */
public class FusionRelease {

  /**
   * The collection is stored as given, so later changes by the caller show through getItems.
   */
  private final String version;
  private final Collection<FusionItem> items;

  public FusionRelease(String version, Collection<FusionItem> items) {
    this.version = version;
    this.items = items;
  }

  public String getVersion() {
    return version;
  }

  public Collection<FusionItem> getItems() {
    return items;
  }
}
