/*
 * Wraps one icon, passing painting and size straight to it, and serves as an object icon provider
 * that hands back itself for every object. Its anchor comes from the wrapped icon when that icon
 * is anchored, otherwise from its center.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import lombok.SneakyThrows;

/**
 * Icon provider that wraps a single ILcdIcon and returns itself as the icon for every object.
 */

public class TLcdSingleIconProvider implements ILcdAnchoredIcon, ILcdObjectIconProvider {
  private ILcdIcon icon;

  public TLcdSingleIconProvider(ILcdIcon aIcon) {
    icon = aIcon;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
    icon.paintIcon(aComponent, aGraphics, x, y);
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
  @SneakyThrows
  public Object clone() {
    // Clones the wrapped icon too, so the copy does not share it; @SneakyThrows lets a checked
    // clone exception escape unchecked.
    return new TLcdSingleIconProvider((ILcdIcon)icon.clone());
  }

  @Override
  public ILcdIcon getIcon(Object aObjectSFCT) throws IllegalArgumentException {
    // Returns the wrapper, not the wrapped icon, so callers also get anchorPointSFCT.
    return this;
  }

  @Override
  public boolean canGetIcon(Object aObjectSFCT) {
    return true;
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // Integer division rounds down: a 15 by 16 icon anchors at (7, 8).
    if (icon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) icon).anchorPointSFCT(aPointSFCT);
    } else {
      // Anchor at the center of the icon
      aPointSFCT.setLocation(icon.getIconWidth()/2, icon.getIconHeight()/2);
    }
  }
}
