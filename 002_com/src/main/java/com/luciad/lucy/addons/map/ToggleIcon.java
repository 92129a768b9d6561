/*
 * Icon that reads the controller's colors and flags at each paint: the left half is the background
 * color, the right half the fill color as a solid or outlined box, plus a line-color border in
 * alternate mode.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
*
* Icon showing the background and fill colors of the controller.
*/
class ToggleIcon implements ILcdIcon {
  private int fWidth;
  private int fHeight;

  final BaseMapColorAction controller;

  /**
   * Constructor.
   */
  public ToggleIcon(BaseMapColorAction inController) {
    controller = inController;
    fWidth = 14;
    fHeight = 12;
  }

  /**
   * Copy constructor.
   */
  public ToggleIcon(BaseMapColorAction inController, ToggleIcon inOther) {
    controller = inController;
    fWidth = 14;
    fHeight = 12;

    // The copied size replaces the defaults set just above, so a clone keeps the other icon's
    // dimensions.
    fWidth = inOther.fWidth;
    fHeight = inOther.fHeight;
  }

  @Override
  public void paintIcon(Component inC, Graphics inG, int inX, int inY) {
    Color origColor = inG.getColor();

    // Draw background and fill color parts.
    inG.setColor(controller.backgroundColor);
    // With the default 14 by 12 size each half is 7 pixels wide, so the background covers x to x+6
    // and the fill starts at x+7.
    inG.fillRect(inX, inY, fWidth / 2, fHeight);

    inG.setColor(controller.fillColor);

    if (controller.solidMode) {
      inG.fillRect(inX + fWidth / 2, inY, fWidth / 2, fHeight);
    } else {
      inG.drawRect(inX + fWidth / 2, inY, fWidth / 2, fHeight);
    }

    // Draw border.
    if (controller.alternateMode) {
      inG.setColor(controller.lineColor);
      inG.drawRect(inX, inY, fWidth, fHeight);
    }

    // Restoring the original color keeps the icon from changing the color the caller paints with
    // next.
    inG.setColor(origColor);
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public Object clone() {
    return new ToggleIcon(controller, this);
  }
}
