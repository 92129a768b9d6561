/*
 * Edits the altitude filter through a private working copy of the shared AltitudeSettings, showing
 * a checkbox and a field for the maximum and for the minimum altitude in a two-column form. The
 * four listener classes write each checkbox toggle or field value change into that working copy
 * only. The SettingsContainer of the same environment changes only when applyChanges copies the
 * working copy into it. The constructor's order is required: loadSettings fills the copy,
 * buildControls reads it, and createPanel lays out the built controls.
 */
package com.luciad.lucy.addons.asterix;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.samples.lucy.g.w;
import com.luciad.lucy.d;
import com.luciad.lucy.util.language.a;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class AltitudeFilterPanel {

  protected static final String filterTooltip = a.KG( "Tracks and plots outside of the defined minimum and maximum altitudes are filtered from the data" );

  private Container panel;
  private d lucyEnv;

  /**
   * Working copy that MaxAltitudeBoxListener, MinAltitudeBoxListener and the two value listeners
   * update; package-visible so they can reach it.
   */
  AltitudeSettings settings = new AltitudeSettings();
  /**
   * The checkboxes and fields are package-visible because the listener classes read their state
   * directly.
   */
  JCheckBox maxAltitudeBox;
  w maxAltitudeField;
  JCheckBox minAltitudeBox;
  w minAltitudeField;

  AltitudeFilterPanel( d lucyEnv ) {
    this.lucyEnv = lucyEnv;
    loadSettings( lucyEnv );
    buildControls( lucyEnv );
    this.panel = createPanel();
  }

  /**
   * Copies values instead of keeping the shared object, so edits in the panel stay out of the
   * container until applyChanges.
   */
  private void loadSettings( d lucyEnv ) {
    AltitudeSettings settings = SettingsContainer.forLucyEnv( lucyEnv ).getAltitudeFilter();
    copySettings( this.settings, settings );
  }

  private void buildControls( d lucyEnv ) {
    maxAltitudeBox = new JCheckBox( a.KG( "Maximum altitude" ), settings.isMaxAltitudeEnabled() );

    maxAltitudeField = new w( lucyEnv.cuC(), settings.getMaxAltitude(), lucyEnv );
    // A field starts enabled only if its bound is enabled; the matching box listener keeps this in
    // step after each toggle.
    maxAltitudeField.setEnabled( settings.isMaxAltitudeEnabled() );
    maxAltitudeField.setHorizontalAlignment( SwingConstants.RIGHT );
    // Registered on the environment so the field is re-formatted when the default altitude format
    // or user altitude unit changes.
    lucyEnv.addPropertyChangeListener( new AltitudeFormatListener( lucyEnv, maxAltitudeField ) );

    minAltitudeBox = new JCheckBox( a.KG( "Minimum altitude" ), settings.isMinAltitudeEnabled() );
    minAltitudeField = new w( lucyEnv.cuC(), settings.getMinAltitude(), lucyEnv );
    minAltitudeField.setEnabled( settings.isMinAltitudeEnabled() );
    minAltitudeField.setHorizontalAlignment( SwingConstants.RIGHT );
    lucyEnv.addPropertyChangeListener( new AltitudeFormatListener( lucyEnv, minAltitudeField ) );

    maxAltitudeBox.setToolTipText( filterTooltip );
    maxAltitudeField.setToolTipText( filterTooltip );
    minAltitudeBox.setToolTipText( filterTooltip );
    minAltitudeField.setToolTipText( filterTooltip );

    maxAltitudeBox.addItemListener( new MaxAltitudeBoxListener( this ) );
    minAltitudeBox.addItemListener( new MinAltitudeBoxListener( this ) );

    // Listening to "value" records each new field value along with the current checkbox state, so
    // both parts of a bound are always stored together.
    maxAltitudeField.addPropertyChangeListener( "value", new MaxAltitudeValueListener( this ) );
    minAltitudeField.addPropertyChangeListener( "value", new MinAltitudeValueListener( this ) );
  }

  /**
   * Copies the enabled flag and value of each bound through the setters; it is used in both
   * directions, loading into the copy and applying back into the container's object.
   */
  private void copySettings( AltitudeSettings destination, AltitudeSettings source ) {
    destination.setMinAltitude( source.isMinAltitudeEnabled(), source.getMinAltitude() );
    destination.setMaxAltitude( source.isMaxAltitudeEnabled(), source.getMaxAltitude() );
  }

  private Container createPanel() {
    // A checkbox column at default width, a 4dlu gap, then a field column that takes any spare
    // width.
    FormLayout layout = new FormLayout( "fill:d, 4dlu, fill:d:grow" );
    JPanel panel = new JPanel( layout );
    DefaultFormBuilder formBuilder = new DefaultFormBuilder( layout, panel );
    formBuilder.opaque( true );
    formBuilder.append( maxAltitudeBox, maxAltitudeField );
    formBuilder.append( minAltitudeBox, minAltitudeField );
    panel.setToolTipText( filterTooltip );
    return panel;
  }

  public Component getComponent() {
    return panel;
  }

  /**
   * Writes into the object returned by getAltitudeFilter in place rather than replacing it.
   */
  public void applyChanges() {
    SettingsContainer container = SettingsContainer.forLucyEnv( lucyEnv );
    copySettings( container.getAltitudeFilter(), settings );
  }


}
