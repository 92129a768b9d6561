/*
 * Writes the value chosen in an attribute combo into the shown descriptor as an override keyed by
 * attribute name. Deselection events, and events while no descriptor is shown, are ignored.
 */
package com.luciad.internal.lucy.util.connections.layers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StyleItemListener implements ItemListener {

  final DetailsPanel details;

  StyleItemListener( DetailsPanel details ) {
    this.details = details;
  }

  @Override
  public void itemStateChanged( ItemEvent e ) {
    if ( e.getStateChange() == ItemEvent.SELECTED ) {
      ChoiceItem item = (ChoiceItem) e.getItem();
      if ( details.dataset != null ) {
        details.dataset.putAttributeOverride( item.key, item.value );
      }
    }
  }
}
