package com.luciad.internal.lucy.gui;

import com.luciad.lucy.addons.ALcyAddOn;

/**
 * Add-on that adds menu actions to the popup menu. These actions apply to the current selection in the map.
 * <p/>
 * Each time the selection changes, the menu entries are reset. In subclasses, implementors can ensure that the
 * menu entries only appear when there is a selection. Alternatively, actions can query the selection themselves.
 */
public abstract class SelectionAwarePopupAddOn extends PopupMenuAddOn {

  /**
   * A single instance, so the same listener object is used both when registering it and when
   * detaching it.
   */
  private SelectionChangeListener selectionListener = new SelectionChangeListener(SelectionAwarePopupAddOn.this);

  protected SelectionAwarePopupAddOn(ALcyAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected void setMapComponent(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    com.luciad.lucy.map.ILcyMapComponent oldMapComponent = getMapComponent();
    if (oldMapComponent != null) {
      // The listener is detached from the old component before the superclass switches, while
      // getMapComponent still returns it.
      oldMapComponent.getMainView().getRootNode().d(selectionListener);
    }
    super.setMapComponent(aMapComponent);
    com.luciad.lucy.map.ILcyMapComponent mapComponent = getMapComponent();
    if (mapComponent != null) {
      mapComponent.getMainView().getRootNode().d(selectionListener);
      mapComponent.getMainView().getRootNode().c(selectionListener);
    }
  }

  protected void refreshMenus() {
    // Entries are always removed, and re-added only while active. Each selection change therefore
    // rebuilds the popup entries.
    detachMenus(getMapComponent());
    if (isActive()) {
      attachMenus(getMapComponent());
    }
  }
}
