/*
 * Runs on the AWT event thread: makes the owner's item the layer's active area, lets it past the
 * selection filter when rejected, then optionally selects it.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

class SelectionTask implements Runnable {
  final boolean select;
  final OverviewActivator owner;

  SelectionTask(OverviewActivator aOwner,
                boolean aSelect) {
    owner = aOwner;
    select = aSelect;
  }

  @Override
  public void run() {
    //also activate it.
    owner.map.setActiveAreaOfInterest(owner.overviewItem);

    //checked for selection filter
    if (!owner.selectionHandler.accept(owner.overviewItem)) {
      owner.selectionHandler.setFilterEnabled(false);
      owner.selectionHandler.setAccepted(owner.overviewItem, true);
    }

    if (select) {
      // Clearing first leaves the item as the only selected object.
      owner.map.clearSelection(1);
      owner.map.selectObject(owner.overviewItem, true, 1);
      owner.map.fireCollectedSelectionChanges();
    }
  }
}
