/*
 * A Swing customizer panel that shows and edits the line-of-sight properties of its domain object,
 * which it casts to LosState. The constructor builds nine formatted fields, lays them out in two
 * columns and attaches one listener to all of them that marks changes pending.
 * updateCustomizerPanelFromObject fills the fields under the model's read lock while
 * updatingFromObject is set, so that filling does not count as an edit. applyChangesImpl builds
 * new properties from a copy of the current ones under the write lock, updates the LosState
 * model's display values and stores the result. LineOfSightFormatListener swaps field formats when
 * the environment's formats change.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.los.support.LosSupport;
import com.luciad.internal.samples.lucy.e.DoubleFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;
import java.text.Format;

import javax.swing.JLabel;

import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Edits the line-of-sight settings of the selected LosState; the fields hold angles in
 * radians and the properties hold degrees, so every transfer converts.
 */
class LineOfSightCustomizer extends ALcyDomainObjectCustomizerPanel {

  FormattedValueField radiusField;
  FormattedValueField startAngleField;
  FormattedValueField arcAngleField;
  FormattedValueField minVerticalAngleField;
  FormattedValueField maxVerticalAngleField;
  FormattedValueField maxRadarTiltAngleField;
  FormattedValueField maxRadarTiltAzimuthField;
  FormattedValueField kFactorField;
  FormattedValueField angleStepField;
  /**
   * True only while the panel writes values from the domain object into the fields, so those
   * writes do not set changes pending; it is restored in a finally block.
   */
  boolean updatingFromObject = false;

  /**
   * Kept so LineOfSightFormatListener can fetch the environment's current formats.
   */
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected LineOfSightCustomizer( com.luciad.lucy.ILcyLucyEnv aLucyEnv, ILcdFilter aFilter ) {
    super( aFilter, com.luciad.lucy.util.language.TLcyLang.getString( "Line-of-sight" ) );
    fLucyEnv = aLucyEnv;

    createControls( aLucyEnv );

    // A single listener serves all nine fields; a user edit marks changes pending, while updates
    // made by the panel itself are ignored through the flag.
    PropertyChangeListener listener = aEvent -> {
      if ( !updatingFromObject ) {
        setChangesPending( true );
      }
    };

    radiusField.addPropertyChangeListener( "value", listener );
    startAngleField.addPropertyChangeListener( "value", listener );
    arcAngleField.addPropertyChangeListener( "value", listener );
    minVerticalAngleField.addPropertyChangeListener( "value", listener );
    maxVerticalAngleField.addPropertyChangeListener( "value", listener );
    maxRadarTiltAngleField.addPropertyChangeListener( "value", listener );
    maxRadarTiltAzimuthField.addPropertyChangeListener( "value", listener );
    kFactorField.addPropertyChangeListener( "value", listener );
    angleStepField.addPropertyChangeListener( "value", listener );
  }

