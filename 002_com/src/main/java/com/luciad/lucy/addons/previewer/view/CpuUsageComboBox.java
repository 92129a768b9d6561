package com.luciad.lucy.addons.previewer.view;

import com.luciad.util.TLcdInterval;
import com.luciad.internal.lucy.gui.FormattedComboBox;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdInterval;

import java.awt.Dimension;
import java.beans.Customizer;

/**
 * Offers a configured list of percentages and keeps the selection in step with the add-on's frame
 * interval.
 */
class CpuUsageComboBox extends FormattedComboBox implements Customizer {

  // The range to enforce conversion restrictions.
  private static final ILcdInterval PERCENT_RANGE = new TLcdInterval( 1.0, 100.0 );

  // The default value for the selection in the combo box
  private static final double DEFAULT_PERCENT = 70.0d; 
  /**
   * These are used when the configuration has no values entry; all of them lie inside
   * PERCENT_RANGE.
   */
  private static final double DEFAULT_PERCENTAGES[] = {10, 20, 30, 40, 50, 60, DEFAULT_PERCENT, 80, 90};

  private static final String CONFIG_PREFIX = "TLcyPreviewAddOn.CPUUsageComponent.";
  /**
   * The keys read are "TLcyPreviewAddOn.CPUUsageComponent.percentages.values",
   * "...percentages.initialValue" and "...editable".
   */
  private static final String PERCENTAGES_CONFIG_PREFIX = CONFIG_PREFIX + "percentages.";

  /**
   * The model to use.
   */
  TLcyPreviewAddOn fPreviewAddOn;

  /**
   * Change listener that refreshes the selection when the add-on's maximum CPU usage changes.
   */
  private CpuUsageChangeListener changeListener = new CpuUsageChangeListener( this );

  /**
   * List change listener that update the view/simulator when changed in the list
   */
  private CpuUsageItemListener itemListener = new CpuUsageItemListener( this );

  /**
   * Starts disabled until an add-on is set. The item listener pushes later selections to the
   * add-on.
   */
  public CpuUsageComboBox(ILcyLucyEnv aLucyEnv) {
    super( PERCENT_RANGE, "%", aLucyEnv );
    setPreviewAddOn( null );
    addItemListener( itemListener );
   }

  /**
   * Returns the preferred size of the combo
   */
  @Override
  public Dimension getMaximumSize() {
    // Capping at the preferred size keeps layouts that honour maximum size from stretching the
    // combo.
    return getPreferredSize();
  }

  /**
   * Sets the TLcyPreviewAddOn instance to be monitored. The combo box
   * follows its value changes.
   *
   * @param aBean the TLcyPreviewAddOn instance
   */
  @Override
  public void setObject( Object aBean ) {
    // A null argument is allowed and disables the combo.
    if ( aBean != null && !(aBean instanceof TLcyPreviewAddOn) ) {
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    }
    setPreviewAddOn( (TLcyPreviewAddOn) aBean );
  }

  /**
   * Assigns a new PreviewAddOn instance to this combo box.
   *
   * @param aPreviewAddOn the new previewAddOn instance
   * @see #setObject
   */
  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    // Uninstall the listeners from the former view
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( changeListener );
    }
    // Check the new view
    fPreviewAddOn = aPreviewAddOn;
    if ( fPreviewAddOn != null ) {
      // Enable the component
      setEnabled( true );
      // Synchronize the settings
      ALcyProperties myProperties = ConfigUtil.loadConfig( fPreviewAddOn.getConfigSourceName() );
      // The list is rebuilt from the add-on's configuration each time an add-on is set.
      double[] percentValues = myProperties.getDoubleArray( PERCENTAGES_CONFIG_PREFIX + "values", DEFAULT_PERCENTAGES );
      double initialValue = myProperties.getDouble( PERCENTAGES_CONFIG_PREFIX + "initialValue", DEFAULT_PERCENT );
      removeItemListener( itemListener );
      removeAllValues();
      for ( int i = 0; i < percentValues.length; i++ ) {
        // Every value must lie in [1, 100]; for example 0 or 120 throws IllegalArgumentException.
        if ( percentValues[i] < PERCENT_RANGE.getMin() || percentValues[i] > PERCENT_RANGE.getMax() ) {
          throw new IllegalArgumentException( "Value[" + percentValues[i] + "] must be in interval [" +
                                              PERCENT_RANGE.getMin() + "," + PERCENT_RANGE.getMax() + "]" );
        }
        addValue( percentValues[i] );
      }
      setSelectedItem( initialValue );
      addItemListener( itemListener );
      setEditable( myProperties.getBoolean( CONFIG_PREFIX + "editable", false ) );
      // The add-on's current value replaces the configured initial selection when the two differ.
      pullValueFromAddOn();
      // Add the listeners to the new view
      fPreviewAddOn.addPropertyChangeListener( changeListener );
    }
    else {
      // No simulator installed
      setEnabled( false );
    }
  }

  /**
   * Pushes the selection in the combo box to the add-on.
   */
  final void pushSelectionToAddOn() {
    Double myViewFrameRate = (double) fPreviewAddOn.getFrameInterval();
    Number mySelectedValue = ( Number ) getSelectedItem();
    // Writes only when the selection differs. A selection of 70.6 is sent as 71, and 70.0 against
    // an interval of 70 sends nothing.
    if ( mySelectedValue != null && !myViewFrameRate.equals( mySelectedValue ) ) {
      fPreviewAddOn.setFrameInterval( ( int ) Math.round( mySelectedValue.doubleValue() ) );
    }
  }

  /**
   * Updates the selection from the add-on.
   */
  final void pullValueFromAddOn() {
    Double myViewFrameRate = (double) fPreviewAddOn.getFrameInterval();
    if ( !myViewFrameRate.equals( getSelectedItem() ) ) {
      // The item listener is detached so that showing the add-on's value does not push it straight
      // back.
      removeItemListener( itemListener );
      setSelectedItem( myViewFrameRate );
      addItemListener( itemListener );
    }
  }
}
