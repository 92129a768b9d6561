/*
 * Builds one horizontal row for editing a single ASTERIX sensor: SAC and SIC fields, a location
 * field, an Ignore check box and a remove button. The row holds the sensor it edits, and small
 * listener classes receive the row so they can write edits straight into that sensor.
 * SacChangeListener and SicChangeListener set the codes, LocationChangeListener sets the position,
 * and IgnoreCheckListener toggles the enabled flag together with the location field. Every control
 * is initialised from the sensor while the row is built.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.util.TLcdInterval;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.format2.MinFractionFormat;
import com.luciad.internal.lucy.util.FormattedValueField;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.internal.samples.common.format.FormatAdapter;
import com.luciad.internal.samples.lucy.format.RangeCheckingFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdInterval;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class SensorEntryPanel {
  /**
   * The same object held in SensorListPanel's sensors list, so edits made through this row are
   * what applyChanges later stores.
   */
  final AsterixTrack sensor;
  private final ILcyLucyEnv lucyEnv;
  Component panel;
  private JTextField sacField;
  private JTextField sicField;
  /**
   * Package visible so IgnoreCheckListener can lock and unlock it as the Ignore box changes.
   */
  JTextField locationField;

  SensorEntryPanel( AsterixTrack sensor, ILcyLucyEnv lucyEnv ) {
    this.sensor = sensor;
    this.lucyEnv = lucyEnv;
    panel = buildPanel();
  }

  /**
   * Components are added left to right in display order: each label and its field are separated by
   * a 3 pixel strut, and each group by a 13 pixel strut.
   */
  private Component buildPanel() {
    JPanel result = new JPanel();
    result.setLayout( new BoxLayout( result, BoxLayout.LINE_AXIS ) );
    result.add( createSacLabel() );
    result.add( createSmallSpacer() );
    result.add( sacField = createSacField() );
    result.add( createLargeSpacer() );
    result.add( createSicLabel() );
    result.add( createSmallSpacer() );
    result.add( sicField = createSicField() );
    result.add( createLargeSpacer() );
    result.add( createLocationLabel() );
    result.add( createSmallSpacer() );
    result.add( locationField = createLocationField() );
    result.add( createLargeSpacer() );
    result.add( createIgnoreCheckBox() );
    result.add( createLargeSpacer() );
    result.add( createRemoveButton() );
    return result;
  }

  public Component getComponent() {
    return panel;
  }

  private Component createStrut( int aWidth ) {
    return Box.createHorizontalStrut( aWidth );
  }

  private Component createSmallSpacer() {
    return createStrut( 3 );
  }

  private Component createLargeSpacer() {
    return createStrut( 13 );
  }

  private JLabel createSacLabel() {
    JLabel label = new JLabel( Language.getString( "SAC" ) );
    label.setToolTipText( getSacTooltip() );
    return label;
  }

  private FormattedValueField createSacField() {
    // The value is range checked against 0 to 255, so only values that fit one byte reach
    // SacChangeListener; the SIC field below uses the same format.
    FormattedValueField field = new FormattedValueField( new FormatAdapter( new RangeCheckingFormat( new FormatAdapter( new MinFractionFormat( 0 ) ), new TLcdInterval( 0, 255 ) ) ), sensor.getSac(), lucyEnv );
    field.setToolTipText( getSacTooltip() );
    field.setColumns( 3 );
    field.addPropertyChangeListener( "value", new SacChangeListener( this ) );
    return field;
  }

  private String getSacTooltip() {
    return Language.getString( "System Area Code as a decimal number" );
  }

  private JLabel createSicLabel() {
    JLabel label = new JLabel( Language.getString( "SIC" ) );
    label.setToolTipText( getSicTooltip() );
    return label;
  }

  private FormattedValueField createSicField() {
    FormattedValueField field = new FormattedValueField( new FormatAdapter( new RangeCheckingFormat( new FormatAdapter( new MinFractionFormat( 0 ) ), new TLcdInterval( 0, 255 ) ) ), sensor.getSic(), lucyEnv );
    field.setToolTipText( getSicTooltip() );
    field.setColumns( 3 );
    field.addPropertyChangeListener( "value", new SicChangeListener( this ) );
    return field;
  }

  private String getSicTooltip() {
    return Language.getString( "System Identification Code as a decimal number" );
  }

  private JLabel createLocationLabel() {
    JLabel label = new JLabel( Language.getString( "Location" ) );
    label.setToolTipText( getLocationTooltip() );
    return label;
  }

  private FormattedValueField createLocationField() {
    // Uses the environment's default lon-lat format, so the displayed text follows the
    // application's point format.
    FormattedValueField field = new FormattedValueField( new FormatAdapter( lucyEnv.getDefaultLonLatPointFormat() ), sensor.getLocation(), lucyEnv );
    field.setToolTipText( getLocationTooltip() );
    field.setColumns( 20 );
    field.addPropertyChangeListener( "value", new LocationChangeListener( this ) );
    // A sensor that starts disabled gets a locked location field, matching the state
    // IgnoreCheckListener sets when Ignore is ticked.
    field.setEnabled( sensor.isEnabled() );
    return field;
  }

  private String getLocationTooltip() {
    return Language.getString( "Lat-lon in WGS84 coordinate system" );
  }

  private Component createIgnoreCheckBox() {
    JCheckBox ignoreCheck = new JCheckBox( Language.getString( "Ignore" ) );
    // Ticked means ignored, the inverse of the sensor's enabled flag.
    ignoreCheck.setSelected( !sensor.isEnabled() );
    ignoreCheck.setToolTipText( getIgnoreTooltip() );
    ignoreCheck.addItemListener( new IgnoreCheckListener( this ) );
    return ignoreCheck;
  }

  private String getIgnoreTooltip() {
    return Language.getString( "Data from this radar system, specified by its SAC/SIC, is ignored" );
  }

  private Component createRemoveButton() {
    // Each row gets its own remove button, and its DismissListener receives this row.
    JButton removeItem = new JButton( new TLcdSWIcon( TLcdIconFactory.create( "remove_item" ) ) );
    SampleButtons.makeSquare( removeItem );
    removeItem.addActionListener( new DismissListener( this ) );
    return removeItem;
  }
}
