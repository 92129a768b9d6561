/*
 * Adapts an S52Symbol to an icon with a fixed size of 27 by 12, painting the symbol one pixel
 * above the requested position.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.S52Symbol;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

final class SymbolIcon implements ILcdIcon {

  private S52Symbol symbol;

  SymbolIcon(S52Symbol symbol) {
    this.symbol = symbol;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The component is not passed on; the symbol is painted with null in its place.
    symbol.paintIcon(null, g, x, y - 1);
  }

  @Override
  public int getIconWidth() {
    return 27;
  }

  @Override
  public int getIconHeight() {
    return 12;
  }

  @Override
  public Object clone() {
    try {
      SymbolIcon clone = (SymbolIcon) super.clone();
      // The symbol is cloned as well rather than shared by reference with the original.
      clone.symbol = (S52Symbol) symbol.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
