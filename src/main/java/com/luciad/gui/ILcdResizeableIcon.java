package com.luciad.gui;

/**
 * <P>The interface <CODE>ILcdResizeableIcon</CODE> represent resizeable icons.</P>
 * @see ILcdIcon
 */

public interface ILcdResizeableIcon extends ILcdIcon {

  /**
   * Defines the icon's width. This method is useful when icons of arbitrary
   * width (vector graphics) have to be set.
   * @param aWidth the icon's width.
   */
  public void setIconWidth( int aWidth );

  /**
   * Defines the icon's Height. This method is useful when icons of arbitrary
   * Height (vector graphics) have to be set.
   * @param aHeight the icon's Height.
   */
  public void setIconHeight( int aHeight );
}
