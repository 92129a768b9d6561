/*
 * Keeps an altitude value field's format in step with the environment. When the default altitude
 * format or user altitude unit changes, or an event carries no property name, it reapplies the
 * environment's current altitude format and keeps the field's value. WeakPropertyListener hands
 * the field in as the target object.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

class AltitudeFormatUpdater extends WeakPropertyListener {

  public AltitudeFormatUpdater( ILcyLucyEnv aEnv, FormattedValueField aAddUnitToValueFormat ) {
    super( aEnv, aAddUnitToValueFormat );
  }

  public void updateFormat( FormattedValueField aValueEditor, PropertyChangeEvent aE ) {
    // A null property name is treated as a change that may cover every property, so the format is
    // refreshed in that case as well.
    if ( "defaultAltitudeFormat".equals( aE.getPropertyName() ) || "defaultUserAltitudeUnit".equals( aE.getPropertyName() ) || aE.getPropertyName() == null ) {
      aValueEditor.setFormat( getLucyEnv().getDefaultAltitudeFormat(), aValueEditor.getValue() );
    }
  }

  @Override
  public void propertyChangeImpl( Object aTargetObject, PropertyChangeEvent aE ) {
    updateFormat( (FormattedValueField) aTargetObject, aE );
  }
}
