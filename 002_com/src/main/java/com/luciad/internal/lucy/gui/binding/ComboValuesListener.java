/*
 * On any combo item change, reads every combo's selected value back into a scale value. If the
 * owner accepts the whole set, it stores a new ScaleRanges2 built from the default scale ids and
 * those values.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.format.ScaleRanges2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboValuesListener implements ItemListener {

  final ChoicePanel owner;

  ComboValuesListener(ChoicePanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    double[] values = new double[owner.scaleCombos.length];
    for (int i = 0; i < owner.scaleCombos.length; i++) {
      values[i] = owner.fromComboValue((Double) owner.scaleCombos[i].getSelectedItem());
    }
    // Invalid combinations are dropped, so the stored property keeps its previous value.
    if (owner.areValidValues(values)) {
      owner.detachPropertyListener();
      owner.properties.setOrRemove(owner.scaleRangesKey, new ScaleRanges2(owner.defaultScaleRanges.getScaleIds(), values));
      owner.attachPropertyListener();
    }
  }

}
