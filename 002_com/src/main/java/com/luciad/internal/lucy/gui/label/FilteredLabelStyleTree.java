/*
 * Builds a FilteredCustomizerPanel around the given panel, passing it a LabelStyleFilter and a
 * LabelStyleMorpher that both consult the same DerivedPropertiesCustomizer, which is also kept in
 * owner.
 */
package com.luciad.internal.lucy.gui.label;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class FilteredLabelStyleTree extends FilteredCustomizerPanel {

  final DerivedPropertiesCustomizer owner;

  FilteredLabelStyleTree(DerivedPropertiesCustomizer propertiesCustomizer, ILcyCustomizerPanel aCustomizer) {
    super(new LabelStyleFilter(propertiesCustomizer), aCustomizer, new LabelStyleMorpher(propertiesCustomizer));
    owner = propertiesCustomizer;
  }
}
