package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.util.x;
import com.luciad.lucy.gui.bj;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;
import java.text.Format;

import javax.swing.JLabel;

import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Edits the line-of-sight settings of the selected LosDomainObject; the fields hold angles in
 * radians and the properties hold degrees, so every transfer converts.
 */
class LineOfSightCustomizer extends com.luciad.lucy.gui.a.c {

  x radiusField;
  x startAngleField;
  x arcAngleField;
  x minVerticalAngleField;
  x maxVerticalAngleField;
  x maxRadarTiltAngleField;
  x maxRadarTiltAzimuthField;
  x kFactorField;
  x angleStepField;
  /**
   * Set while fields are filled from the domain object, so those programmatic changes are not
   * reported as pending user edits.
   */
  boolean updatingFromObject = false;

  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected LineOfSightCustomizer( com.luciad.lucy.ILcyLucyEnv aLucyEnv, ILcdFilter aFilter ) {
    super( aFilter, com.luciad.lucy.util.language.TLcyLang.getString( "Line-of-sight" ) );
    fLucyEnv = aLucyEnv;

    createControls( aLucyEnv );

    // Any edit by the user marks changes pending, which lets the apply step write them back.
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

  private void createControls( com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    com.luciad.internal.samples.lucy.e.c unit = new com.luciad.internal.samples.lucy.e.c();
    Format formatter = aLucyEnv.getDefaultAzimuthFormat();
    Format formatter2 = aLucyEnv.getDefaultDistanceFormat();
    radiusField = new x( formatter2, 10, aLucyEnv );
    startAngleField = new x( formatter, toRadians( 1 ), aLucyEnv );
    arcAngleField = new x( formatter, toRadians( 1 ), aLucyEnv );
    minVerticalAngleField = new x( formatter, toRadians( 1 ), aLucyEnv );
    maxVerticalAngleField = new x( formatter, toRadians( 180 ), aLucyEnv );
    maxRadarTiltAngleField = new x( formatter, toRadians( 0 ), aLucyEnv );
    maxRadarTiltAzimuthField = new x( formatter, toRadians( 0 ), aLucyEnv );
    kFactorField = new x( unit, 1, aLucyEnv );
    angleStepField = new x( formatter, toRadians( 1 ), aLucyEnv );

    bj.fII()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Radius" ) ), radiusField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Start angle" ) ), startAngleField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Arc angle" ) ), arcAngleField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Minimum vertical angle" ) ), minVerticalAngleField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Maximum vertical angle" ) ), maxVerticalAngleField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Maximum radar tilt angle" ) ), maxRadarTiltAngleField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Maximum radar tilt azimuth" ) ), maxRadarTiltAzimuthField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "K-factor" ) ), kFactorField ).fIK()
      .fIJ().g( new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Angle step" ) ), angleStepField ).fIK()
      .populate( this );

    // Keeps the field formats in step when the environment's default angle or distance format
    // changes.
    aLucyEnv.addPropertyChangeListener( new LineOfSightFormatListener( this ) );
  }

  /**
   * Works on a copy of the current properties and stores it in one step under the model lock, so
   * readers never see half-applied values; with no domain object nothing is changed and true is
   * still returned.
   */
  @Override
  protected boolean applyChangesImpl() {
    LosDomainObject los = (LosDomainObject) getDomainObject();

    if ( los != null ) {
      try ( com.luciad.util.concurrent.TLcdLockUtil.Lock ignored = com.luciad.util.concurrent.TLcdLockUtil.writeLock( getModel() ) ) {
        TLspLOSProperties properties = new TLspLOSProperties( los.getLOSProperties() );

        // The fields return boxed Double values; these casts assume each field was last set with a
        // double.
        properties.setRadius( (Double) radiusField.getValue() );
        // Radians from the field become degrees here; for example a field value of π/2 becomes 90.
        properties.setAngleStart( toDegrees( (Double) startAngleField.getValue() ) );
        properties.setAngleArc( toDegrees( (Double) arcAngleField.getValue() ) );
        properties.setMinVerticalAngle( toDegrees( (Double) minVerticalAngleField.getValue() ) );
        properties.setMaxVerticalAngle( toDegrees( (Double) maxVerticalAngleField.getValue() ) );
        properties.setMaxRadarTiltAngle( toDegrees( (Double) maxRadarTiltAngleField.getValue() ) );
        properties.setMaxRadarTiltAzimuth( toDegrees( (Double) maxRadarTiltAzimuthField.getValue() ) );
        properties.setKFactor( (Double) kFactorField.getValue() );
        properties.setAngleStep( toDegrees( (Double) angleStepField.getValue() ) );

        com.luciad.internal.lucy.addons.tea.c.a.e.a( properties );

        // The coverage arc is kept consistent with the new properties; with start 0 and arc 90 the
        // arc's start angle becomes -(0 + 90 - 90) = 0.
        los.getCoverageArc().setMaxRadius( (Double) radiusField.getValue() );
        los.getCoverageArc().setStartAngle( -( properties.getAngleStart() + properties.getAngleArc() - 90. ) );
        los.getCoverageArc().setArcAngle( properties.getAngleArc() );

        los.setLOSProperties( properties );
      }
    }
    return true;
  }

  /**
   * Fills the fields from the domain object under a read lock, converting degrees to radians; the
   * previous flag value is restored in finally so nested calls and exceptions leave it as it was.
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

    boolean prev = updatingFromObject;
    try {
      updatingFromObject = true;
      LosDomainObject los = (LosDomainObject) getDomainObject();
      if ( los != null ) {
        try ( com.luciad.util.concurrent.TLcdLockUtil.Lock ignored = com.luciad.util.concurrent.TLcdLockUtil.readLock( getModel() ) ) {
          TLspLOSProperties properties = los.getLOSProperties();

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
