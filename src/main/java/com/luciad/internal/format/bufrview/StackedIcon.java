package com.luciad.internal.format.bufrview;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * An icon that shows multiple icons stacked vertically, each one centered horizontally.
 */
public class StackedIcon implements ILcdIcon {

  private final int iconGap;
  private final int bottomPadding;
  private final int rightPadding;
  private List<ILcdIcon> icons;

  /**
   * Creates a new stacked icon.
   *
   * @param iconGap       The gap between the icons.
   * @param bottomPadding The padding below the icons.
   * @param rightPadding  The extra width added to the icon.
   */
  public StackedIcon(int iconGap, int bottomPadding, int rightPadding) {
    this.iconGap = iconGap;
    this.bottomPadding = bottomPadding;
    this.rightPadding = rightPadding;
    this.icons = new ArrayList<>();
  }

  public void addIcon(ILcdIcon icon) {
    icons.add(icon);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {

    int dy = 0;
    int iconWidth = getIconWidth();

    for (ILcdIcon icon : icons) {
      // Centers within getIconWidth(), which includes rightPadding, so icons shift right by half
      // the padding; e.g. max width 20 plus padding 10 gives 30, and a 10-wide icon lands at x +
      // 10.
      icon.paintIcon(c, g, x + (iconWidth / 2 - icon.getIconWidth() / 2), y + dy);
      dy += icon.getIconHeight() + iconGap;
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (ILcdIcon icon : icons) {
      width = Math.max(width, icon.getIconWidth());
    }
    return width + rightPadding;
  }

  @Override
  public int getIconHeight() {

    int height = 0;
    for (int i = 0; i < icons.size(); i++) {
      // The gap goes only between icons: two 16-high icons with gap 4 and bottom padding 2 give
      // 38. With no icons, only bottomPadding remains.
      height += icons.get(i).getIconHeight() + ((i == icons.size() - 1) ? 0 : iconGap);
    }
    return height + bottomPadding;
  }

  /**
   * Shallow copy: the clone shares the icons list, so addIcon on either one affects both.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + this.getClass());
    }
  }
}
