/*
 * Forwards every property change of the S-101 display settings as one change event whose source is
 * the owning S101DisplaySettings, fired through its changeSupport.
 */
package com.luciad.internal.lucy.addons.s101.settings;

import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.beans.PropertyChangeEvent;

class S101SettingsListener extends ALcdWeakPropertyChangeListener<S101DisplaySettings> {

  S101SettingsListener(S101DisplaySettings aOwner) {
    super(aOwner);
  }

  @Override
  protected void propertyChangeImpl(S101DisplaySettings aOwner, PropertyChangeEvent aPCE) {
    aOwner.changeSupport.fireChangeEvent(new TLcdChangeEvent(aOwner));
  }

}
