/*
 * Conflict callback created by TLcyLspToteAddOn; when the Lightspeed sample table view add-on is
 * reported loaded, it logs a warning through that add-on's shared logger.
 */
package com.luciad.lucy.addons.tote.lightspeed;

import com.luciad.internal.lucy.util.WorkspaceCodecMorpher;
import com.luciad.lucy.addons.ALcyAddOn;

class LspToteConflictListener implements WorkspaceCodecMorpher {
  final TLcyLspToteAddOn addOn;

  LspToteConflictListener(TLcyLspToteAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void addOnLoaded(ALcyAddOn aAddOn) {
    TLcyLspToteAddOn.sLogger.warn("Both Lsp tote and the Lsp sample table view addon have been loaded", addOn);
  }
}
