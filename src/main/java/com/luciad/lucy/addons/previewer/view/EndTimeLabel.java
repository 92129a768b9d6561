/*
 * Shows the end date of an attached TLcyPreviewAddOn, in the same way the begin-time label shows
 * the begin date. setPreviewAddOn moves the property and preview-add-on listeners from the old
 * add-on to the new one after copying its date format and end date. The listeners refresh the date
 * on endDate and preview-add-on events, the format on dateFormat events, and the enabled state on
 * status events.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;

import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Shows the simulator's end time.
 */
class EndTimeLabel extends DateLabel implements Customizer {

  private TLcyPreviewAddOn fPreviewAddOn;
  private PreviewPropertyListener propertyListener = new PreviewPropertyListener();
  private PreviewAddOnListener previewAddOnListener = new PreviewAddOnListener();

  public EndTimeLabel() {
    setEnabled( false );
  }

  public void setObject( Object aPreviewAddOn ) {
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
      setDateFormat( fPreviewAddOn.getDateFormat() );
      updateEndTime();
      fPreviewAddOn.addPropertyChangeListener( propertyListener );
      fPreviewAddOn.addPreviewAddOnListener( previewAddOnListener );
    } else {
      setEnabled( false );
    }
  }

  /**
   * Protected so that subclasses can change how the end date is obtained. It assumes an add-on is
   * attached, which holds for every caller here because the listeners are only registered on a
   * non-null add-on.
   */
  protected void updateEndTime() {
    setDate( fPreviewAddOn.getEndDate() );
  }

  private class PreviewPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent aEvent ) {
      TLcyPreviewAddOn source = (TLcyPreviewAddOn) aEvent.getSource();
      String propertyName = aEvent.getPropertyName();
      if ( propertyName.equalsIgnoreCase( "endDate" ) ) {
        updateEndTime();
      } else if ( propertyName.equalsIgnoreCase( "dateFormat" ) ) {
        setDateFormat( source.getDateFormat() );
      } else if ( propertyName.equalsIgnoreCase( "status" ) ) {
        // Disabled while the source reports status 1, enabled for any other status.
        setEnabled( source.getStatus() != 1 );
      }
    }
  }

  private class PreviewAddOnListener implements ILcyPreviewAddOnListener {
    public void previewAddOnChange( TLcyPreviewAddOnEvent ev ) {
      updateEndTime();
    }
  }
}
