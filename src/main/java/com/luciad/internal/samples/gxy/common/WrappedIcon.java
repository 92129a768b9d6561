package com.luciad.internal.samples.gxy.common;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * An icon drawn inside a margin of empty pixels on each side: it is that many pixels wider and
 * higher on both sides than the icon it wraps, which is drawn in its middle.
 */
public class WrappedIcon implements ILcdIcon {

  private final ILcdIcon icon;
  private final int margin;

  public WrappedIcon(ILcdIcon aIcon, int aMargin) {
    icon = aIcon;
    margin = aMargin;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    icon.paintIcon(aComponent, aGraphics, aX + margin, aY + margin);
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth() + 2 * margin;
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight() + 2 * margin;
  }

  @Override
  public Object clone() {
    return new WrappedIcon((ILcdIcon) icon.clone(), margin);
  }
}
