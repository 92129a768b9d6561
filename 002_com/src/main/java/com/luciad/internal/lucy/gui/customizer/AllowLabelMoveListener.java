/*
 * Records the allow-label-move checkbox state in the panel's pending properties.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class AllowLabelMoveListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  AllowLabelMoveListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    Boolean val = panel.currentProperties.getAllowLabelMove();
    // An unset or matching pending value takes the box state, and a differing one becomes null, so
    // null, then check gives true, and a following uncheck gives null again.
    if (val == null || val == panel.allowLabelMoveCheckBox.isSelected()) {
      panel.currentProperties.setAllowLabelMove(panel.allowLabelMoveCheckBox.isSelected());
    } else {
      panel.currentProperties.setAllowLabelMove(null);
    }
  }
}
