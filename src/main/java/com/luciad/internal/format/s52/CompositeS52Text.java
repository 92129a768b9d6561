package com.luciad.internal.format.s52;

import com.luciad.format.s52.ILcdS52Text;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Icon to display a text(aggregation), which consists of symbols(icons/texts) and letters(texts).
 * The anchor point of every part is placed at the center of the composite icon.
 */
public class CompositeS52Text implements ILcdS52Text, ILcdIcon {

  /**
   * Entries may be null; they are skipped when sizing and painting.
   */
  private ILcdS52Text[] icons;
  private int width, height;

  public CompositeS52Text(ILcdS52Text[] aIcons) {
    icons = aIcons;
    // The size is fixed at construction. Later changes to the entries are not reflected in width
    // and height.
    computeSize();
  }

  /**
   * Paints the icons with (aX,aY) as the top-left corner; each icon's anchor point is placed
   * at the centre of this icon.
   */
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    if (icons != null) {
      Point anchorPointSFCT;
      for (int i = 0; i < icons.length; i++) {
        if (icons[i] != null) {
          // The anchor defaults to the entry's centre, and an anchored icon overwrites it.
          anchorPointSFCT = new Point(icons[i].getIconWidth() / 2, icons[i].getIconHeight() / 2);
          if (icons[i] instanceof ILcdAnchoredIcon) {
            ILcdAnchoredIcon anchoredIcon = (ILcdAnchoredIcon) icons[i];
            anchoredIcon.anchorPointSFCT(anchorPointSFCT);
          }
          // Places the entry so that its anchor lands on the centre of this composite.
          icons[i].paintIcon(aComponent, aGraphics, aX + width / 2 - anchorPointSFCT.x, aY + height / 2 - anchorPointSFCT.y);
        }
      }
    }
  }

  public ILcdS52Text[] getIcons() {
    return icons;
  }

  public int getIconHeight() {
    return height;
  }

  public int getIconWidth() {
    return width;
  }

  private void computeSize() {
    width = 0;
    height = 0;
    Point anchorPoint;

    // The array itself must be non-null here; only its entries may be null.
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] != null) {
        anchorPoint = new Point(icons[i].getIconWidth() / 2, icons[i].getIconHeight() / 2);
        if (icons[i] instanceof ILcdAnchoredIcon) {
          ILcdAnchoredIcon anchoredIcon = (ILcdAnchoredIcon) icons[i];
          anchoredIcon.anchorPointSFCT(anchorPoint);
          // Absolute values are used only for sizing; painting uses the signed anchor.
          anchorPoint.setLocation(Math.abs(anchorPoint.getX()), Math.abs(anchorPoint.getY()));
        }
        // The box grows by twice the distance from the anchor to the entry's centre. For example, a
        // 20-wide entry anchored at x 0 needs 20 + 20 = 40.
        width = Math.max(width, icons[i].getIconWidth() + 2 * Math.abs(anchorPoint.x - icons[i].getIconWidth() / 2));
        height = Math.max(height, icons[i].getIconHeight() + 2 * Math.abs(anchorPoint.y - icons[i].getIconHeight() / 2));
      }
    }
  }

  // Implementations for ILcdS52Text.
  public int getAttribute() {
    return 0;  //dummy implementation
  }

  public void setText(String aText) {
    // Dummy implementation.
  }

  public int getTextGroup() {
    // Taken from the first entry, so the array must be non-empty and its first entry non-null.
    return icons[0].getTextGroup();
  }

  // Implementations for ILcdIcon.

  public Object clone() {
    try {
      CompositeS52Text clone = (CompositeS52Text) super.clone();
      // Each non-null entry is cloned, so the clone shares no entries. Width and height come along
      // through super.clone.
      clone.icons = new ILcdS52Text[icons.length];
      for (int i = 0; i < icons.length; i++) {
        clone.icons[i] = icons[i] == null ? null : (ILcdS52Text) icons[i].clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
