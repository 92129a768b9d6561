package com.luciad.lucy.addons.drawing.format;

import com.luciad.view.gxy.GraphicsStyle;
import com.luciad.view.gxy.ViewContext;

import java.awt.Color;
import java.awt.Graphics;

class SelectionColorStyle implements GraphicsStyle {

  final Color color;

  /**
   * The color is stored as given. With a null color, setupGraphics would pass null to
   * Graphics.setColor.
   */
  SelectionColorStyle(Color aColor) {
    color = aColor;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aDomainObject, int aMode, ViewContext aContext) {
    // only applies the color when the 0x20 mode bit is set
    if ((aMode & 0x20) != 0) {
      aGraphics.setColor(color);
    }
  }

}
