/*
 * Forwards each item event from the type combo box to PolFeatureDialog.updateColor. That call
 * recolours the swatch from the palette entry for the type, unless the swatch holds a custom
 * colour.
 */
package com.luciad.format.pol;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Item listener for updating the color in the POL feature dialog.
 *
 */
class TypeItemListener implements ItemListener
{
  final PolTypeTable types;
  final PolPalette palette;
  final ColorSwatchIcon swatch;
  final JPanel panel;
  final PolFeatureDialog owner;

  TypeItemListener(PolFeatureDialog aOwner, PolTypeTable aTypeTable,
			  PolPalette aPalette, ColorSwatchIcon aSwatchIcon,
			  JPanel aPanel)
  {
	  owner = aOwner;
    types = aTypeTable;
    palette = aPalette;
    swatch = aSwatchIcon;
    panel = aPanel;
  }

  public void itemStateChanged(ItemEvent arg0)
  {
    // Deselect events are not filtered out; in Swing the select event for the new item follows
    // them.
    String selectedType = arg0.getItem().toString();
    owner.updateColor(selectedType, types, palette, swatch, panel);
  }
}
