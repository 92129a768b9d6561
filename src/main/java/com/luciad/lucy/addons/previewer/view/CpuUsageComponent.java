/*
 * Offers a combo box of CPU-usage percentages and keeps it in sync, both ways, with an attached
 * TLcyPreviewAddOn's maximum CPU usage. Attaching reads the choice list, the initial selection and
 * editability from the add-on's configuration file, rebuilds the items and then copies in the
 * add-on's current value. User selections reach the add-on through the item listener, and
 * maxCPUUsage changes come back through the property listener. Whenever the code itself changes
 * the selection, it removes the item listener first so the two directions never echo each other.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdInterval;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Combo box that sets the simulator's CPU usage.
 */
class CpuUsageComponent extends TLinValidatingComboBox implements Customizer {

  /**
   * Every configured percentage must lie in [1, 100], otherwise attaching fails.
   */
  private static final TLcdInterval CPU_RANGE = new TLcdInterval( 1, 100 );
  private static final double DEFAULT_CPU_USAGE = 70;
  private static final double[] CPU_PERCENTAGES = new double[] { 10, 20, 30, 40, 50, 60, DEFAULT_CPU_USAGE, 80, 90 };
  private static final String CPU_PREFIX = "TLcyPreviewAddOn.CPUUsageComponent.";
  private static final String PERCENTAGES_PREFIX = CPU_PREFIX + "percentages.";

  private TLcyPreviewAddOn fPreviewAddOn;
  private CpuPropertyListener propertyListener = new CpuPropertyListener();
  private CpuItemListener itemListener = new CpuItemListener();

  public CpuUsageComponent( ILcyLucyEnv aLucyEnv ) {
    super( CPU_RANGE, "%", aLucyEnv );    
    setPreviewAddOn( null );
    addItemListener( itemListener );
  }

  /**
   * Take maximum size of the prefered size so we do not get a
   * "large" combo box.
   * @return same as getPreferredSize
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

      ALcyProperties config = LcyPropertyUtils.readConfigFile( fPreviewAddOn.getConfigSourceName() );
      // Missing keys fall back to the built-in list and to 70; values are read under the
      // TLcyPreviewAddOn.CPUUsageComponent.percentages. prefix.
      double[] list = config.getDoubleArray( PERCENTAGES_PREFIX + "values", CPU_PERCENTAGES );
      double initial_value = config.getDouble( PERCENTAGES_PREFIX + "initialValue", DEFAULT_CPU_USAGE );

      removeItemListener( itemListener );
      removeAllItems();
      for ( int i = 0; i < list.length; i++ ) {
        // For example, a configured value of 0 or 150 throws IllegalArgumentException here.
        if ( list[ i ] < CPU_RANGE.getMin() || list[ i ] > CPU_RANGE.getMax() ) {
          throw new IllegalArgumentException( "Value[" + list[ i ] + "] must be in interval [" + CPU_RANGE.getMin() + "," + CPU_RANGE.getMax() + "]" );
        }
        addItem( list[ i ] );
      }

      setSelectedItem( initial_value );
      addItemListener( itemListener );
      setEditable( config.getBoolean( CPU_PREFIX + "editable", false ) );
      // The add-on's current value then replaces the configured initial selection whenever the two
      // differ.
      syncFromPreviewAddOn();

      // Only the property listener is moved between add-ons.
      fPreviewAddOn.addPropertyChangeListener( propertyListener );
    } else {
      setEnabled( false );
    }
  }

  private void applySelectedValue() {
    Double max_cpu_usage = (double) fPreviewAddOn.getMaxCPUUsage();
    Number selectedValue = (Number) getSelectedItem();
    // Only a differing value is written, which stops a loop through the property listener.
    // Example: selecting 72.6 calls setMaxCPUUsage(73). A resulting maxCPUUsage event makes
    // syncFromPreviewAddOn select 73.0 while the item listener is removed, so nothing is written
    // back.
    if ( selectedValue != null && !max_cpu_usage.equals( selectedValue ) ) {
      fPreviewAddOn.setMaxCPUUsage( (int) Math.round( selectedValue.doubleValue() ) );
    }
  }

  private void syncFromPreviewAddOn() {
    Double max_cpu_usage = (double) fPreviewAddOn.getMaxCPUUsage();
    if ( !max_cpu_usage.equals( getSelectedItem() ) ) {
      removeItemListener( itemListener );
      setSelectedItem( max_cpu_usage );
      addItemListener( itemListener );
    }
  }

  private class CpuItemListener implements ItemListener {
    public void itemStateChanged( ItemEvent aItemEvent ) {
      // Changing the selection also fires a DESELECTED event for the old item, so only SELECTED
      // events are applied.
      if ( fPreviewAddOn != null && aItemEvent.getStateChange() == ItemEvent.SELECTED ) {
        applySelectedValue();
      }
    }
  }

  private class CpuPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( "maxCPUUsage".equalsIgnoreCase( evt.getPropertyName() ) ) {
        syncFromPreviewAddOn();
      }
    }
  }
}
