/*
 * Turns a radio-button choice in the owning label panel into its two boolean label properties.
 * Both are written with one copyFrom call while the panel's property listeners are detached, so
 * the panel does not re-sync from its own write. The panel's onValueChanged hook then runs on
 * every item event.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.PropertyMap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LabelModeListener implements ItemListener {
  final LabelVisibilityPanel owner;

  LabelModeListener( LabelVisibilityPanel owner ) {
    this.owner = owner;
  }
  @Override
  public void itemStateChanged( ItemEvent e ) {
    // DESELECTED events write nothing, but they still reach the onValueChanged call below.
    if ( e.getStateChange() == ItemEvent.SELECTED ) {
      PropertyMap map = new PropertyMap();
      if ( owner.noLabelsButton.isSelected() ) {
        //detach property listeners to prevent unnecessary synchronization
        owner.detachPropertyListeners();
        // The choices map to (showAll, showSelected) as none = false/false, selected = false/true
        // and all = true/true.
        map.setBoolean( owner.showAllProperty, false );
        map.setBoolean( owner.showSelectedProperty, false );
        owner.properties.copyFrom( map );
        owner.attachPropertyListeners();
      }
      else if ( owner.selectedLabelsButton.isSelected() ) {
        owner.detachPropertyListeners();
        map.setBoolean( owner.showAllProperty, false );
        map.setBoolean( owner.showSelectedProperty, true );
        owner.properties.copyFrom( map );
        owner.attachPropertyListeners();
      }
      else if ( owner.allLabelsButton.isSelected() ) {
        owner.detachPropertyListeners();
        map.setBoolean( owner.showAllProperty, true );
        map.setBoolean( owner.showSelectedProperty, true );
        owner.properties.copyFrom( map );
        owner.attachPropertyListeners();
      }
    }
    owner.onValueChanged();
  }
}
