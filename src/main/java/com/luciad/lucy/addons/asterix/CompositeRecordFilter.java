/*
 * Combines record filters with a logical AND. A record passes only if at least one filter was
 * added and every added filter accepts it.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.asterix.ILcdASTERIXRecordFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Record filter that can be constructed with multiple components.
 */
class CompositeRecordFilter implements ILcdASTERIXRecordFilter {
  private List<ILcdASTERIXRecordFilter> filters = new ArrayList<ILcdASTERIXRecordFilter>();

  public boolean accept(ILcdDataObject asterixRecord) {
    // Starting from !isEmpty() makes an empty composite reject every record. Once pass turns
    // false, && skips the remaining filters' accept calls.
    boolean pass = !filters.isEmpty();
    for (ILcdASTERIXRecordFilter filter : filters) {
      pass = pass && filter.accept(asterixRecord);
    }
    return pass;
  }

  /**
   * Filters are kept and evaluated in insertion order, and duplicates are not removed.
   */
  public void addFilter(ILcdASTERIXRecordFilter simpleRecordFilter) {
    filters.add(simpleRecordFilter);
  }
}
