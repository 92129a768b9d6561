package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Activatable entry bound to a properties context; activating it deactivates the other entries of the same view.
 */
class ActivatableAixmLayer extends com.luciad.lucy.gui.ALcyActiveSettable implements com.luciad.internal.lucy.addons.a.a {

  private ALcyProperties ownerContext;
  private com.luciad.lucy.map.ILcyMapComponent map;
  private boolean active = false;

  private final TLcyAIXMAddOn addOn;

  public ActivatableAixmLayer(TLcyAIXMAddOn aAddon, ALcyProperties aOwnerContext, com.luciad.lucy.map.ILcyMapComponent aMap) {
    // label taken from the "name" property of the context
    super(aOwnerContext.getString("name", "Default"));
    addOn = aAddon;
    ownerContext = aOwnerContext;
    map = aMap;
    // Registered per view, so activating one entry deactivates the other entries on the same view.
    addOn.fsb().addListener(this, map.getMainGXYView());
    setActiveState(false);
  }

  /**
   * Called for every activation on this view; only the entry whose context sent it stays active.
   */
  @Override
  public void a(ALcyProperties aSender) {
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
      addOn.fsb().notifyListeners(ownerContext, map.getMainGXYView());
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
