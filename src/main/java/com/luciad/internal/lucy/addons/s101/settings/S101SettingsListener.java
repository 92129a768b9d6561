package com.luciad.internal.lucy.addons.s101.settings;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.OwnerPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class S101SettingsListener extends OwnerPropertyChangeListener<S101DisplaySettings> {

  S101SettingsListener(S101DisplaySettings aOwner) {
    super(aOwner);
  }

  @Override
  protected void propertyChangeImpl(S101DisplaySettings aOwner, PropertyChangeEvent aPCE) {
    // Every property change, whatever its name or value, becomes one change event with the display
    // settings as source.
    aOwner.changeSupport.fireChangeEvent(new TLcdChangeEvent(aOwner));
  }

}
