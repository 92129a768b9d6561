/*
 * Opens a color dialog seeded with the swatch's current color when a registered component is
 * clicked while the owner is enabled, then stores the chosen color and fires a "color" property
 * change.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

class ColorChooserListener extends MouseAdapter {
  final ColorChooserPanel owner;

  ColorChooserListener(ColorChooserPanel owner) {
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    if (owner.enabled) {
      Color newSelectedColor = JColorChooser.showDialog(owner, "Choose color...", owner.swatch.getColor());
      // A null result means the dialog was cancelled, so neither the swatch nor the listeners are
      // touched.
      if (newSelectedColor != null) {
        Color oldSelectedColor = owner.swatch.getColor();
        owner.swatch.setColor(newSelectedColor);
        owner.firePropertyChange("color", oldSelectedColor, newSelectedColor);
      }
    }
  }
}
