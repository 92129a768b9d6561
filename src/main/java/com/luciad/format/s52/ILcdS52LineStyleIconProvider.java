package com.luciad.format.s52;

/**
 * ILcdS52LineStyleIconProvider defines the minimum functionality to provide {@link ILcdS52Icon} instances for different color tokens.
 */
public interface ILcdS52LineStyleIconProvider {

  /**
   * Returns the {@link ILcdS52Icon} for the given color token.
   * @param aColorToken the color token.
   * @return the equivalent {@link ILcdS52Icon} instance.
   */
  ILcdS52Icon getS52LineStyleIcon(String aColorToken);
  
}
