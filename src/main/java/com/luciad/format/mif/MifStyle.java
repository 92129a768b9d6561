/*
 * Declares the symbol code, color and size of a point style.
 */
package com.luciad.format.mif;

import java.awt.Color;

public interface MifStyle {
  int getSymbolCode();

  Color getColor();

  int getSize();
}
