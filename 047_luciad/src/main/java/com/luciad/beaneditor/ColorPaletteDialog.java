/*
 * Shows the owner label's static palette as a modal grid of ColorSwatch components, each given the
 * same property editor, sizes the window from the palette length and outlines it in black.
 */
package com.luciad.beaneditor;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.beans.PropertyEditor;

// Modal dialog that shows the palette colors as a grid of swatches.
class ColorPaletteDialog extends Dialog {
  PropertyEditor editor;
  final ColorPropertyLabel owner;

  /**
   * Should not be public API.
   */
  public ColorPaletteDialog(ColorPropertyLabel aOwner, Frame aFrame, PropertyEditor aEditor) {
    super(aFrame, true);
    this.owner = aOwner;

    setTitle(aOwner.title);
    this.editor = aEditor;

    int sq = 25; // swatch measure
    int border = 1; // window border
    int rows = 1 + (int) java.lang.Math.sqrt(((double) aOwner.palette.length));
    // With zero rows, GridLayout takes `rows` as the column count; for the 12-color palette,
    // sqrt(12) truncates to 3, so there are 4 columns.
    GridLayout gl = new GridLayout(0, rows, border, border);

    setLayout(gl);
    for (int i = 0; i < aOwner.palette.length; i++) {
      add(new ColorSwatch(aOwner, this, aEditor, aOwner.palette[i]));
    }
    // For 12 colors the width is 26*4 = 104 and the height is 26*(1+12/4) = 104 pixels.
    setSize((sq + border) * rows, (sq + border) * (1 + (aOwner.palette.length / rows)));
  }

  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    aGraphics.setColor(Color.black);
    aGraphics.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
  }
}
