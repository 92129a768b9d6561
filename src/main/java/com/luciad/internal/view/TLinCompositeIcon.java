/*
 * Groups resizeable icons so that painting the composite paints each child in insertion order at
 * one shared origin, with later children drawn over earlier ones. The composite's own width and
 * height are stored separately and are neither computed from nor passed to the children. Cloning
 * copies each child as well.
 */
package com.luciad.internal.view;

import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * An {@code ILcdIcon} implementation that takes other {@link com.luciad.gui.ILcdIcon}s as children in a Composite design pattern.
 *
 */
public class TLinCompositeIcon implements ILcdResizeableIcon {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinCompositeIcon.class.getName());

  private List<ILcdResizeableIcon> icons = new ArrayList<ILcdResizeableIcon>();
  /**
   * Both start at 0 and change only through the setters.
   */
  private int iconWidth, iconHeight;

  /**
   * Adds the given icon to to be painted.
   */
  public void addIcon(ILcdResizeableIcon aIcon) {
    icons.add(aIcon);
  }

  /**
   * Removes the given icon
   */
  public void removeIcon(ILcdResizeableIcon aIcon) {
    // If the icon was added more than once, only the first equal entry is removed.
    icons.remove(aIcon);
  }

  /**
   * Removes all paintable icons that were previously added with {@link #addIcon}.
   */
  public void removeAll() {
    icons.clear();
  }

  public int getIconCount() {
    return icons.size();
  }

  public ILcdResizeableIcon getIcon(int aIndex) {
    return icons.get(aIndex);
  }

  @Override
  public TLinCompositeIcon clone() {
    TLinCompositeIcon clone;
    try {
      // super.clone copies the size fields; the list is then replaced so the clone and the
      // original share no children.
      clone = (TLinCompositeIcon) super.clone();
      clone.icons = new ArrayList<ILcdResizeableIcon>(icons.size());
      for (ILcdResizeableIcon icon : icons) {
        clone.icons.add((ILcdResizeableIcon) icon.clone());
      }
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    return clone;
  }

  @Override
  public int getIconHeight() {
    return iconHeight;
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public void setIconWidth(int aWidth) {
    iconWidth = aWidth;
  }

  @Override
  public void setIconHeight(int aHeight) {
    iconHeight = aHeight;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    for (ILcdResizeableIcon icon : icons) {
      // Every child gets the same origin, so children overlap rather than being laid out side by
      // side.
      icon.paintIcon(aComponent, aGraphics, aX, aY);
    }
  }
}
