/*
 * A check box bound to a boolean property. While it is selected, it listens to the other
 * properties and lets the listener run the action on relevant changes. While it is cleared, it
 * only enables the action for manual use. Each toggle runs the action once right away.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.lucy.util.language.TLcyLang;

public class AutoUpdateCheckBox extends PropertyCheckBox {
  final String propertyName;
  final e action;
  /**
   * The properties hold this listener strongly, but the listener holds the box only weakly, so
   * registering it never keeps the box alive.
   */
  private WeakAutoUpdateListener listener = new WeakAutoUpdateListener( this );
  public AutoUpdateCheckBox( e aAction, com.luciad.lucy.util.properties.ALcyProperties aProperties, String aName, boolean aDefault ) {
    super( aProperties, aName, aDefault );
    setText( a.we( "Auto-update" ) );
    this.propertyName = aName;
    this.action = aAction;
  }

  @Override
  protected void selectionChanged() {
    updateState();
    if ( action != null ) {
      action.actionPerformed( null );
    }
  }

  @Override
  protected void updateState() {
    // Removing before adding keeps repeated calls from registering the same listener twice.
    getProperties().removePropertyChangeListener( listener );
    if ( isSelected() ) {
      getProperties().addPropertyChangeListener( listener );
    }
    if ( action != null ) {
      // The action is disabled while auto-update is on, because the listener triggers it instead.
      action.setEnabled( !isSelected() );
    }
  }

}
