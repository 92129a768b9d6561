/*
 * Runs when the mouse is pressed on the colour label. It reloads the chooser's swatches from the
 * palette and, unless the swatch holds a custom colour, points the chooser at the palette index of
 * the selected type. It then records the chooser's index in the shared array and opens the modal
 * colour dialog.
 */
package com.luciad.format.pol;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * Listener for updating the color in the POL feature dialog.
 *
 */
class SwatchMouseAdapter extends MouseAdapter
{
  final PolPalette palette;
  final PolColorChooserPanel chooser;
  final ColorSwatchIcon swatch;
  final PolTypeTable types;
  final JComboBox typeBox;
  final JDialog dialog;
  final PolFeatureDialog owner;
  /**
   * This one-element array is shared with the dialog's cancel handler in PolFeatureDialog, which
   * puts this index back into the chooser.
   */
  final int[] openedIndex;

  SwatchMouseAdapter(PolFeatureDialog aOwner, PolPalette aPalette,
		  			 PolColorChooserPanel aChooser, ColorSwatchIcon aSwatch,
		  			 PolTypeTable aTypeTable, JComboBox aTypeBox,
		  			 JDialog aDialog, int[] aOpenedIndex)
  {
	  owner    = aOwner;
    palette  = aPalette;
    chooser  = aChooser;
    swatch   = aSwatch;
    types    = aTypeTable;
    typeBox  = aTypeBox;
    dialog   = aDialog;
    openedIndex = aOpenedIndex;
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
    Color[] colors = new Color[palette.getColorCount()];
    for (int i = 0; i < colors.length; i++)
    {
      colors[i] = palette.getColor(i);
    }
    chooser.setSwatches(colors);
    // For a custom colour the chooser keeps the index it last held.
    if (!swatch.isCustomColor())
    {
      int selectedType = types.indexOfType(typeBox.getSelectedItem().toString());
      chooser.setSelectedIndex(selectedType);
    }
    // The index is recorded before the dialog is shown.
    openedIndex[0] = chooser.getSelectedIndex();
    dialog.setVisible(true);
  }

}
