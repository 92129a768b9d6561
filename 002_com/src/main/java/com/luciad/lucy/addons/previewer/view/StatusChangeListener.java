/*
 * Refreshes its panel's playback controls when the add-on fires a "status" property change; the
 * name match here is case-sensitive, unlike in the date label listeners.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StatusChangeListener implements PropertyChangeListener {

  final PlaybackControlPanel owner;

  StatusChangeListener(PlaybackControlPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    if ( "status".equals( aEvent.getPropertyName() ) ) {
      owner.refreshControls();
    }
  }
}
