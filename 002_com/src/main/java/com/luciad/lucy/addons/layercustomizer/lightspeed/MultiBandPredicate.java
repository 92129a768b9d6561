/*
 * Accepts only models that band selection applies to and that have at least four bands. The NDVI
 * preset reads band indices 3 and 2, so it needs a size of at least 4.
 */
package com.luciad.lucy.addons.layercustomizer.lightspeed;

import com.luciad.image.MilitarySymbolModelProvider;
import com.luciad.internal.samples.gxy.imagery.bands.util.BandSelectionUtil;

import java.util.function.Predicate;

class MultiBandPredicate implements Predicate {
  final TLcyLspLayerCustomizerAddOn owner;

  MultiBandPredicate(TLcyLspLayerCustomizerAddOn owner) {
    this.owner = owner;
  }

  public boolean isMultiBand(MilitarySymbolModelProvider aMilitarySymbolModelProvider) {
    if (BandSelectionUtil.isApplicable(aMilitarySymbolModelProvider)) {
      return aMilitarySymbolModelProvider.getDescriptor().getBands().size() >= 4;
    } else {
      return false;
    }
  }

  @Override
  public boolean test(Object aObject) {
    // The cast is unchecked, so an argument of another type throws ClassCastException.
    return isMultiBand((MilitarySymbolModelProvider) aObject);
  }
}
