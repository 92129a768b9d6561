/*
 * Switches the owning decoder's chooser between batch and single mode as data-source events
 * arrive, based on the event ID and on how many names the event carries.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.DataSourcesListener;
import com.luciad.lucy.MapComponentEvent;

class ChooserDataSourcesListener implements DataSourcesListener {

  final TLcyChooserModelReferenceDecoder owner;

  ChooserDataSourcesListener(TLcyChooserModelReferenceDecoder owner) {
    this.owner = owner;
  }

  @Override
  public void dataSourcesHandled( MapComponentEvent aEvent ) {
    // ID 0 sets batch mode only when the event holds more than one name, so null or a single name
    // leaves batch mode off.
    if ( aEvent.getID() == 0 ) {
      owner.chooser.setBatchMode( aEvent.getNames() != null && aEvent.getNames().length > 1 );
    } else if ( aEvent.getID() == 1 ) {
      owner.chooser.setBatchMode( false );
      owner.chooser.setBatchChoiceMade( false );
    }
  }
}
