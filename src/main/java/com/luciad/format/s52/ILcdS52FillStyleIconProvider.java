package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

/**
 * ILcdS52FillStyleIconProvider defines the minimum functionality to provide icons for fill styles based on a color token.
 */
public interface ILcdS52FillStyleIconProvider {

  /**
   * Returns a S52 fill style icon for the given color token.
   * @param aColorToken the given color token.
   * @return the S52 fill style icon.
   */
  ILcdIcon getS52FillStyleIcon(String aColorToken);

}
