/*
 * Item listener that passes the UtmOptionsPanel's current UTM grid reference from its value holder
 * to its reference customizer. The state is not checked, so both selection and deselection events
 * trigger it.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes the current UTM grid reference to the reference customizer.
 */
class UtmGridItemListener implements ItemListener {

  final UtmOptionsPanel owner;

  UtmGridItemListener(UtmOptionsPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    TLcyUTMGridReference gridReference = (TLcyUTMGridReference) owner.valueHolder.getValue();

    // A null value leaves the customizer unchanged.
    if (gridReference != null) {
      owner.referenceCustomizer.setObject(gridReference);
    }
  }
}
