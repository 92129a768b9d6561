/*
 * Reacts to a type combo selection by recomputing the swatch color from the edited feature, which
 * is its own color or, without one, the type's color. It then marks the customizer's changes as
 * pending.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.PolFeature;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TypeItemListener implements ItemListener {
  final PolFeatureCustomizer fPolFeatureCustomizer;

  TypeItemListener(PolFeatureCustomizer aPolFeatureCustomizer) {
    fPolFeatureCustomizer = aPolFeatureCustomizer;
  }

  @Override
  public void itemStateChanged(ItemEvent aItemEvent) {
    fPolFeatureCustomizer.updateSwatchColor((PolFeature) fPolFeatureCustomizer.getDomainObject());
    fPolFeatureCustomizer.setChangesPending(true);
  }
}
