/*
 * Conflict callback created by TLcyToteAddOn; when the sample table view add-on is reported
 * loaded, it logs a warning through the tote add-on's shared logger.
 */
package com.luciad.lucy.addons.tote;

import com.luciad.internal.lucy.util.WorkspaceCodecMorpher;
import com.luciad.lucy.addons.ALcyAddOn;

class ToteConflictListener implements WorkspaceCodecMorpher {
  final TLcyToteAddOn addOn;

  ToteConflictListener(TLcyToteAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void addOnLoaded(ALcyAddOn aAddOn) {
    TLcyToteAddOn.sLogger.warn("Both tote and the sample table view addon have been loaded", addOn);
  }
}
