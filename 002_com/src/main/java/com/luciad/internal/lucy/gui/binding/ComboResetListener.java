/*
 * Resets one scale combo box, picked by the index given at construction, to the default scale
 * value at that index, converted to combo form by the owner.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboResetListener implements ActionListener {

  final ChoicePanel owner;
  private int fIndex;

  ComboResetListener(ChoicePanel aOwner, int aIndex) {
    owner = aOwner;
    fIndex = aIndex;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    owner.scaleCombos[fIndex].setSelectedItem(owner.toComboValue(owner.defaultScaleRanges.getScaleValues()[fIndex]));
  }

}
