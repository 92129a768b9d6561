/*
 * Configures the overview add-on's map for colors: it receives that add-on, casts it to
 * TLcyMapOverviewAddOn, and hands a non-null overview map to configureOverviewMap.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.AddonCallback;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.map.ILcyMapManager;

class OverviewAddOnVisitor implements AddonCallback {
  final TLcyMapColorAddOn addOn;

  OverviewAddOnVisitor(TLcyMapColorAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public void onOverviewAddOn(ALcyAddOn overviewAddOn) {
    ILcyMapManager overviewMap = ((TLcyMapOverviewAddOn)overviewAddOn).getOverviewMap();
    // An overview add-on that has no map yet is skipped.
    if (overviewMap != null) {
      addOn.configureOverviewMap(overviewMap);
    }
  }

}
