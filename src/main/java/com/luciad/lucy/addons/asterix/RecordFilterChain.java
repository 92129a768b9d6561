package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.asterix.ILcdASTERIXRecordFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Composes several {@link ILcdASTERIXRecordFilter}s into one filter. The accept
 * method will calculate the AND operation with the result of all the filters.
 * An empty chain accepts nothing.
 */
class RecordFilterChain implements ILcdASTERIXRecordFilter {

  /**
   * Filters run in the order they were added.
   */
  private List<ILcdASTERIXRecordFilter> filters = new ArrayList<ILcdASTERIXRecordFilter>();

  @Override
  public boolean accept(ILcdDataObject aASTERIXRecord) {
    // Starting from false when the list is empty makes an empty chain reject every record.
    boolean accept = !filters.isEmpty();
    for (ILcdASTERIXRecordFilter filter : filters) {
      // The && short-circuits, so filters after the first rejection are not called.
      accept = accept && filter.accept(aASTERIXRecord);
    }
    return accept;
  }

  public void addFilter(ILcdASTERIXRecordFilter aASTERIXRecordFilter) {
    filters.add(aASTERIXRecordFilter);
  }
}
