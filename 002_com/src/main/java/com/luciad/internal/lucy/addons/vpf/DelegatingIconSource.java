/*
 * Supplies a dataset's icon by asking the owning selection panel's data model, so icons follow
 * whatever that model currently returns.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.VPFDataset;
import com.luciad.gui.ILcdIcon;

class DelegatingIconSource implements ComponentFactory {

  final DatabaseSelectionPanel owner;

  DelegatingIconSource(DatabaseSelectionPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public ILcdIcon createPanel(VPFDataset aDataset) {
    return owner.dataModel.getIcon(aDataset);
  }
}
