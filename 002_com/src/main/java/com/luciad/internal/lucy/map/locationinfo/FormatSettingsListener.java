/*
 * Keeps a CoordinateFormatter in step with the environment's format settings. On each property
 * change it copies the matching default lat/lon format, altitude format or model reference into
 * the formatter. The formatter is given to the base class, which passes it back as the first
 * argument of propertyChangeImpl.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class FormatSettingsListener extends ALcdWeakPropertyChangeListener {

  private final ILcyLucyEnv lucyEnv;

  FormatSettingsListener(ILcyLucyEnv aLucyEnv, CoordinateFormatter aFormatter) {
    super(aFormatter);
    lucyEnv = aLucyEnv;
  }

  protected void updateFormats(CoordinateFormatter aFormatter, PropertyChangeEvent aEvent) {

    String propertyName = aEvent.getPropertyName();

    if ("defaultLonLatPointFormat".equals(propertyName)) {
      aFormatter.formatter.setLatLonFormat(lucyEnv.getDefaultLonLatPointFormat());
    }
    // Either of these two properties causes the whole altitude format to be read again. Property
    // names not tested here are ignored.
    if ("defaultAltitudeFormat".equals(propertyName) ||
        "defaultUserAltitudeUnit".equals(propertyName)) {
      aFormatter.altitudeFormat = lucyEnv.getDefaultAltitudeFormat();
    }
    if ("defaultModelReference".equals(propertyName)) {
      aFormatter.formatter.setModelReference(lucyEnv.getDefaultModelReference());
    }
  }

  protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aObjectEvent) {
    updateFormats((CoordinateFormatter) aObject, aObjectEvent);
  }
}
