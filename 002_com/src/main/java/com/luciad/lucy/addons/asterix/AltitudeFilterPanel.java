/*
 * Builds the maximum and minimum altitude filter form and keeps a working copy of the radar
 * altitude filter settings. The constructor first copies the shared radar settings from
 * SettingsContainer into filterSettings, then creates the check boxes and fields, then lays them
 * out. This order matters because the controls take their initial state from filterSettings. The
 * four listener classes write each check box toggle or field value into filterSettings, and only
 * applyChanges copies that working state back into the shared settings.
 */
package com.luciad.lucy.addons.asterix;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class AltitudeFilterPanel {

  /**
   * Working copy edited by the listeners; the shared radar settings are unaffected until
   * applyChanges.
   */
  AltitudeFilterState filterSettings = new AltitudeFilterState();
  JCheckBox maxAltitudeCheckBox;
  FormattedValueField maxAltitudeField;
  JCheckBox minAltitudeCheckBox;
  FormattedValueField minAltitudeField;
  protected static final String altitudeTooltip = Language.getString("Tracks and plots outside of the defined minimum and maximum altitudes are filtered from the data");
  private Container panel;
  private ILcyLucyEnv fLucyEnv;

  AltitudeFilterPanel( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
    loadSettings( aLucyEnv );
    buildControls( aLucyEnv );
    panel = buildPanel();
  }

  private void loadSettings( ILcyLucyEnv aLucyEnv ) {
    SettingsContainer sc = SettingsContainer.forEnv( aLucyEnv );
    AltitudeFilterState radarSettings = sc.getRadarSettings();
    copySettings( filterSettings, radarSettings );
  }

  private void buildControls( ILcyLucyEnv aLucyEnv ) {
    maxAltitudeCheckBox = new JCheckBox( Language.getString( "Maximum altitude" ), filterSettings.isFilterOnMaximumAltitude() );
    maxAltitudeField = new FormattedValueField( aLucyEnv.getDefaultAltitudeFormat(), filterSettings.getMaximumAltitude(), aLucyEnv );
    // A field is editable only while its check box is ticked; MaxAltitudeCheckListener keeps this
    // in step after construction, and the minimum pair follows the same rule.
    maxAltitudeField.setEnabled( filterSettings.isFilterOnMaximumAltitude() );
    maxAltitudeField.setHorizontalAlignment( SwingConstants.RIGHT );
    // Reapplies the environment's altitude format to this field when the default altitude format
    // or unit changes.
    aLucyEnv.addPropertyChangeListener( new AltitudeFormatUpdater( aLucyEnv, maxAltitudeField ) );
    minAltitudeCheckBox = new JCheckBox( Language.getString( "Minimum altitude" ), filterSettings.isFilterOnMinimumAltitude() );
    minAltitudeField = new FormattedValueField( aLucyEnv.getDefaultAltitudeFormat(), filterSettings.getMinimumAltitude(), aLucyEnv );
    minAltitudeField.setEnabled( filterSettings.isFilterOnMinimumAltitude() );
    minAltitudeField.setHorizontalAlignment( SwingConstants.RIGHT );
    aLucyEnv.addPropertyChangeListener( new AltitudeFormatUpdater( aLucyEnv, minAltitudeField ) );
    maxAltitudeCheckBox.setToolTipText( altitudeTooltip );
    maxAltitudeField.setToolTipText( altitudeTooltip );
    minAltitudeCheckBox.setToolTipText( altitudeTooltip );
    minAltitudeField.setToolTipText( altitudeTooltip );
    maxAltitudeCheckBox.addItemListener( new MaxAltitudeCheckListener( this ) );
    minAltitudeCheckBox.addItemListener( new MinAltitudeCheckListener( this ) );
    // Check and value listeners both pass the current check box state and the current field value,
    // so either event leaves filterSettings matching the whole form.
    maxAltitudeField.addPropertyChangeListener( "value", new MaxAltitudeValueListener( this ) );
    minAltitudeField.addPropertyChangeListener( "value", new MinAltitudeValueListener( this ) );
  }

  /**
   * Copies both enabled flags and both limits; used in both directions, from the shared settings
   * at load and to them in applyChanges.
   */
  private void copySettings( AltitudeFilterState aTarget, AltitudeFilterState aSource ) {
    aTarget.setMinimumAltitudeFilter( aSource.isFilterOnMinimumAltitude(), aSource.getMinimumAltitude() );
    aTarget.setMaximumAltitudeFilter( aSource.isFilterOnMaximumAltitude(), aSource.getMaximumAltitude() );
  }

  private Container buildPanel() {
    FormLayout layout = new FormLayout( "fill:d, 4dlu, fill:d:grow" );
    JPanel p = new JPanel( layout );
    DefaultFormBuilder b = new DefaultFormBuilder( layout, p );
    b.opaque( true );
    b.append( maxAltitudeCheckBox, maxAltitudeField );
    b.append( minAltitudeCheckBox, minAltitudeField );
    p.setToolTipText( altitudeTooltip );
    return p;
  }

  public Component getComponent() {
    return panel;
  }

  /**
   * Fetches the settings for the same environment the panel was built with and overwrites its
   * radar altitude filter with the edited copy.
   */
  public void applyChanges() {
    SettingsContainer sc = SettingsContainer.forEnv( fLucyEnv );
    copySettings( sc.getRadarSettings(), filterSettings );
  }
}
