/*
 * Ties an active flag to one properties file. It registers itself with the add-on's adapter
 * registry for the main GXY view, becomes active when applyProperties receives that same
 * properties object, and becomes inactive for any other. setActive(true) only asks the registry to
 * notify listeners with this file; the flag itself changes only through applyProperties.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.internal.lucy.addons.ais.PropertiesApplier;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

class ArincActivatable extends ALcyActiveSettable implements PropertiesApplier {

  private ALcyProperties propertiesFile;
  private ILcyMapComponent mapComponent;
  private boolean active = false;

  private final TLcyARINCAddOn addOn;

  public ArincActivatable(TLcyARINCAddOn aAddOn, ALcyProperties aPropertiesFile, ILcyMapComponent aComponent) {
    super(aPropertiesFile.getString("name", "Default"));
    this.addOn = aAddOn;
    this.propertiesFile = aPropertiesFile;
    this.mapComponent = aComponent;
    addOn.getAdapterRegistry().addListener(this, aComponent.getMainGXYView());
    updateActive(false);
  }

  // From PropertiesApplier interface

  @Override
  public void applyProperties(ALcyProperties aPropertiesFile) {
    // Compares by identity, so an equal but distinct properties object makes this inactive.
    if (propertiesFile == aPropertiesFile) {
      updateActive(true);
    } else {
      updateActive(false);
    }
  }

  // From ALcyActiveSettable

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    if (aActive && !isActive()) {
      addOn.getAdapterRegistry().notifyListeners(propertiesFile, mapComponent.getMainGXYView());
    }
  }

  /**
   * Fires "active" only on a real change, passing the negation of the new value as the old value.
   */
  private void updateActive(boolean active) {
    if (this.active != active) {
      this.active = active;
      firePropertyChange("active", !active, active);
    }
  }
}
