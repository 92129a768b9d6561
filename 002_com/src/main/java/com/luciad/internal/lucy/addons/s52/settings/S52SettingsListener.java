/*
 * Turns every property change of the owner's S52Settings into one change event from the owner,
 * fired through its changeSupport, whichever property changed.
 */
package com.luciad.internal.lucy.addons.s52.settings;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.OwnerPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class S52SettingsListener extends OwnerPropertyChangeListener<S52DisplaySettings> {

  S52SettingsListener(S52DisplaySettings aOwner) {
    super(aOwner);
  }

  @Override
  protected void propertyChangeImpl(S52DisplaySettings aOwner, PropertyChangeEvent aPCE) {
    aOwner.changeSupport.fireChangeEvent(new TLcdChangeEvent(aOwner));
  }

}
