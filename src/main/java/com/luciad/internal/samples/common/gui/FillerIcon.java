/*
 * Icon that reports a fixed width and height but draws nothing, so that it takes up the space of a
 * real icon.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * An icon that paints nothing: it takes the room of an icon of the given size, so that rows
 * without an icon line up with rows that have one.
 */
public class FillerIcon implements ILcdIcon {

  private final int width;
  private final int height;

  public FillerIcon(int aWidth, int aHeight) {
    width = aWidth;
    height = aHeight;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // blank by design
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  /**
   * Object.clone copies both final size fields, which are all the state there is. The checked
   * exception is wrapped so that clone keeps an unchecked signature.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
