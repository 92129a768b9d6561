/*
 * Wraps a HaloIcon whose inner icon is scalable, so the decorated result can itself be resized.
 * Painting, size and anchor point come from the halo icon. A requested width or height has the
 * padding and halo on both sides removed before it goes to the inner icon. Equality and hash
 * follow the wrapped halo icon, and clone copies it too.
 */
package com.luciad.internal.view.style;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.HaloIcon;
import com.luciad.gui.ScalableIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Objects;

class PaddedIcon implements ILcdAnchoredIcon, ScalableIcon {

  private HaloIcon icon;

  PaddedIcon(HaloIcon aIcon) {
    this.icon = aIcon;
  }

  @Override
  public void setIconWidth(int aWidth) {
    // For example, padding 1 and halo width 2 turn a requested width of 30 into 24 for the inner
    // icon; the cast assumes a scalable inner icon, which createHaloIcon checks before wrapping.
    aWidth -= (icon.getPadding() + icon.getHaloWidth()) * 2;
    ((ScalableIcon) icon.getIcon()).setIconWidth(aWidth);
  }

  @Override
  public void setIconHeight(int aHeight) {
    aHeight -= (icon.getPadding() + icon.getHaloWidth()) * 2;
    ((ScalableIcon) icon.getIcon()).setIconHeight(aHeight);
  }

  @Override
  public void paintIcon(Component aC, Graphics g, int aX, int aY) {
    icon.paintIcon(aC, g, aX, aY);
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  @Override
  public void anchorPointSFCT(Point aPoint) {
    icon.anchorPointSFCT(aPoint);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    PaddedIcon that = (PaddedIcon) aO;
    return
        (Objects.equals(icon, that.icon));
  }

  @Override
  public int hashCode() {
    return Objects.hash(icon);
  }

  @Override
  public Object clone() {
    try {
      PaddedIcon clone = (PaddedIcon) super.clone();
      // Gives the clone its own halo icon instead of sharing this one's.
      clone.icon = (HaloIcon) this.icon.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
