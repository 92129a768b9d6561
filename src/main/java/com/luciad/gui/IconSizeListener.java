package com.luciad.gui;

/**
 * An <code>Icon2</code> that can be told the size of its associated component.
 *
 * @see Icon2
 */
public interface IconSizeListener extends ILcdIcon {

  /**
   * Passes the width of the containing component to this icon.
   *
   * @param pIconWidth width of the containing component.
   */
  public void setIconWidth(int pIconWidth);

  /**
   * Passes the height of the containing component to this icon.
   *
   * @param pIconHeight height of the containing component.
   */
  public void setIconHeight(int pIconHeight);

}
