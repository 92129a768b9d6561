/*
 * Reacts to hits in the dataset selection tree. When a hit carries a VPFDataset and no VPF color
 * picking is running, it asks the owner's data model to pick a feature class color for that
 * dataset, using the hit component as the event source. It then refreshes that dataset's icon in
 * the tree so the new color shows.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.VPFColorPicking;
import com.luciad.format.vpf.VPFDataset;
import com.luciad.lucy.ILcyLucyEnv;

import java.util.EventObject;

class DatasetSelectionListener implements ComponentHitHandler {

  private ILcyLucyEnv fLucyEnv;

  final DatabaseSelectionPanel owner;

  /**
   * Creates a new dataset selection listener.
   */
  public DatasetSelectionListener(DatabaseSelectionPanel aOwner, ILcyLucyEnv aLucyEnv) {
    owner = aOwner;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Handles a component hit.
   *
   * @param aComponentHit the hit which needs to be processed
   */
  @Override
  public void handleHit(ComponentHit aComponentHit) {
    if (aComponentHit.getUserObject() instanceof VPFDataset) {
      if (!VPFColorPicking.isActive()) {
        VPFDataset dataset = (VPFDataset) aComponentHit.getUserObject();
        owner.dataModel.pickFeatureClassColor(fLucyEnv, new EventObject(aComponentHit.getComponent()), dataset);
        owner.tree.refreshIcon(dataset);
      }
    }
  }
}
