/*
 * Keeps a point symbol's shape code, color and size, fixed at construction, and returns them
 * through the symbol getters.
 */
package com.luciad.format.mif;

import java.awt.Color;

/**
 * Implementation class to provide access to MapInfo's default symbol of a point
 **/

public class TLcdMIFMapInfo3Symbol
    implements ILcdMIFSymbol {
  private int shape;
  private Color color;
  private int size;

  public TLcdMIFMapInfo3Symbol() {
    // The no-argument form always yields shape 35, black and size 10.
    this( 35, Color.black, 10 );
  }

  public TLcdMIFMapInfo3Symbol( int aShape,
                                Color aColor,
                                int aSize ) {
    // Values are stored unchecked, so a null color is returned as is.
    shape = aShape;
    color = aColor;
    size = aSize;
  }

  public int getShape() {
    return shape;
  }

  public Color getColor() {
    return color;
  }

  public int getSize() {
    return size;
  }

}
