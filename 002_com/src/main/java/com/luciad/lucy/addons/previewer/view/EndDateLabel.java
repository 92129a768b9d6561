package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.beans.Customizer;

/**
 * Shows the add-on's end date and stays disabled while no add-on is set.
 */
class EndDateLabel extends AbstractDateLabel implements Customizer {

  /**
   * The model used by this date field.
   */
  private TLcyPreviewAddOn fPreviewAddOn;
  /**
   * Changes listener that updates the end date used by
   * this field.
   */
  private EndDateChangeListener endDateChangeListener = new EndDateChangeListener( this );
  /**
   * Internal listener to get told if the simulator's model has changed.
   */
  private EndDateListener endDateListener = new EndDateListener( this);

  public EndDateLabel() {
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
      this.fPreviewAddOn.removePropertyChangeListener( endDateChangeListener );
      this.fPreviewAddOn.removeSimulatorListener( endDateListener );
    }
    // Check the new view
    this.fPreviewAddOn = aPreviewAddOn;
    if ( this.fPreviewAddOn != null ) {
      // Enable the component
      setEnabled( true );
      // Synchronize the settings
      setDateFormat( fPreviewAddOn.getDateFormat() );
      // The format is set before the date so the date is shown with the add-on's format.
      refreshEndDate();
      // Add the listeners to the new view
      this.fPreviewAddOn.addPropertyChangeListener( endDateChangeListener );
      this.fPreviewAddOn.addSimulatorListener( endDateListener );
    }
    else {
      // No simulator installed
      setEnabled( false );
    }
  }

  /**
   * Updated the end date in the label.
   */
  protected void refreshEndDate() {
    // Needs an attached add-on. A null end date from it makes setDate throw
    // IllegalArgumentException.
    setDate( fPreviewAddOn.getEndDate() );
  }
}
