/*
 * Property editor for Color values. It paints a small outlined swatch of the current value and
 * offers a ColorChooserPanel as its custom editor. That panel is created on first request and
 * feeds chosen colors back through ColorEditorListener.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

import com.luciad.lucy.ILcyLucyEnv;

public class ColorPropertyEditor extends PropertyEditorSupport {

  ColorChooserPanel colorEditorPanel;
  private final ILcyLucyEnv env;

  public ColorPropertyEditor(ILcyLucyEnv aLucyEnv) {
    env = aLucyEnv;
  }

  public ColorPropertyEditor() {
    this(null);
  }

  @Override
  public boolean isPaintable() {
    return true;
  }

  @Override
  public void paintValue(Graphics g, Rectangle box) {
    int cellHeight = 12;
    int cellWidth = 20;
    int cellInset = 0;
    Color x = (Color) getValue();
    if (x != null) {
      int w, h, left, top;
      // Draws a 20 by 12 swatch, shrunk to the box when the box is smaller and centred vertically.
      // A box at (0, 0) of 100 by 30 gives left 0, width 20, top 9 and height 12. A null value
      // draws nothing.
      if (box.width > cellWidth + cellInset) {
        left = box.x + cellInset;
        w = cellWidth;
      } else {
        left = box.x;
        w = box.width;
      }
      if (box.height > cellHeight) {
        top = box.y + (box.height - cellHeight) / 2;
        h = cellHeight;
      } else {
        top = box.y;
        h = box.height;
      }
      g.setColor(x);
      g.fillRect(left, top, w, h);
      g.setColor(Color.black);
      g.drawRect(left, top, w, h);
    }
  }

  @Override
  public Component getCustomEditor() {
    if (colorEditorPanel == null) {
      colorEditorPanel = new ColorChooserPanel((Color) getValue(), env);
      colorEditorPanel.addPropertyChangeListener(new ColorEditorListener(this));
    }
    return colorEditorPanel;
  }

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

}
