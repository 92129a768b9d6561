package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.image.BufferedImage;

/**
 * Interface for the representation of S52 fill styles.
 */
public interface ILcdS52FillStyle {

  /**
   * @return Color token that can be converted to a <code>Color</code> using an
   * {@link com.luciad.format.s52.ILcdS52ColorProvider}.
   */
  String getColorToken();

  /**
   * @return Transparency.
   */
  int getTransparency();

  /**
   * Returns a image for the fill style.
   * @return a image for the fill style.
   */
  BufferedImage getImage();

  /**
   * Returns a icon that can be used for the fill style.
   * @return a icon that can be used for the fill style.
   */
  ILcdIcon getIcon();

  /**
   * Returns the secondary fill style of this style.
   * @return the secondary fill style of this style.
   */
  ILcdS52FillStyle getSecondaryFillStyle();
  
}
