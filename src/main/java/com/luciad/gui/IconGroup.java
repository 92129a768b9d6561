package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * The IconGroup combines a list of Icons to one icon by drawing every icon on top of another.
 * The iconSize of the IconGroup is the size of the largest icon in the IconGroup.
 *
 */
public class IconGroup implements IconSizeListener, Cloneable {

  /**
   * Elements are used as Icon2 in updateMaxSize, so every IconSizeListener stored here must also
   * be one.
   */
  private List<IconSizeListener> icons = new ArrayList<IconSizeListener>();
  private int iconWidth;
  private int iconHeight;

  public void addIcon(IconSizeListener icon) {
    icons.add(icon);
    updateMaxSize();
  }

  public void removeIcon(IconSizeListener icon) {
    icons.remove(icon);
    updateMaxSize();
  }

  public void removeAll() {
    icons.clear();
    updateMaxSize();
  }

  public int getIconCount() {
    return icons.size();
  }

  public IconSizeListener getIcon(int index) {
    return icons.get(index);
  }

  /**
   * Size is the maximum over all icons, taken per axis. For example, icons of 16x8 and 10x20 give
   * 16x20, and an empty group gives 0x0.
   */
  private void updateMaxSize() {
    int newWidth = 0;
    int newHeight = 0;
    for (int i = 0; i < icons.size(); i++) {
      ILcdIcon icon = icons.get(i);
      int iconWidth = icon.getIconWidth();
      int iconHeight = icon.getIconHeight();
      if (newWidth < iconWidth) {
        newWidth = iconWidth;
      }
      if (newHeight < iconHeight) {
        newHeight = iconHeight;
      }
    }
    iconWidth = newWidth;
    iconHeight = newHeight;
  }

  /**
   * Clones this IconGroup
   *
   * @return IconGroup
   */
  @Override
  public Object clone() {
    try {
      IconGroup o = (IconGroup) super.clone();
      // The clone gets its own list but shares the icon instances. Resizing through the clone
      // therefore resizes the original's icons too.
      o.icons = new ArrayList<IconSizeListener>(icons);
      return o;
    } catch (CloneNotSupportedException e) {
      // Cloneable implemented, so this should never happen
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public int getIconHeight() {
    return iconHeight;
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  /**
   * Sets the iconWidth of the icon.
   *
   * @param width the width of the icon
   */
  @Override
  public void setIconWidth(int width) {
    // Pushes the width to every child before storing it. A later add, remove or removeAll
    // recomputes the size from the children and replaces this value.
    for (int i = 0; i < icons.size(); i++) {
      IconSizeListener icon = icons.get(i);
      icon.setIconWidth(width);
    }
    iconWidth = width;
  }

  /**
   * Sets the iconHeight of the icon.
   *
   * @param height the height of the icon
   */
  @Override
  public void setIconHeight(int height) {
    for (int i = 0; i < icons.size(); i++) {
      IconSizeListener icon = icons.get(i);
      icon.setIconHeight(height);
    }
    iconHeight = height;
  }

  /**
   * With this method the IconGroup can draw himself on the given graphics context.
   *
   * @param g  graphics context
   * @param x  x coordinate of component Region where to draw
   * @param y  y coordinate of component Region where to draw
   * @param c  the component for which icon is painted
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // All icons share the same x and y. Later entries in the list paint over earlier ones.
    for (int i = 0; i < icons.size(); i++) {
      IconSizeListener ic = icons.get(i);
      ic.paintIcon(c, g, x, y);
    }
  }

  /**
   * Returns <code>true</code> if this IconGroup is equal to the given object <code>o</code>, <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final IconGroup iconGroup = (IconGroup) o;

    if (iconHeight != iconGroup.iconHeight) return false;
    if (iconWidth != iconGroup.iconWidth) return false;
    // Equality and hashCode depend on icon order and current size. A group must not change while
    // it is a key in a hash-based collection.
    if (!icons.equals(iconGroup.icons)) return false;

    return true;
  }

  /**
   * Returns the hash code value for this IconGroup.
   *
   * @return hash code
   */
  @Override
  public int hashCode() {
    int result;
    result = icons.hashCode();
    result = result + 7 * iconWidth;
    result = result + 11 * iconHeight;
    return result;
  }
}
