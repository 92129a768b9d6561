package com.luciad.format.pol;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Listens for color selections in the POL feature dialog color chooser.
 *
 */
class ColorChooserListener implements ActionListener {
  private PolColorChooserPanel chooser;
  private ColorSwatchIcon swatch;

  /**
   * Sets the color of the selected color swatch.
   * @param e (ignored)
   */
  public void actionPerformed(ActionEvent e) {
    // This runs as the color dialog's OK listener. setColor then fires "Color changed", and
    // ColorChangeListener uses that event to decide the custom flag.
    Color color = chooser.getColorSelectionModel().getSelectedColor();
    swatch.setColor(color);
  }

  /**
   * Creates an <code>ActionListener</code> for the given <code>PolColorChooserPanel</code> and <code>ColorSwatchIcon</code>.
   * @param colorChooser the panel providing the selected color
   * @param colorSwatch  the swatch that receives the selected color
   */
  public ColorChooserListener(PolColorChooserPanel colorChooser, ColorSwatchIcon colorSwatch) {
    chooser = colorChooser;
    swatch = colorSwatch;
  }
}
