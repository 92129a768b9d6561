package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;

public class TLinColorPropertyEditor extends PropertyEditorSupport {

  private ColorChooserPanel customEditor;
  private final ILcyLucyEnv fLucyEnv;

  public TLinColorPropertyEditor(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public TLinColorPropertyEditor() {
    // A public no-argument constructor allows reflective creation; the Lucy env is then null and
    // is passed on as null.
    this(null);
  }

  public boolean isPaintable() {
    return true;
  }

  /**
   * Paints a small box using the Color of the Inspector
   * @param gfx
   * @param box the rectangle of the row to paint
   */
  public void paintValue(Graphics gfx, Rectangle box) {
    // The swatch is 20x12, shrunk to fit and centred vertically. Example: a 100x30 box at (0,0)
    // gives x=0, width 20, y=(30-12)/2=9, height 12; a box 15 wide gives width 15.
    int pref_width = 20;
    int pref_height = 12;
    int x_margin = 0;
    // The value must be a Color or null; null paints nothing.
    Color color = (Color) getValue();
    if (color != null) {
      int x, y, width, height;
      if (box.width > pref_width + x_margin) {
        x = box.x + x_margin;
        width = pref_width;
      } else {
        x = box.x;
        width = box.width;
      }
      if (box.height > pref_height) {
        y = box.y + (box.height - pref_height) / 2;
        height = pref_height;
      } else {
        y = box.y;
        height = box.height;
      }
      gfx.setColor(color);
      gfx.fillRect(x, y, width, height);
      gfx.setColor(Color.black);
      // drawRect covers width+1 by height+1 pixels, so the outline reaches one pixel past the fill
      // on the right and bottom.
      gfx.drawRect(x, y, width, height);
    }
  }

  /**
   * Creates a ColorChooserPanel to be used as a custom editor.
   * @return the ColorChooserPanel component
   */
  public Component getCustomEditor() {
    // The panel is built once and takes the value current at the first call as its initial color.
    if (customEditor == null) {
      customEditor = new ColorChooserPanel((Color) getValue(), fLucyEnv);
      customEditor.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          // The panel's color becomes the edited value, and setValue notifies this editor's
          // listeners.
          if (evt != null && "color".equalsIgnoreCase(evt.getPropertyName())) {
            setValue(TLinColorPropertyEditor.this.customEditor.getColor());
          }
        }
      });
    }
    return customEditor;
  }

  /**
   * Returns true, so that the Custom Editor will be used.
   * @return true
   */
  public boolean supportsCustomEditor() {
    return true;
  }

}
