package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Class that allows an {@link ILcdIcon} to be used in Swing environments, where many components
 * require an <CODE>Icon</CODE> interface.
 */
public class TLcdIconSW implements Icon {
  /**
   * All Icon calls go straight to this icon; no size or image is cached, so changes to it show on
   * the next paint.
   */
  private ILcdIcon wrappedIcon;

  /**
   * Constructor taking an icon to decorate.
   *
   * @param aILcdIcon The icon to create an <CODE>Icon</CODE> around.
   */
  public TLcdIconSW(ILcdIcon aILcdIcon) {
    wrappedIcon = aILcdIcon;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    wrappedIcon.paintIcon(c, g, x, y);
  }

  public int getIconWidth() {
    return wrappedIcon.getIconWidth();
  }

  public int getIconHeight() {
    return wrappedIcon.getIconHeight();
  }
}
