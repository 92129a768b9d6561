package com.luciad.format.mif;

import java.awt.Color;

/**
 * Interface to provide access to Symbol settings
 * of a point
 **/

public interface ILcdMIFSymbol {
  /**
   * The meaning of the returned shape code depends on the implementation; custom bitmap symbols
   * always return 0.
   */
  public int getShape( );

  public Color getColor( );

  public int getSize( );
}
