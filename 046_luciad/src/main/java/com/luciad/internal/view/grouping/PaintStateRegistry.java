package com.luciad.internal.view.grouping;

import com.luciad.internal.util.LookupMap;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.EnumMap;

/**
 * This class contains a registry of paint state entries per object and paint state.
 */
public class PaintStateRegistry {

  /**
   * Entries requested with a null paint state.
   */
  private final LookupMap<Object, PaintStateEntry> unscopedEntries = new LookupMap<Object, PaintStateEntry>();
  /**
   * The constructor fills one map per TLspPaintState, so mapFor never returns null for a non-null
   * state.
   */
  private final EnumMap<TLspPaintState, LookupMap<Object, PaintStateEntry>> entriesByState = new EnumMap<TLspPaintState, LookupMap<Object, PaintStateEntry>>(TLspPaintState.class);

  public PaintStateRegistry() {
    for (TLspPaintState paintState : TLspPaintState.values()) {
      entriesByState.put(paintState, new LookupMap<Object, PaintStateEntry>());
    }
  }

  /**
   * Gets the entry for an object and paint state, creating a new entry if necessary.
   *
   * @param object     the object
   * @param paintState the paint state, or null
   * @return the entry.
   */
  public synchronized PaintStateEntry getEntry(Object object, TLspPaintState paintState) {
    LookupMap<Object, PaintStateEntry> entries = mapFor(paintState);
    PaintStateEntry localPaintState = entries.get(object);
    if (localPaintState == null) {
      localPaintState = new PaintStateEntry(object, paintState);
      entries.put(object, localPaintState);
    }
    return localPaintState;
  }

  // Entries without a paint state are kept in a separate map.
  private LookupMap<Object, PaintStateEntry> mapFor(TLspPaintState paintState) {
    return paintState == null ? unscopedEntries : entriesByState.get(paintState);
  }
}
