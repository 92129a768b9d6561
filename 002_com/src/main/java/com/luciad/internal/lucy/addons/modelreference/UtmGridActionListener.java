/*
 * Action listener for a UtmOptionsPanel that reads the panel's value holder and hands the UTM grid
 * reference found there to the panel's reference customizer. A null value is skipped. A value of
 * another type fails the cast with a ClassCastException.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the current UTM grid reference to the reference customizer.
 */
class UtmGridActionListener implements ActionListener {

  final UtmOptionsPanel owner;

  UtmGridActionListener(UtmOptionsPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Reads the holder at event time, so the customizer receives the latest value.
    TLcyUTMGridReference gridReference = (TLcyUTMGridReference) owner.valueHolder.getValue();

    if (gridReference != null) {
      owner.referenceCustomizer.setObject(gridReference);
    }
  }
}
