/*
 * Bundles an image operator, a filter predicate deciding which images it accepts, and three
 * labels, all in final fields. Identity rests on name alone: equals and hashCode ignore the
 * operator, filter, display name and description.
 */
package com.luciad.internal.lucy.imageops;

import com.luciad.d.j;

import java.util.function.Predicate;

public final class PresetSettings {
  private final com.luciad.d.a.c operator;
  private final Predicate<j> filter;
  private final String name;
  private final String displayName;
  private final String description;

  public PresetSettings(com.luciad.d.a.c aOperator, Predicate<j> aFilter,
                        String aName, String aDisplayName, String aDescription) {
    operator = aOperator;
    filter = aFilter;
    name = aName; // used internally
    displayName = aDisplayName;
    description = aDescription;
  }

  public com.luciad.d.a.c getOperator() {
    return operator;
  }

  public Predicate<j> getFilter() {
    return filter;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    // Returns the display name, which is null if none was given.
    return getDisplayName();
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    PresetSettings that = (PresetSettings) aO;

    // Two presets named, say, "gray" are equal even with different operators; two presets with
    // null names are equal too.
    return name != null ? name.equals(that.name) : that.name == null;
  }

  @Override
  public int hashCode() {
    // A null name hashes to 0, consistent with equals treating null names as equal.
    return name != null ? name.hashCode() : 0;
  }
}