  /**
   * Angle fields use the environment's azimuth format, the radius uses its distance format, and
   * only the k-factor uses a plain DoubleFormat; the listener registered below keeps the first two
   * groups current.
   */
  private void createControls( com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    DoubleFormat unit = new DoubleFormat();
    Format formatter = aLucyEnv.getDefaultAzimuthFormat();
    Format formatter2 = aLucyEnv.getDefaultDistanceFormat();
    radiusField = new FormattedValueField( formatter2, 10, aLucyEnv );
    startAngleField = new FormattedValueField( formatter, toRadians( 1 ), aLucyEnv );
    arcAngleField = new FormattedValueField( formatter, toRadians( 1 ), aLucyEnv );
    minVerticalAngleField = new FormattedValueField( formatter, toRadians( 1 ), aLucyEnv );
    maxVerticalAngleField = new FormattedValueField( formatter, toRadians( 180 ), aLucyEnv );
    maxRadarTiltAngleField = new FormattedValueField( formatter, toRadians( 0 ), aLucyEnv );
    maxRadarTiltAzimuthField = new FormattedValueField( formatter, toRadians( 0 ), aLucyEnv );
    kFactorField = new FormattedValueField( unit, 1, aLucyEnv );
    angleStepField = new FormattedValueField( formatter, toRadians( 1 ), aLucyEnv );

    TLcyTwoColumnLayoutBuilder.newBuilder()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Radius" ) ), radiusField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Start angle" ) ), startAngleField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Arc angle" ) ), arcAngleField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Minimum vertical angle" ) ), minVerticalAngleField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Maximum vertical angle" ) ), maxVerticalAngleField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Maximum radar tilt angle" ) ), maxRadarTiltAngleField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Maximum radar tilt azimuth" ) ), maxRadarTiltAzimuthField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "K-factor" ) ), kFactorField ).build()
      .row().columnOne( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Angle step" ) ), angleStepField ).build()
      .populate( this );

    aLucyEnv.addPropertyChangeListener( new LineOfSightFormatListener( this ) );
  }

  @Override
  protected boolean applyChangesImpl() {
    // With no domain object nothing changes, yet true is still returned.
    LosState los = (LosState) getDomainObject();

    if ( los != null ) {
      try ( com.luciad.util.concurrent.TLcdLockUtil.Lock ignored = com.luciad.util.concurrent.TLcdLockUtil.writeLock( getModel() ) ) {
        // Starting from a copy keeps the settings the panel does not show, such as the center
        // point and the radius step, and leaves the current properties untouched until
        // setProperties.
        TLspLOSProperties properties = new TLspLOSProperties( los.getProperties() );

        // Radius and k-factor are set without any conversion; every cast assumes the field holds a
        // Double.
        properties.setRadius( (Double) radiusField.getValue() );
        properties.setAngleStart( toDegrees( (Double) startAngleField.getValue() ) );
        properties.setAngleArc( toDegrees( (Double) arcAngleField.getValue() ) );
        properties.setMinVerticalAngle( toDegrees( (Double) minVerticalAngleField.getValue() ) );
        properties.setMaxVerticalAngle( toDegrees( (Double) maxVerticalAngleField.getValue() ) );
        properties.setMaxRadarTiltAngle( toDegrees( (Double) maxRadarTiltAngleField.getValue() ) );
        properties.setMaxRadarTiltAzimuth( toDegrees( (Double) maxRadarTiltAzimuthField.getValue() ) );
        properties.setKFactor( (Double) kFactorField.getValue() );
        properties.setAngleStep( toDegrees( (Double) angleStepField.getValue() ) );

        // Runs after every field is written, so it works on properties that already contain the
        // new radius.
        LosSupport.adjustRadiusSamples( properties );

        los.getModel().setMaxRadius( (Double) radiusField.getValue() );
        // Model start angle is minus (start + arc - 90) degrees: start 0 and arc 360 give -270,
        // and start 30 with arc 60 give 0.
        los.getModel().setStartAngle( -( properties.getAngleStart() + properties.getAngleArc() - 90. ) );
        los.getModel().setArcAngle( properties.getAngleArc() );

        // The new properties are set last, after the model's display values, while the write lock
        // is still held.
        los.setProperties( properties );
      }
    }
    return true;
  }

  /**
   * Fields are enabled or disabled first, then filled with values.
   */
  @Override
  protected void updateCustomizerPanelFromObject( boolean aEnabled ) {
    radiusField.setEnabled( aEnabled );
    startAngleField.setEnabled( aEnabled );
    arcAngleField.setEnabled( aEnabled );
    minVerticalAngleField.setEnabled( aEnabled );
    maxVerticalAngleField.setEnabled( aEnabled );
    maxRadarTiltAngleField.setEnabled( aEnabled );
    maxRadarTiltAzimuthField.setEnabled( aEnabled );
    kFactorField.setEnabled( aEnabled );
    angleStepField.setEnabled( aEnabled );

    // Saving the previous flag value keeps it correct if this method is entered again while
    // already filling the fields.
    boolean prev = updatingFromObject;
    try {
      updatingFromObject = true;
      LosState los = (LosState) getDomainObject();
      if ( los != null ) {
        try ( com.luciad.util.concurrent.TLcdLockUtil.Lock ignored = com.luciad.util.concurrent.TLcdLockUtil.readLock( getModel() ) ) {
          TLspLOSProperties properties = los.getProperties();

          radiusField.setValue( properties.getRadius() );
          startAngleField.setValue( toRadians( properties.getAngleStart() ) );
          minVerticalAngleField.setValue( toRadians( properties.getMinVerticalAngle() ) );
          maxVerticalAngleField.setValue( toRadians( properties.getMaxVerticalAngle() ) );
          maxRadarTiltAngleField.setValue( toRadians( properties.getMaxRadarTiltAngle() ) );
          maxRadarTiltAzimuthField.setValue( toRadians( properties.getMaxRadarTiltAzimuth() ) );
          kFactorField.setValue( properties.getKFactor() );
          arcAngleField.setValue( toRadians( properties.getAngleArc() ) );
          angleStepField.setValue( toRadians( properties.getAngleStep() ) );
        }

        getModel();
      } else {
        // Without a domain object the fields get fixed placeholder values instead of being
        // cleared.
        radiusField.setValue( 1 );
        startAngleField.setValue( toRadians( 1 ) );
        minVerticalAngleField.setValue( toRadians( 1 ) );
        maxVerticalAngleField.setValue( toRadians( 1 ) );
        maxRadarTiltAngleField.setValue( toRadians( 1 ) );
        maxRadarTiltAzimuthField.setValue( 1d );
        kFactorField.setValue( toRadians( 1 ) );
        arcAngleField.setValue( toRadians( 1 ) );
        angleStepField.setValue( toRadians( 1 ) );
      }
    } finally {
      updatingFromObject = prev;
    }
  }
}
