/*
 * Re-stores the owner's selection whenever the "editable" property changes, passing the owner's
 * currently bound layer context to storeSelection; changes to other properties are ignored.
 */
package com.luciad.lucy.addons.tea.viewshed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditableChangeListener implements PropertyChangeListener {
  final ViewshedLayerBinding owner;

  EditableChangeListener( ViewshedLayerBinding owner ) {
    this.owner = owner;
  }

  public void propertyChange( PropertyChangeEvent aEvent ) {
    if ( "editable".equals( aEvent.getPropertyName() ) ) {
      com.luciad.lucy.util.context.TLcyDomainObjectContext oldSelection = owner.findBoundLayer();
      // With no bound context there is nothing to store, so the event is dropped.
      if ( oldSelection == null ) {
        return;
      }
      owner.storeSelection( oldSelection );
    }
  }
}
