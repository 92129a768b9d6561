/*
 * Keeps a scale indicator's distance unit in step with the Lucy environment's default user
 * distance unit, reacting to property changes delivered through WeakPropertyChangeListener.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.swing.ALcdScaleIndicator;

import java.beans.PropertyChangeEvent;

public class ScaleIndicatorUnitUpdater extends WeakPropertyChangeListener {
  public ScaleIndicatorUnitUpdater( ILcyLucyEnv aLucyEnv, ALcdScaleIndicator aScaleIcon ) {
    super( aLucyEnv, aScaleIcon );
  }

  public void updateDistanceUnit( ALcdScaleIndicator aToModify, PropertyChangeEvent aEvent ) {
    // Only the defaultUserDistanceUnit property, matched ignoring case, triggers an update, and
    // the new unit is read from the environment rather than from the event.
    if ( "defaultUserDistanceUnit".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
      aToModify.setDistanceUnit( getLucyEnv().getDefaultUserDistanceUnit() );
    }
  }

  @Override
  public void propertyChangeImpl( Object o, PropertyChangeEvent event ) {
    updateDistanceUnit( ( ALcdScaleIndicator ) o, event );
  }
}
