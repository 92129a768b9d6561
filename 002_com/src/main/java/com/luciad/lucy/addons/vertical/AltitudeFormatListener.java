/*
 * Reacts to environment property changes: when the default user altitude unit or the default
 * altitude format changes, it pushes the environment's current default altitude format into its
 * callback object, either a VerticalViewPanel or an AltitudeGridPainter.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

class AltitudeFormatListener extends WeakPropertyListener {

  // One constructor for each supported callback object type.
  public AltitudeFormatListener(ILcyLucyEnv aLucyEnv, VerticalViewPanel aCallbackObject) {
    super(aLucyEnv, aCallbackObject);
  }

  public AltitudeFormatListener(ILcyLucyEnv aLucyEnv, AltitudeGridPainter aCallbackObject) {
    super(aLucyEnv, aCallbackObject);
  }

  @Override
  public void propertyChangeImpl(Object aCallbackObject, PropertyChangeEvent aEvent) {
    // Property names are compared case-insensitively, and any other property is ignored.
    if ("defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName()) ||
        "defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
      // Both kinds of change apply the same value, read fresh from the environment; callback
      // objects of any other type are left untouched.
      if (aCallbackObject instanceof VerticalViewPanel) {
        ((VerticalViewPanel) aCallbackObject).setFormat(getLucyEnv().getDefaultAltitudeFormat());
      } else if (aCallbackObject instanceof AltitudeGridPainter) {
        ((AltitudeGridPainter) aCallbackObject).setFormat(getLucyEnv().getDefaultAltitudeFormat());
      }
    }
  }
}
