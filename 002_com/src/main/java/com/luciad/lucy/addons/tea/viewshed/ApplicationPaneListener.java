/*
 * Switches the owner's viewshed toolbar tool on when the "applicationPane" property receives a
 * non-null value, and off when that value becomes null.
 */
package com.luciad.lucy.addons.tea.viewshed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ApplicationPaneListener implements PropertyChangeListener {
  final ViewshedPluginAddOn owner;

  ApplicationPaneListener( ViewshedPluginAddOn owner ) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    if ( "applicationPane".equals( e.getPropertyName() ) ) {
      owner.viewshedTool.setActive( e.getNewValue() != null );
    }
  }
}
