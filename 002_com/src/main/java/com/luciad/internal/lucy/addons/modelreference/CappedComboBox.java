/*
 * A combo box that reports at most 200 pixels of preferred width, however long its entries, and
 * also uses that capped size as its minimum.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

class CappedComboBox extends JComboBox {
  private static final int MAX_PREFERRED_WIDTH = 200;

  final ModelReferenceEditor owner;

  CappedComboBox(ModelReferenceEditor aOwner, ComboBoxModel aComboBoxModel) {
    super(aComboBoxModel);
    owner = aOwner;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferred = super.getPreferredSize();
    if (preferred.width > MAX_PREFERRED_WIDTH) {
      preferred.width = MAX_PREFERRED_WIDTH;
    }
    return preferred;
  }

  @Override
  public Dimension getMinimumSize() {
    // Returning the capped preferred size keeps layouts from squeezing the box narrower than it
    // asks for.
    return getPreferredSize();
  }
}
