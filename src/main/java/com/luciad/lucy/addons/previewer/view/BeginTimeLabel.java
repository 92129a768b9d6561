/*
 * Keeps a date label showing the begin date of an attached TLcyPreviewAddOn. setPreviewAddOn,
 * which setObject also reaches, first removes both listeners from the previous add-on. It then
 * copies the new add-on's date format and begin date into the label and registers the listeners.
 * The listeners refresh the text on beginDate, dateFormat and preview-add-on events, and change
 * the enabled state on status events.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;

import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Shows the simulator's begin time.
 */
class BeginTimeLabel extends DateLabel implements Customizer {

  private TLcyPreviewAddOn fPreviewAddOn;
  private PreviewPropertyListener propertyListener = new PreviewPropertyListener();
  private PreviewAddOnListener previewAddOnListener = new PreviewAddOnListener();

  public BeginTimeLabel() {
    // Starts disabled until an add-on is attached, although the DateLabel constructor has already
    // shown the current time.
    setEnabled( false );
  }

  public void setObject( Object aPreviewAddOn ) {
    // A null argument passes through and detaches the label; any other object that is not an
    // add-on is rejected.
    if ( aPreviewAddOn != null && !( aPreviewAddOn instanceof TLcyPreviewAddOn ) ) {
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    }
    setPreviewAddOn( (TLcyPreviewAddOn) aPreviewAddOn );
  }

  public void setPreviewAddOn( TLcyPreviewAddOn simulator ) {
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( propertyListener );
      fPreviewAddOn.removePreviewAddOnListener( previewAddOnListener );
    }

    fPreviewAddOn = simulator;

    if ( fPreviewAddOn != null ) {
      setEnabled( true );
      // The format is copied before the date so the first text is already rendered in the add-on's
      // format. DateLabel throws IllegalArgumentException if the add-on returns a null format or
      // date.
      setDateFormat( fPreviewAddOn.getDateFormat() );
      updateBeginTime();
      fPreviewAddOn.addPropertyChangeListener( propertyListener );
      fPreviewAddOn.addPreviewAddOnListener( previewAddOnListener );
    } else {
      setEnabled( false );
    }
  }

  private void updateBeginTime() {
    setDate( fPreviewAddOn.getBeginDate() );
  }

  private class PreviewPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent e ) {
      TLcyPreviewAddOn source = (TLcyPreviewAddOn) e.getSource();
      String propertyName = e.getPropertyName();
      if ( propertyName.equalsIgnoreCase( "beginDate" ) ) {
        updateBeginTime();
      } else if ( propertyName.equalsIgnoreCase( "dateFormat" ) ) {
        setDateFormat( source.getDateFormat() );
      } else if ( propertyName.equalsIgnoreCase( "status" ) ) {
        // The label is disabled while the add-on's status is 1 and enabled for any other status.
        setEnabled( fPreviewAddOn.getStatus() != 1 );
      }
    }
  }

  private class PreviewAddOnListener implements ILcyPreviewAddOnListener {
    public void previewAddOnChange( TLcyPreviewAddOnEvent ev ) {
      updateBeginTime();
    }
  }
}
