/*
 * Shows an attached TLcyPreviewAddOn's current date in a large cyan-on-black label.
 * setPreviewAddOn removes both listeners from the previous add-on, copies the new add-on's date
 * format and date, and then registers the listeners. Date, filterBeginDate, filterEndDate and
 * preview-add-on events re-read the date, and dateFormat events re-read the format. Unlike the
 * begin and end labels it ignores status changes, so it stays enabled while an add-on is attached.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;

import java.awt.Color;
import java.awt.Font;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
 * Shows the current simulator time.
 */
class CurrentTimeLabel extends DateLabel implements Customizer {

  private TLcyPreviewAddOn fPreviewAddOn;
  private PreviewPropertyListener propertyListener = new PreviewPropertyListener();
  private PreviewAddOnListener previewAddOnListener = new PreviewAddOnListener();

  public CurrentTimeLabel() {
    setBackground( Color.black );
    setForeground( Color.cyan );
    setFont( new Font( "Dialog", Font.BOLD, 20 ) );
    setHorizontalAlignment( SwingConstants.RIGHT );
    setBorder( BorderFactory.createLoweredBevelBorder() );
    // A JLabel is transparent by default, so without this the black background would not be
    // painted.
    setOpaque( true );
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
      // The format is set before the date so the first text uses the add-on's format. A null
      // format or date from the add-on throws IllegalArgumentException in DateLabel.
      setDateFormat( fPreviewAddOn.getDateFormat() );
      updateDate();
      fPreviewAddOn.addPropertyChangeListener( propertyListener );
      fPreviewAddOn.addPreviewAddOnListener( previewAddOnListener );
    } else {
      setEnabled( false );
    }
  }

  private void updateDate() {
    setDate( fPreviewAddOn.getDate() );
  }

  private class PreviewPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent e ) {
      TLcyPreviewAddOn source = (TLcyPreviewAddOn) e.getSource();
      String propertyName = e.getPropertyName();
      // Property names are matched case-insensitively, and any property not listed here is
      // ignored.
      if ( propertyName.equalsIgnoreCase( "filterBeginDate" ) ) {
        updateDate();
      } else if ( propertyName.equalsIgnoreCase( "filterEndDate" ) ) {
        updateDate();
      } else if ( propertyName.equalsIgnoreCase( "date" ) ) {
        updateDate();
      } else if ( propertyName.equalsIgnoreCase( "dateFormat" ) ) {
        setDateFormat( source.getDateFormat() );
      }
    }
  }

  private class PreviewAddOnListener implements ILcyPreviewAddOnListener {
    public void previewAddOnChange( TLcyPreviewAddOnEvent ev ) {
      updateDate();
    }
  }
}
