package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.awt.Color;
import java.awt.Font;
import java.beans.Customizer;

import javax.swing.BorderFactory;

/**
 * Shows the add-on's current date in a large display style and stays disabled while no add-on is
 * set.
 */
class CurrentDateLabel extends AbstractDateLabel implements Customizer {

  /**
   * The model used by this date field.
   */
  private TLcyPreviewAddOn fPreviewAddOn;
  /**
   * Changes listener that updates the current date used by
   * this field.
   */
  private CurrentDateChangeListener currentDateChangeListener = new CurrentDateChangeListener( this );
  /**
   * Internal listener to get told if the simulator's model has changed.
   */
  private CurrentDateListener currentDateListener = new CurrentDateListener( this);

  public CurrentDateLabel() {
    setBackground( Color.black );
    setForeground( Color.cyan );
    setFont( new Font( "Dialog", Font.BOLD, 20 ) );
    setHorizontalAlignment( RIGHT );
    setBorder( BorderFactory.createLoweredBevelBorder() );
    // A JLabel is not opaque by default, so without this the black background would not be
    // painted.
    setOpaque( true );
    setEnabled( false );
  }

  /**
   * Sets the TLcyPreviewAddOn to use. The argument should be of type
   * TLcyPreviewAddOn.
   *
   * @param aBean the bean to use.
   */
  @Override
  public void setObject( Object aBean ) {
    // A null argument is allowed and detaches the label from its add-on.
    if ( aBean != null && !(aBean instanceof TLcyPreviewAddOn) ) {
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    }
    setPreviewAddOn( ( TLcyPreviewAddOn ) aBean );
  }

  /**
   * Assigns the preview addon for this given component. There can be only one at the time.
   *
   * @param aPreviewAddOn The new preview addon
   */
  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    // Uninstall the listeners from the former view
    if ( this.fPreviewAddOn != null ) {
      // Detach first so the previous add-on stops driving this label.
      this.fPreviewAddOn.removePropertyChangeListener( currentDateChangeListener );
      this.fPreviewAddOn.removeSimulatorListener( currentDateListener );
    }
    // Check the new view
    this.fPreviewAddOn = aPreviewAddOn;
    if ( this.fPreviewAddOn != null ) {
      // Enable the component
      setEnabled( true );
      // Synchronize the settings
      setDateFormat( fPreviewAddOn.getDateFormat() );
      // The format is set before the date so the date is shown with the add-on's format.
      refreshCurrentDate();
      // Add the listeners to the new view
      this.fPreviewAddOn.addPropertyChangeListener( currentDateChangeListener );
      this.fPreviewAddOn.addSimulatorListener( currentDateListener );
    }
    else {
      // No simulator installed
      setEnabled( false );
    }
  }

  /**
   * Updates the current date in the label.
   */
  final void refreshCurrentDate() {
    // Needs an attached add-on. A null date from it makes setDate throw IllegalArgumentException.
    setDate( fPreviewAddOn.getDate() );
  }
}
