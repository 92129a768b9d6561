/*
 * Lets the user pick or type how many times faster than real time the preview simulator runs, and
 * mirrors the add-on's time factor back into the box. Two listeners share fPreviewAddOn: the item
 * listener pushes a newly selected value to the add-on, and the property listener pulls
 * "timeFactor" changes into the selection. Both sides check for equality first, and syncing
 * detaches the item listener, so a change does not bounce back and forth between box and add-on.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.util.TLcdInterval;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Combo box that sets the simulator's time factor: how many times faster than real time the
 * preview runs.
 */
class TimeFactorComboBox extends TLinValidatingComboBox implements Customizer {

  /**
   * These bounds go to TLinValidatingComboBox together with the "x" suffix; every preset below
   * lies inside them.
   */
  private static final TLcdInterval TIME_FACTOR_RANGE = new TLcdInterval( 0.001, 1000000 );
  /**
   * Preset factors offered in the list, from real time (1) up to 3600, at which one hour of data
   * passes per second.
   */
  private static final double[] TIME_FACTORS = new double[] { 1, 2, 5, 10, 30, 60, 120, 300, 600, 1800, 3600 };

  private TLcyPreviewAddOn fPreviewAddOn;
  private final TimeFactorPropertyListener propertyListener = new TimeFactorPropertyListener();
  private final TimeFactorItemListener itemListener = new TimeFactorItemListener();

  public TimeFactorComboBox( ILcyLucyEnv aLucyEnv ) {
    super( TIME_FACTOR_RANGE, "x", aLucyEnv );
    for ( double factor : TIME_FACTORS ) {
      addItem( factor );
    }
    // Runs before the item listener exists, leaving the box disabled until a real add-on is set.
    setPreviewAddOn( null );
    addItemListener( itemListener );
  }

  /**
   * Keeps the combo box at its preferred size.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public void setObject( Object bean ) {
    if ( bean != null && !( bean instanceof TLcyPreviewAddOn ) ) {
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    }
    setPreviewAddOn( (TLcyPreviewAddOn) bean );
  }

  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( propertyListener );
    }
    fPreviewAddOn = aPreviewAddOn;
    if ( fPreviewAddOn != null ) {
      setEnabled( true );
      syncFromPreviewAddOn();
      fPreviewAddOn.addPropertyChangeListener( propertyListener );
    } else {
      setEnabled( false );
    }
  }

  private void syncFromPreviewAddOn() {
    // Held as a Double so that equals can compare it with the selected item; the presets are
    // Doubles too, so a factor of 30.0 read from the add-on matches the 30.0 preset and nothing is
    // reselected.
    Double time_factor = fPreviewAddOn.getTimeFactor();
    if ( !time_factor.equals( getSelectedItem() ) ) {
      // Detached while syncing, so the value read from the add-on is not written back to it.
      removeItemListener( itemListener );
      setSelectedItem( time_factor );
      addItemListener( itemListener );
    }
  }

  private class TimeFactorItemListener implements ItemListener {
    public void itemStateChanged( ItemEvent aItemEvent ) {
      // Swing also fires a DESELECTED event for the old item; only the new selection is forwarded,
      // and only while an add-on is set.
      if ( fPreviewAddOn != null && aItemEvent.getStateChange() == ItemEvent.SELECTED ) {
        Number selectedValue = (Number) getSelectedItem();
        // The write is skipped when the add-on already has this factor, for example right after a
        // sync, so setTimeFactor is called only for a real change.
        if ( selectedValue != null && selectedValue.doubleValue() != fPreviewAddOn.getTimeFactor() ) {
          fPreviewAddOn.setTimeFactor( selectedValue.doubleValue() );
        }
      }
    }
  }

  private class TimeFactorPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent evt ) {
      // The name is matched ignoring case, so both "timeFactor" and "timefactor" trigger a sync.
      if ( "timeFactor".equalsIgnoreCase( evt.getPropertyName() ) ) {
        syncFromPreviewAddOn();
      }
    }
  }
}
