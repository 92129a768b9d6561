/*
 * Lets one properties set of the add-on be chosen for a map's main GXY view, with only the chosen
 * one reported active. Each instance registers in the add-on's view registry. setActive(true)
 * broadcasts this instance's properties to every applier of that view, and each applier marks
 * itself active only when it receives its own object.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

class DafifAddOnActivatable extends ALcyActiveSettable implements com.luciad.internal.lucy.addons.ais.PropertiesApplier {
  private final TLcyDAFIFAddOn addOn;
  private boolean active = false;
  private ALcyProperties properties;
  private ILcyMapComponent mapComponent;

  public DafifAddOnActivatable(TLcyDAFIFAddOn aDAFIFAddOn, ALcyProperties aProperties, ILcyMapComponent aMapComponent) {
    super(aProperties.getString("name", "Default"));
    addOn = aDAFIFAddOn;
    addOn.getViewRegistry().addListener(this, aMapComponent.getMainGXYView());
    properties = aProperties;
    mapComponent = aMapComponent;
    updateActive(false);
  }

  @Override
  public void applyProperties(ALcyProperties aPropertiesFile) {
    // This is an identity comparison, so only the applier holding this exact properties object
    // turns active and all others turn inactive.
    updateActive(properties == aPropertiesFile);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    if (aActive) {
      addOn.getViewRegistry().notifyListeners(properties, mapComponent.getMainGXYView());
    }
  }

  private void updateActive(boolean active) {
    if (this.active != active) {
      this.active = active;
      firePropertyChange("active", !active, active);
    }
  }
}
