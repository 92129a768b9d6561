package com.luciad.internal.format.s101.view.stroke;

import com.luciad.gui.ILcdIcon;

/**
 * Defines the styling properties of an icon.
 */

public class IconStyle extends LabelBase {
  /**
   * Offsets start at 0 and orientation is off. IconRotations.applyRotation may replace the icon
   * and switch orientation on, changing this style in place.
   */
  private ILcdIcon icon;
  private int offsetX;
  private int offsetY;
  private boolean useOrientation;

  public IconStyle(ILcdIcon icon) {
    this.setIcon(icon);
  }

  /**
   * The icon to draw.
   *
   * @return The icon to draw.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  public void setIcon(ILcdIcon icon) {
    this.icon = icon;
  }

  /**
   * The icon offset along the x-axis from the feature's position.
   *
   * @return The icon offset along the x-axis from the feature's position.
   */
  public int getOffsetX() {
    return offsetX;
  }

  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }

  /**
   * The icon offset along the y-axis from the feature's position.
   *
   * @return The icon offset along the y-axis from the feature's position.
   */
  public int getOffsetY() {
    return offsetY;
  }

  public void setOffsetY(int offsetY) {
    this.offsetY = offsetY;
  }

  public boolean isUseOrientation() {
    // True when the icon rotation must be combined with the feature's orientation.
    return useOrientation;
  }

  public void setUseOrientation(boolean useOrientation) {
    this.useOrientation = useOrientation;
  }

}
