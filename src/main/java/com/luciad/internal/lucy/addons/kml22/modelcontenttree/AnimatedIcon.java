/*
 * Icon that paints one of several frame icons at a time; callers step to the next frame with
 * advance, which wraps back to the first after the last. The reported size is the largest width
 * and height among all frames, so the footprint stays steady while frames change.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that can be used with tree nodes and circulates a number of static icons to show animation.
 */
public class AnimatedIcon implements ILcdIcon, Cloneable, Icon {

  private ILcdIcon[] icons;
  /**
   * -1 means not yet computed; the maximum is taken on first request and cached afterwards.
   */
  private int fWidth = -1;
  private int fHeight = -1;
  private int fIndex = 0;

  public AnimatedIcon(ILcdIcon[] aIconsToAnimate) {
    icons = aIconsToAnimate;
  }

  @Override
  public int getIconWidth() {
    if(fWidth == -1) {
      for (ILcdIcon icon : icons) {
        fWidth = Math.max(icon.getIconWidth(), fWidth);
      }
    }
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    if(fHeight == -1) {
      for (ILcdIcon icon : icons) {
        fHeight = Math.max(icon.getIconHeight(), fHeight);
      }
    }
    return fHeight;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    icons[fIndex].paintIcon(aComponent, aGraphics, aX, aY);
  }

  private void reset() {
    fIndex = 0;
  }

  public void advance() {
    fIndex++;
    if(fIndex > icons.length-1) {
      reset();
    }
  }

}
