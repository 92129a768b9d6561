package com.luciad.lucy.addons.dafif;

import com.luciad.internal.lucy.addons.ais.AddonInstaller;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * An action that represents a data set which can be activated.
 * It registers itself with the add-on's listener registry so that it can update itself
 * to reflect the active status of the data set, which can also change by other means
 * than triggering this action.
 */
class ActivatableItem extends BaseAction implements AddonInstaller {

  private final TLcyDAFIFAddOn addOn;
  private ALcyProperties preferences;
  private ILcyMapComponent mapComponent;
  private boolean active = false;

  public ActivatableItem( TLcyDAFIFAddOn addOn, ALcyProperties preferences, ILcyMapComponent mapComponent ) {
    // The action name comes from the "name" preference, with "Default" as the fallback.
    super( preferences.getString( "name", "Default" ) );
    this.addOn = addOn;
    addOn.getListenerRegistry().addDataSetListener( this, mapComponent.getMainGXYView() );
    this.preferences = preferences;
    this.mapComponent = mapComponent;
    setActiveState( false );
  }

  @Override
  public void install( ALcyProperties location ) {
    // Active exactly when the installed location is this item's own preferences object, compared
    // by identity.
    setActiveState( preferences == location );
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive( boolean active ) {
    // Only activation is forwarded. setActive(false) does nothing; the item turns inactive when
    // another location is installed.
    if ( active ) {
      addOn.getListenerRegistry().activateDataSet( preferences, mapComponent.getMainGXYView() );
    }
  }

  private void setActiveState( boolean active ) {
    // Fires a property change only on a real change of state.
    if( this.active != active ) {
      this.active = active;
      firePropertyChange( "active", !active, active );
    }
  }
}
