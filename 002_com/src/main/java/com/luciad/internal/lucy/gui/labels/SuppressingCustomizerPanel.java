package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Property panel that wraps the one associated with the style and guards the changes so they are only applied to the measurements,
 * and not directly to the layer.
 */
class SuppressingCustomizerPanel extends FilteredCustomizerPanel {
  private final CompositeCustomizer composite;

  SuppressingCustomizerPanel(ILcyCustomizerPanel aCustomizer, CompositeCustomizer aComposite, Object aSelection) {
    // The morpher hands this layer group to the wrapped panel in place of the composite's current
    // object.
    super(null, aCustomizer, new SelectionMorpher(aComposite, aSelection));
    composite = aComposite;
  }

  /**
   * While the changes are applied, we do not want to propagate the changes to the models, as
   * otherwise we will start an infinite loop.
   *
   * @return the result of calling {@code super.applyChanges()}
   */
  @Override
  public boolean applyChanges() {
    //for composite layers, customizers are not propagated
    boolean previous = composite.applying;
    // With applying false, CompositeChangeListener returns at once, so model changes fired by
    // super.applyChanges() cause no rebuild. The previous value is restored even if applying
    // throws.
    composite.applying = false;
    try {
      return super.applyChanges();
    } finally {
      composite.applying = previous;
    }
  }
}
