package com.luciad.lucy.addons.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.luciad.internal.lucy.addons.areaofinterest.FormattedNumber;

/**
 * Listens to the choice field to detect changes. It will also construct a {@link FormattedNumber} out of a number.
 */
class ChoiceListener implements ItemListener {

  final AreaOfInterestCustomizer owner;

  ChoiceListener(AreaOfInterestCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    owner.pendingChoice = owner.choiceCombo.getSelectedItem();
    // Numbers typed into the editable combo arrive as Double. They are wrapped so that the stored
    // feature is a FormattedNumber, as refreshChoices expects.
    if (owner.pendingChoice instanceof Double) {
      owner.pendingChoice = new FormattedNumber((Double) owner.pendingChoice, owner.fLucyEnv);
    }
    owner.setChangesPending(true);
  }
}
