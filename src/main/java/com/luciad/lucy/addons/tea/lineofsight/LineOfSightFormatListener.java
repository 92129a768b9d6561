/*
 * Keeps the customizer's field formats in step with the Lucy environment's format settings.
 * propertyChangeImpl passes each event to updateFormats, which compares the property name ignoring
 * case. On "defaultAzimuthFormat" it gives the seven angle fields the current azimuth format, and
 * on "defaultUserDistanceUnit" it gives the radius field the current distance format. Other events
 * change nothing, and the k-factor field is never touched. Every format change passes on the
 * field's current value.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class LineOfSightFormatListener extends ALcdWeakPropertyChangeListener {

  protected LineOfSightFormatListener( LineOfSightCustomizer aCustomizer ) {
    super( aCustomizer );
  }

  /**
   * Each setFormat call receives the field's current value, so the shown value stays the same and
   * only its presentation changes.
   */
  protected void updateFormats( LineOfSightCustomizer aCustomizer, PropertyChangeEvent aEvent ) {
    if ( "defaultAzimuthFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
      //Listen to any format changes, and update the format of the angle fields.
      aCustomizer.startAngleField.setFormat( aCustomizer.getLucyEnv().getDefaultAzimuthFormat(), aCustomizer.startAngleField.getValue() );
      aCustomizer.minVerticalAngleField.setFormat( aCustomizer.getLucyEnv().getDefaultAzimuthFormat(), aCustomizer.minVerticalAngleField.getValue() );
      aCustomizer.maxVerticalAngleField.setFormat( aCustomizer.getLucyEnv().getDefaultAzimuthFormat(), aCustomizer.maxVerticalAngleField.getValue() );
      aCustomizer.maxRadarTiltAngleField.setFormat( aCustomizer.getLucyEnv().getDefaultAzimuthFormat(), aCustomizer.maxRadarTiltAngleField.getValue() );
      aCustomizer.maxRadarTiltAzimuthField.setFormat( aCustomizer.getLucyEnv().getDefaultAzimuthFormat(), aCustomizer.maxRadarTiltAzimuthField.getValue() );
      aCustomizer.arcAngleField.setFormat( aCustomizer.getLucyEnv().getDefaultAzimuthFormat(), aCustomizer.arcAngleField.getValue() );
      aCustomizer.angleStepField.setFormat( aCustomizer.getLucyEnv().getDefaultAzimuthFormat(), aCustomizer.angleStepField.getValue() );
    } else if ( "defaultUserDistanceUnit".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
      //Listen to any format changes, and update the format of the length field.
      aCustomizer.radiusField.setFormat( aCustomizer.getLucyEnv().getDefaultDistanceFormat(), aCustomizer.radiusField.getValue() );
    }
  }

  /**
   * The source is cast to LineOfSightCustomizer, so any other source would throw
   * ClassCastException.
   */
  protected void propertyChangeImpl( Object aSource, PropertyChangeEvent aEvent ) {
    updateFormats( (LineOfSightCustomizer) aSource, aEvent );
  }
}
