/*
 * Combines a main icon with a text label stacked above or below it, both centred horizontally. The
 * flag set by go decides the order: true, the default, puts the main icon on top and the label
 * beneath. The width is the wider of the two parts and the height is their sum. paintIcon and
 * anchorPointSFCT use the same offsets, so the anchor follows the main icon wherever it is drawn.
 */
package com.luciad.internal.format.g.b;

import com.luciad.gui.aD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Arrays;
import java.util.stream.Collectors;

public class q implements com.luciad.gui.f {

  protected final com.luciad.gui.ILcdIcon ufs;
  protected final aD uft;
  /**
   * The icon is on top until go(false) is called; bKK reads this flag back.
   */
  private boolean ufu = true;

  public q(com.luciad.gui.ILcdIcon mainIcon, String[] labelText, Font font,Color textColor) {
    this.ufs = mainIcon;
    this.uft = g.a(Arrays.stream(labelText).collect(Collectors.toList()), font, textColor);
  }

  @Override
  public void anchorPointSFCT(Point m_anchorpoint) {
    // A delegated anchor is shifted by the main icon's centring offset and its vertical position.
    if (ufs instanceof com.luciad.gui.f) {
      ((com.luciad.gui.f) ufs).anchorPointSFCT(m_anchorpoint);
      m_anchorpoint.setLocation(m_anchorpoint.x + (getIconWidth() / 2 - ufs.getIconWidth() / 2), m_anchorpoint.y + (bKK() ? 0 : uft.getIconHeight()));
    } else {
      // Otherwise the anchor is the horizontal centre, at half the main icon height measured from
      // the top of the main icon.
      m_anchorpoint.setLocation(getIconWidth() / 2, ufs.getIconHeight() / 2 + (bKK() ? 0 : uft.getIconHeight()));
    }
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Each part is shifted right by half the width difference. For example, a 10-pixel icon next
    // to a 30-pixel label moves 15 - 5 = 10 pixels. With the label on top, the main icon also
    // moves down by the label height.
    ufs.paintIcon(c, g, x + (getIconWidth() / 2 - ufs.getIconWidth() / 2), y + (bKK() ? 0 : uft.getIconHeight()));
    uft.paintIcon(c, g, x + (getIconWidth() / 2 - uft.getIconWidth() / 2), y + (bKK() ? ufs.getIconHeight() : 0));
  }

  @Override
  public int getIconWidth() {
    return Math.max(ufs.getIconWidth(), uft.getIconWidth());
  }

  @Override
  public int getIconHeight() {
    return ufs.getIconHeight() + uft.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + getClass());
    }
  }

  public boolean bKK() {
    return ufu;
  }

  public void go(boolean iconOnTop) {
    this.ufu = iconOnTop;
  }
}
