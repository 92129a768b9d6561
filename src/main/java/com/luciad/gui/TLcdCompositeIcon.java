package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * This class acts as a composite icon for the {@link com.luciad.gui.ILcdIcon} interface.
 * Icons added with {@link #addIcon} are drawn in the order in which they were added.
 */
public class TLcdCompositeIcon implements ILcdResizeableIcon, Cloneable {

  private List<ILcdResizeableIcon> icons = new ArrayList<ILcdResizeableIcon>();
  private int iconWidth;
  private int iconHeight;

  public void addIcon(ILcdResizeableIcon aIcon) {
    icons.add(aIcon);
    updateSize();
  }

  public void removeIcon(ILcdResizeableIcon aIcon) {
    icons.remove(aIcon);
    updateSize();
  }

  public void removeAll() {
    icons.clear();
    updateSize();
  }

  public int getIconCount() {
    return icons.size();
  }

  public ILcdResizeableIcon getIcon(int aIndex) {
    return icons.get(aIndex);
  }

  /**
   * This method will recalculate the overall size of the composite icon
   * based on the contained icons.
   */
  private void updateSize() {
    int width = 0;
    int height = 0;
    for (int i = 0; i < icons.size(); i++) {
      ILcdIcon icon = icons.get(i);
      int iconWidth = icon.getIconWidth();
      int iconHeight = icon.getIconHeight();
      if (width < iconWidth) {
        width = iconWidth;
      }
      if (height < iconHeight) {
        height = iconHeight;
      }
    }   
    this.iconWidth = width;
    this.iconHeight = height;
  }

  /**
   * Return a clone of this icon. This method will create a clone of the ArrayList
   * containing the icons of this class, so the same icons may be used by different
   * instances of this class.
   * @return A clone of this icon.
   */
  public Object clone() {
    try {
      Object clone = super.clone();
      TLcdCompositeIcon icon = (TLcdCompositeIcon) clone;
      icon.icons = new ArrayList<ILcdResizeableIcon>(icons);
      return icon;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by "+getClass().getName());
    }
  }

  public int getIconHeight() {
    return iconHeight;
  }

  public int getIconWidth() {
    return iconWidth;
  }

  /**
   * Resizing applies to every child, and the stored width is overwritten directly rather than
   * worked out again from the children.
   */
  public void setIconWidth(int aWidth) {
    for (int i = 0; i < icons.size(); i++) {
      ILcdResizeableIcon icon = icons.get(i);
      icon.setIconWidth(aWidth);
    }
    iconWidth = aWidth;
  }

  public void setIconHeight(int aHeight) {
    for (int i = 0; i < icons.size(); i++) {
      ILcdResizeableIcon icon = icons.get(i);
      icon.setIconHeight(aHeight);
    }
    iconHeight = aHeight;
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    for (int i = 0; i < icons.size(); i++) {
      ILcdResizeableIcon icon = icons.get(i);
      // All icons paint at the same point, so later icons are drawn over earlier ones.
      icon.paintIcon(aComponent, aGraphics, aX, aY);
    }
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TLcdCompositeIcon that = (TLcdCompositeIcon) o;
    if (iconHeight != that.iconHeight) {
      return false;
    }
    if (iconWidth != that.iconWidth) {
      return false;
    }
    if (!icons.equals(that.icons)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    int result;
    result = icons.hashCode() + 7 * iconWidth + 11 * iconHeight;
    return result;
  }
}
