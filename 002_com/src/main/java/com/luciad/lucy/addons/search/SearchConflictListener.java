package com.luciad.lucy.addons.search;

import com.luciad.internal.lucy.util.AddonCallback;
import com.luciad.lucy.addons.ALcyAddOn;

/**
 * {@link SearchConflictListener} is used for giving a warning when two search add-ons were loaded.
 */
class SearchConflictListener implements AddonCallback {
  final TLcySearchAddOn addOn;

  SearchConflictListener(TLcySearchAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void onAddonAvailable(ALcyAddOn aAddOn) {
    // The given add-on is not inspected. The callback is registered only for the sample search
    // add-on, so any call means both are present.
    TLcySearchAddOn.LOG.warn("Both the Lucy search add-on (TLcySearchAddOn) and the sample search add-on have been loaded.");
  }
}
