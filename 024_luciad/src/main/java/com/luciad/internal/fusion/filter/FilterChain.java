package com.luciad.internal.fusion.filter;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.a.F;
import com.luciad.ogc.b.a.m;
import com.luciad.ogc.b.a.n;
import com.luciad.ogc.b.b.i;
import com.luciad.util.G;
import com.luciad.util.aZ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chain of filters to process in a "megafilter" way: {@link #accept} returns an answer within an individual filter
 * that reflects the logic of aggregated filters.<br>
 * This class considers only the mode and scale it is asked for. It is agnostic about what scale to base the answer on.
 * This responsibility lies on the caller.
 */
public final class FilterChain {

  final FilterMode mode;
  private final List<FilterEntry> entries;
  private final Map<com.luciad.reference.a, List<G>> filtersByReferenceSystem = new HashMap<com.luciad.reference.a, List<G>>();

  /**
   * Creates an instance of {@link FilterChain} using the given input.
   *
   * @param aFilterTable the filter table to take the filter string from for every filter
   * @param aMode        the FilterChain determines at which zoom levels the filters are in
   */
  public FilterChain(F aFilterTable, FilterMode aMode) {
    this(createEntries(aFilterTable, aMode), aMode);
  }

  /**
   * Creates an instance of {@link FilterChain} using the given input.
   *
   * @param aFilters a collection of {@link aZ}s, each of them containing a filter and the threshold associated with
   *                 the filter. The FilterChain determines based on the FilterMode if they are inward or outward
   *                 filters.
   * @param aMode    the FilterChain determines at which zoom levels the filters are in
   */
  public FilterChain(Collection<aZ<Integer, i>> aFilters, FilterMode aMode) {
    mode = aMode;
    entries = new ArrayList<FilterEntry>(aFilters.size());
    for (aZ<Integer, i> filter : aFilters) {
      entries.add(new FilterEntry(this, filter.getValue(), filter.getKey()));
    }
    // Sorting puts the entries in the order accept walks them: in scale denominator mode the
    // highest threshold first, in level mode the lowest level first.
    Collections.sort(entries);
  }

  /**
   * Immediately returns <code>true</code> when an entry that includes the given scale has a filter that accepts the
   * inspected object.<br>
   * It returns <code>false</code> when an entry beyond the given scale has a filter that accepts the object and no
   * earlier entry has accepted it.<br>
   * If no filter applies, the object is accepted.
   *
   * @param aObject          the ILcdDataObject to process
   * @param aScaleDenominator the scaleDenominator to determine which filter applies, if any
   * @param aReferenceSystem the {@link com.luciad.reference.a} that defines the meaning of the geometry and the geometry filter
   * @return <code>false</code> if a filter beyond the given scale accepts this object first, <code>true</code> otherwise.
   */
  public synchronized boolean accept(ILcdDataObject aObject, int aScaleDenominator, com.luciad.reference.a aReferenceSystem) {
    // With no entries every object is accepted, and filters are never converted.
    if (entries.isEmpty()) {
      return true;
    }
    List<G> filters = getFiltersFor(aReferenceSystem);
    // The converted filter list is built in entry order, so index i of filters belongs to entry i.
    for (int i = 0; i < entries.size(); i++) {
      FilterEntry entry = entries.get(i);
      G filter = filters.get(i);
      // The first matching entry wins: an including entry accepts the object at once, and an entry
      // beyond the scale rejects it. Later entries are never consulted.
      if (entry.includesScale(aScaleDenominator) && filter.accept(aObject)) {
        return true;
      }
      if (entry.isBeyondScale(aScaleDenominator) && filter.accept(aObject)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true if the accepted objects may change as a result of a scale change from <code>aOmOld</code> to
   * <code>aOmNew</code>.
   *
   * @param aOmOld the old scale denominator or level
   * @param aOmNew the new scale denominator or level
   * @return false if <code>accept(d, aOmOld, g) == accept(d, aOmNew, g)</code> for any given object <code>d</code> and
   * reference system <code>g</code>.
   */
  public boolean isScaleChangeVisible(int aOmOld, int aOmNew) {
    if (entries.isEmpty()) {
      return false;
    }
    // Only inclusion is compared, because for a given entry includesScale and isBeyondScale are
    // always complements. For example, with threshold 50000 in scale denominator mode, going from
    // 100000 to 40000 flips inclusion and returns true.
    for (FilterEntry entry : entries) {
      boolean oldIncludes = entry.includesScale(aOmOld);
      boolean newIncludes = entry.includesScale(aOmNew);
      if (oldIncludes != newIncludes) {
        return true;
      }
    }
    return false;
  }

  /**
   * Converted filters are cached per reference system and never evicted. The cache is only reached
   * through the synchronized accept, which protects the unsynchronized HashMap.
   */
  private List<G> getFiltersFor(com.luciad.reference.a aReferenceSystem) {
    List<G> result = filtersByReferenceSystem.get(aReferenceSystem);
    if (result == null) {
      result = new ArrayList<G>(entries.size());
      m context = new m(aReferenceSystem, null, new com.luciad.ogc.b.a.i());
      n converter = new n();
      for (FilterEntry entry : entries) {
        result.add(converter.a(entry.filter, context));
      }
      filtersByReferenceSystem.put(aReferenceSystem, result);
    }
    return result;
  }

  private static Collection<aZ<Integer, i>> createEntries(F aFilterTable, FilterMode aMode) {
    List<aZ<Integer, i>> entries = new ArrayList<aZ<Integer, i>>();

    for (Map.Entry<Integer, i> item : aFilterTable.bjs().entrySet()) {
      final i filter = item.getValue();
      final Integer thresholdScale = item.getKey();
      switch (aMode) {
        case SCALE_DENOMINATOR_BASED:
          entries.add(new aZ<Integer, i>(thresholdScale, filter));
          break;
        case LEVEL_BASED:
          // In level mode, each threshold scale from the table is mapped to a level, and that
          // level becomes the entry key.
          int levelAsKey = com.luciad.internal.fusion.client.m.a(thresholdScale, aFilterTable);
          entries.add(new aZ<Integer, i>(levelAsKey, filter));
          break;
      }
    }
    return entries;
  }

}
