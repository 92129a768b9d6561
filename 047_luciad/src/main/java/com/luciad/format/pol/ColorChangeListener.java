package com.luciad.format.pol;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Color change listener for updating the color in the POL feature dialog.
 *
 */
class ColorChangeListener implements ActionListener
{
  final PolPalette palette;
  final PolTypeTable types;
  final JComboBox typeBox;
  final ColorSwatchIcon swatch;
  final PolFeatureDialog owner;

  ColorChangeListener(PolFeatureDialog aOwner, PolPalette aPalette,
		  			  PolTypeTable aTypeTable, JComboBox aTypeBox,
		  			  ColorSwatchIcon aSwatch)
  {
	  owner   = aOwner;
    palette = aPalette;
    types   = aTypeTable;
    typeBox = aTypeBox;
    swatch  = aSwatch;
  }

  /**
   * Updates the custom flag of the swatch according to the selected color.
   * <p/>
   * If the color differs from the color of the selected type, the custom flag is set to true,
   * otherwise it is set to false.
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Only setColor events are handled; "set Color changed" events from setCustomColor are
    // ignored. Calling setCustomColor inside this handler fires nothing, because ColorSwatchIcon
    // suppresses nested events.
    if (actionEvent.getActionCommand().equals("Color changed"))
    {
      Color color = palette.getColor(types.indexOfType(typeBox.getSelectedItem().toString()));
      // Colors are compared by reference, so an equal color held in a different instance counts as
      // custom.
      if (swatch.getColor() != color)
      {
        swatch.setCustomColor(true);
      }
      else
      {
        swatch.setCustomColor(false);
      }
    }
  }
}
