package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Keeps a CoverageBinding for every coverage in the coverage list property.
 */
class CoverageRegistry {

  /** The coverages that are currently registered */
  CoverageBinding[] coverages = new CoverageBinding[0];

  /** The PropertyStore object that was used when creating this registry */
  final ALcyProperties propertyStore;

  public CoverageRegistry(ALcyProperties aCoveragePropertyStore) {
    propertyStore = aCoveragePropertyStore;

    // The listener keeps the coverages array in step with the coverage list; it starts empty until
    // the first change.
    propertyStore.addPropertyChangeListener(TLcyLOSCoverageAddOn.COVERAGE_SHORT_PREFIX, new CoverageListListener(this));
  }

}
