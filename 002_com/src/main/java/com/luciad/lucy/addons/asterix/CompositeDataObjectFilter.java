package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts a data object only if all filters accept it; accepts nothing when there are no filters.
 */
class CompositeDataObjectFilter implements com.luciad.format.asterix.l {

  private List<com.luciad.format.asterix.l> filters = new ArrayList<>();

  @Override
  public boolean d(ILcdDataObject aNewBulkDataObject) {
    // Starts false when the list is empty, so no filters means reject. && stops calling filters
    // after the first rejection.
    boolean res = !filters.isEmpty();

    for (com.luciad.format.asterix.l filter : filters) {
      res = res && filter.d(aNewBulkDataObject);
    }

    return res;
  }

  public void addFilter(com.luciad.format.asterix.l aFilter) {
    filters.add(aFilter);
  }
}
