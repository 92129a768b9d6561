/*
 * Extends the popup updater so the popup entries are refreshed whenever the selection in the
 * active map's layer hierarchy changes. One listener instance follows the active map: it is
 * detached from the old map's root node and attached to the new one. Each selection event removes
 * the actions and, while the updater is active, adds them again.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

/**
 * This class allows handling of the addition/removal of an action to/from
 * the popup menu, taking into account the current selection on the map.
 */
public abstract class ALinMapSelectionPopupMenuUpdater extends ALinMapPopupMenuUpdater {
  private SelectionListener selectionListener = new SelectionListener();

  protected ALinMapSelectionPopupMenuUpdater(ALcyAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    ILcyMapComponent old_map_component = getActiveMapComponent();
    if (old_map_component != null) {
      // Detached before the superclass call, which is where the parent moves the actions to the
      // new map.
      old_map_component.getMainView().getRootNode().removeHierarchySelectionListener(selectionListener);
    }
    super.setActiveMapComponent(aActiveMapComponent);
    ILcyMapComponent new_map_component = getActiveMapComponent();
    if (new_map_component != null) {
      // Removing before adding leaves exactly one registration, even when the same map is made
      // active again.
      new_map_component.getMainView().getRootNode().removeHierarchySelectionListener(selectionListener);
      new_map_component.getMainView().getRootNode().addHierarchySelectionListener(selectionListener);
    }
  }

  /**
   * A null active map is ignored by both calls, so a selection event after the map is cleared
   * changes nothing.
   */
  protected void selectionChanged() {
    removeMapActionBarActions(getActiveMapComponent());
    if (isActive()) {
      addMapActionBarActions(getActiveMapComponent());
    }
  }

  private class SelectionListener implements ILcdSelectionListener {
    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
      // Qualified with the outer instance because the listener's own selectionChanged method hides
      // the outer one by name.
      ALinMapSelectionPopupMenuUpdater.this.selectionChanged();
    }
  }
}
