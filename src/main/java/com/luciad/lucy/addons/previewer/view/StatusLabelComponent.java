/*
 * Shows the preview add-on's simulator status as label text and keeps it current by listening for
 * "status" property changes on that add-on. setObject and setPreviewAddOn move the one shared
 * listener from the old add-on to the new one. A null add-on blanks and disables the label.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.language.TLcyLang;

import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * Shows the status of the preview add-on's simulator (stopped, running or paused).
 */
class StatusLabelComponent extends JLabel implements Customizer {

  private TLcyPreviewAddOn fPreviewAddOn;
  private final StatusListener statusListener = new StatusListener();

  public StatusLabelComponent() {
    // Starts blank and disabled until a real add-on is given.
    setPreviewAddOn( null );
  }

  public void setObject( Object aPreviewAddOn ) {
    // Null passes this check and detaches the label; any other non-add-on object is rejected
    // before any state changes.
    if ( aPreviewAddOn != null && !( aPreviewAddOn instanceof TLcyPreviewAddOn ) ) {
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    }
    setPreviewAddOn( (TLcyPreviewAddOn) aPreviewAddOn );
  }

  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    if ( fPreviewAddOn != null ) {
      // Detaching from the old add-on first keeps a replaced add-on from still rewriting this
      // label.
      fPreviewAddOn.removePropertyChangeListener( statusListener );
    }
    fPreviewAddOn = aPreviewAddOn;
    if ( fPreviewAddOn != null ) {
      setEnabled( true );
      // The text is refreshed before the listener is attached, so the label shows the current
      // status at once instead of waiting for the next change.
      updateStatus();
      fPreviewAddOn.addPropertyChangeListener( statusListener );
    } else {
      setText( "" );
      setEnabled( false );
    }
  }

  private void updateStatus() {
    // The add-on's status string is used as a TLcyLang key, so the label shows its translation.
    setText( TLcyLang.getString( fPreviewAddOn.getStatusAsString() ) );
  }

  private class StatusListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent aEvent ) {
      if ( "status".equals( aEvent.getPropertyName() ) ) {
        updateStatus();
      }
    }
  }
}
