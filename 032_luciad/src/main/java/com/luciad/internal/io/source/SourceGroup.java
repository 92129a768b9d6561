package com.luciad.internal.io.source;

import com.luciad.io.source.SourceEntry;

import java.util.Collections;
import java.util.List;

/**
 * Class that groups multiple {@link SourceEntry}s into one source.
 */
public class SourceGroup {

  private final String name;
  private final List<SourceEntry> entries;

  public SourceGroup(String name, List<SourceEntry> entries) {
    this.name = name;
    // This wraps the caller's list without copying, so later changes to that list still show
    // through, but this view cannot change it.
    this.entries = Collections.unmodifiableList(entries);
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the unmodifiable list of source entries associated with this {@code SourceGroup}.
   * @return list of source entries
   */
  public List<SourceEntry> getEntries() {
    return entries;
  }

  @Override
  public String toString() {
    return name + entries;
  }
}
