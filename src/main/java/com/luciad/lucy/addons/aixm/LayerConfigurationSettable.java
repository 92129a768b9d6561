/*
 * Represents one named layer configuration as a selectable item whose active flag follows which
 * properties object was last applied. The constructor registers it with the add-on's adapter
 * manager for the map's main view. Activating it pushes its properties to that manager.
 * applyProperties marks it active only when handed the very same properties object.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.internal.lucy.addons.ais.PropertiesApplier;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

class LayerConfigurationSettable extends ALcyActiveSettable implements PropertiesApplier {

  private ALcyProperties properties;
  private ILcyMapComponent mapComponent;
  private boolean active = false;
  private final TLcyAIXMAddOn addOn;


  public LayerConfigurationSettable( TLcyAIXMAddOn aAddOn, ALcyProperties aPropertiesFile, ILcyMapComponent aComponent ) {
    // The display name is read from the "name" key and is "Default" when that key is absent.
    super( aPropertiesFile.getString( "name", "Default" ) );
    this.addOn = aAddOn;
    this.properties = aPropertiesFile;
    this.mapComponent = aComponent;
    addOn.getAdapterManager().addListener( this, aComponent.getMainGXYView() );
    this.setActiveState( false );
  }

  @Override
  public void applyProperties( ALcyProperties aPropertiesFile ) {
    // The objects are compared by reference, so an equal but distinct properties object
    // deactivates this item.
    if ( this.properties == aPropertiesFile ) {
      this.setActiveState( true );
    }
    else {
      this.setActiveState( false );
    }
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  @Override
  public void setActive( boolean aActive ) {
    this.setActiveState( aActive );
    if ( aActive ) {
      addOn.getAdapterManager().notifyProperties( properties, mapComponent.getMainGXYView() );
    }
  }

  private void setActiveState( boolean active ) {
    // Fires "active" only on a real change, giving !active as the old value.
    if ( this.active != active ) {
      this.active = active;
      this.firePropertyChange( "active", !active, active );
    }
  }
}
