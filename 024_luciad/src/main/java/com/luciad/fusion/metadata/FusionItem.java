/*
 * Holds a name and a read-only view of the given entry list; toString joins the name and the
 * list's text directly.
 */
package com.luciad.fusion.metadata;

import com.luciad.io.entry.Entry;

import java.util.Collections;
import java.util.List;

/**
 * A <code>FusionItem</code> is a named, unmodifiable list of entries.
 */
public class FusionItem {

  private final String name;
  private final List<Entry> entries;

  public FusionItem(String name, List<Entry> entries) {
    this.name = name;
    // A view, not a copy, so later changes to the caller's list show through; null entries throw.
    this.entries = Collections.unmodifiableList(entries);
  }

  public String getName() {
    return name;
  }

  public List<Entry> getEntries() {
    return entries;
  }

  @Override
  public String toString() {
    return name + entries;
  }
}
