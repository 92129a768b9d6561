package com.luciad.internal.lucy.addons.kml22.tree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import com.luciad.gui.ILcdIcon;

/**
 * Cycles through a set of icons when {@link #nextIcon()} is asked. Draws the current icon in the set.
 * The initial state is to draw the first.
 */
public class CyclingIcon
    implements ILcdIcon, Cloneable, Icon {
  /**
   * Must not be empty: paintIcon indexes into this array.
   */
  private ILcdIcon[] icons;
  /**
   * -1 means the maximum width has not been computed yet. It is computed once on first use and
   * then cached, so later changes to the icons are not seen.
   */
  private int fWidth = -1;
  private int fHeight = -1;
  private int fIndex = 0;

  public CyclingIcon(ILcdIcon[] aIcons) {
    icons = aIcons;
  }


  @Override
  public int getIconWidth() {
    // With an empty array the loop does nothing and -1 is returned.
    if (fWidth == -1) {
      for (ILcdIcon icon : icons) {
        fWidth = Math.max(icon.getIconWidth(), fWidth);
      }
    }
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    if (fHeight == -1) {
      for (ILcdIcon icon : icons) {
        fHeight = Math.max(icon.getIconHeight(), fHeight);
      }
    }
    return fHeight;
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the icons array but keeps its own index and cached size.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e); // Can't happen
    }
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    icons[fIndex].paintIcon(c, g, x, y);
  }

  private void reset() {
    fIndex = 0;
  }

  public void nextIcon(){
    fIndex++;
    // Wraps around. With 3 icons the index goes 0, 1, 2, 0.
    if (fIndex > icons.length -1){
      reset();
    }
  }
}
