package com.luciad.format.s52;

import java.awt.Color;

/**
 * <p>
 * Interface for a converter from the S-52 color representation, i.e. a mnemonic ASCII string, to 
 * a more terminal independent representation (e.g. a {@link java.awt.Color} instance).
 * </p>
 */
public interface ILcdS52ColorProvider {

  /**
   * Returns a <code>Color</code> object from a mnemonic token representing a color.
   * @param aColorToken token representing a color
   * @return a <code>Color</code> object for the specified token
   */
  Color getS52Color( String aColorToken );

}
