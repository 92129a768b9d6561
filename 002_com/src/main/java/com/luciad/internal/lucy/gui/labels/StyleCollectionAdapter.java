/*
 * Wraps a customizer panel so it receives only objects accepted by StyleObjectFilter, each mapped
 * to the owner's properties set by ElementsMorpher.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class StyleCollectionAdapter extends FilteredCustomizerPanel {

  final AbstractStylePanel owner;

  StyleCollectionAdapter(AbstractStylePanel owner, ILcyCustomizerPanel panel) {
    super(new StyleObjectFilter(owner), panel, new ElementsMorpher(owner));
    this.owner = owner;
  }
}
