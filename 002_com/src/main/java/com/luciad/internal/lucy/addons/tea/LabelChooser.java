/*
 * Adapts a ValueChoice so that it drives a ValueLabel instead of an editable control. New labels
 * replace the owner's texts and trigger a resize, and a new index changes the shown text. Updates
 * to values and to the enabled state are ignored, which keeps the label read-only.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

class LabelChooser extends ValueChoice {
  final ValueLabel owner;

  LabelChooser(ValueLabel aOwner, ALcyProperties aProperties, String aLabelsKey, double[] aValues, String aValuesKey, String[] aLabels, String aName, double aDefaultValue, ILcyLucyEnv aLucyEnv) {
    owner = aOwner;
    // owner is assigned before the superclass constructor runs, so any override below that the
    // constructor calls finds the owner already set.
    super(aProperties, aLabelsKey, aValues, aValuesKey, aLabels, aName, aDefaultValue, aLucyEnv);
  }

  @Override
  public void setValues(double[] values) {
  }

  @Override
  public void setLabels(String[] labels) {
    owner.texts = labels;
    owner.updateSize();
    // The owner's selectedIndex must lie inside the new labels array, or the lookup throws
    // ArrayIndexOutOfBoundsException.
    owner.setText(owner.texts[owner.selectedIndex]);
  }

  @Override
  public void setSelectedIndex(int selectedIndex) {
    owner.selectedIndex = selectedIndex;
    owner.setText(owner.texts[owner.selectedIndex]);
  }

  @Override
  public void setEnabled(boolean state) {
  }
}
