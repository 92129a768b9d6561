package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

/**
 * Picks the add-on's current date, bounded by its range dates in the popup, and writes the choice
 * back to the add-on.
 */
class FilterDateButton extends AbstractDateButton {

  TLcyPreviewAddOn fPreviewAddOn;

  /**
   * Property change listener on the add-on.
   */
  private final PreviewPropertyChangeHandler addOnChangeListener = new PreviewPropertyChangeHandler( this );
  /**
   * Listener on the add-on's simulator events.
   */
  private final WeakViewRefresher addOnListener = new WeakViewRefresher( this );
  /**
   * Listener that pushes the date selected in this button to the add-on.
   */
  private final FilterDateChangeListener dateChangeListener = new FilterDateChangeListener( this );

  public FilterDateButton( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    setEnabled( false );
    // The listener is added after super(), so the date set in the base constructor is not
    // forwarded while no add-on exists.
    addPropertyChangeListener( dateChangeListener );
  }

  /**
   * Sets the TLcyPreviewAddOn instance whose dates this button follows.
   *
   * @param aPreviewAddOn the PreviewAddOn instance
   */
  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    // Uninstall the listeners from the former view
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( addOnChangeListener );
      fPreviewAddOn.removeSimulatorListener( addOnListener );
    }
    // Check the new view
    fPreviewAddOn = aPreviewAddOn;
    if ( fPreviewAddOn != null ) {
      // Enable the component
      setEnabled( true );
      // Add the listeners to the new view
      fPreviewAddOn.addPropertyChangeListener( addOnChangeListener );
      // The listeners are attached before the format and dates are synchronized.
      fPreviewAddOn.addSimulatorListener( addOnListener );
      // Synchronize the settings
      setDateFormat( fPreviewAddOn.getDateFormat() );
      refreshAll();
    }
    else {
      // No simulator installed
      setEnabled( false );
    }
  }

  /**
   * Updated the begin date in the button.
   */
  final void refreshBeginDate() {
    // These bounds only limit the calendar popup; setDate does not check them.
    setBeginDate( fPreviewAddOn.getRangeBeginDate() );
  }

  /**
   * Updated the end date in the button.
   */
  final void refreshEndDate() {
    setEndDate( fPreviewAddOn.getRangeEndDate() );
  }

  /**
   * Updated the date in the button.
   */
  final void refreshDate() {
    // The listener is detached so that a date read from the add-on is not written straight back to
    // it.
    removePropertyChangeListener( dateChangeListener );
    setDate( fPreviewAddOn.getDate() );
    addPropertyChangeListener( dateChangeListener );
  }

  final void refreshAll() {
    refreshBeginDate();
    refreshEndDate();
    refreshDate();
  }
}
