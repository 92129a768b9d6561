/*
 * Keeps the yaw, pitch and roll formats of an OrientationPanel equal to the Lucy environment's
 * default azimuth format: the constructor applies it once, and each later "defaultAzimuthFormat"
 * event applies it again.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

/**
 * Updates the {@link OrientationPanel} if the default azimuth format changes.
 */
class AzimuthFormatListener extends com.luciad.internal.lucy.util.LucyEnvPropertyListener {

  public AzimuthFormatListener( ILcyLucyEnv lucyEnv, OrientationPanel aOrientationPanel ) {
    super( lucyEnv, aOrientationPanel );
    aOrientationPanel.setAzimuthFormat( getLucyEnv().getDefaultAzimuthFormat() );
  }

  public void handleFormatChange( OrientationPanel aObject, PropertyChangeEvent lObject ) {
    // The property name is matched ignoring case; after a format switch the panel fires
    // "changesPending", so listeners relaying that property mark the customizer as having
    // unapplied changes.
    if ( "defaultAzimuthFormat".equalsIgnoreCase( lObject.getPropertyName() ) ) {
      aObject.setAzimuthFormat( getLucyEnv().getDefaultAzimuthFormat() );
      aObject.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }

  @Override
  public void propertyChangeImpl( Object aOb, PropertyChangeEvent aPce ) {
    handleFormatChange( (OrientationPanel) aOb, aPce );
  }
}
