/*
 * Conflict callback created by TLcyTreeTableViewAddOn; when the sample tree table view add-on is
 * reported loaded, it logs a warning through the tree table add-on's shared logger.
 */
package com.luciad.lucy.addons.treetable;

import com.luciad.internal.lucy.util.WorkspaceCodecMorpher;
import com.luciad.lucy.addons.ALcyAddOn;

class TreeTableConflictListener implements WorkspaceCodecMorpher {
  final TLcyTreeTableViewAddOn addOn;

  TreeTableConflictListener(TLcyTreeTableViewAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void addOnLoaded(ALcyAddOn aAddOn) {
    TLcyTreeTableViewAddOn.sLogger.warn("Both TLcyTreeTableViewAddOn and the sample tree table view addon have been loaded", addOn);
  }
}
