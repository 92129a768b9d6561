package com.luciad.lucy.addons.decoders;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Any item change on the unit combo or color box marks the panel as changed; the color box also
 * enables or disables the color swatch.
 */
class ChangeItemListener implements ItemListener {
  final PolFeatureCustomizer fPolFeatureCustomizer;

  ChangeItemListener(PolFeatureCustomizer aPolFeatureCustomizer) {
    fPolFeatureCustomizer = aPolFeatureCustomizer;
  }

  @Override
  public void itemStateChanged(ItemEvent aItemEvent) {
    if (aItemEvent.getSource() == fPolFeatureCustomizer.colorCheckBox) fPolFeatureCustomizer.colorSwatch.setEnabled(fPolFeatureCustomizer.colorCheckBox.isSelected());
    fPolFeatureCustomizer.setChangesPending(true);
  }
}
