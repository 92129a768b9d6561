package com.luciad.internal.lucy.addons.vpf;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Model listener that listens for model changes.
 */
class VpfModelChangeListener implements ILcdModelListener {

  final VpfContentPanel panel;

  VpfModelChangeListener(VpfContentPanel aPanel) {
    panel = aPanel;
  }

  /**
   * An enabled grid marks that AoI filtering is on, so any layer tree model change re-syncs the
   * area and reruns the update.
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent aModelChangeEvent) {
    // update AoI if we're following it
    if (panel.layerManager.isGridEnabled()) {
      panel.layerManager.setAreaOfInterest(panel.mapComponent.getAreaOfInterestLayer().getAreaOfInterest());
      panel.layerManager.startUpdateThread();
    }
  }
}
