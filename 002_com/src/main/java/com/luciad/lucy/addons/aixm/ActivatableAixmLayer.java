package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.util.properties.a_2;

/**
 * Activatable entry bound to a properties context; activating it deactivates the other entries of the same view.
 */
class ActivatableAixmLayer extends com.luciad.lucy.gui.i implements com.luciad.internal.lucy.addons.a.a {

  private a_2 ownerContext;
  private com.luciad.lucy.map.l map;
  private boolean active = false;

  private final TLcyAIXMAddOn addOn;

  public ActivatableAixmLayer(TLcyAIXMAddOn aAddon, a_2 aOwnerContext, com.luciad.lucy.map.l aMap) {
    // label taken from the "name" property of the context
    super(aOwnerContext.aL("name", "Default"));
    addOn = aAddon;
    ownerContext = aOwnerContext;
    map = aMap;
    // Registered per view, so activating one entry deactivates the other entries on the same view.
    addOn.fsb().addListener(this, map.fJB());
    setActiveState(false);
  }

  /**
   * Called for every activation on this view; only the entry whose context sent it stays active.
   */
  @Override
  public void a(a_2 aSender) {
    if (ownerContext == aSender) {
      // activate
      setActiveState(true);
    } else {
      // deactivate
      setActiveState(false);
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    setActiveState(aActive);
    if (aActive) {
      // Only activation is broadcast; deactivating one entry leaves the others unchanged.
      addOn.fsb().notifyListeners(ownerContext, map.fJB());
    }
  }

  private void setActiveState(boolean aActive) {
    // Fires only on a real change, so repeated calls with the same value send no events.
    if (active != aActive) {
      active = aActive;
      firePropertyChange("active", !aActive, aActive);
    }
  }
}
