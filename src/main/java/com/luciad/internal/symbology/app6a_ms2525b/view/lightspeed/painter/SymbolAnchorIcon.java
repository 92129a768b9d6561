/*
 * Anchor icon that paints, sizes, compares and hashes itself entirely through one wrapped
 * TLcdSymbol. setColors changes that symbol's fill and border in place. clone copies the symbol as
 * well, so a clone can be recoloured without affecting the original.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Symbol anchor icon. It uses the {@link com.luciad.gui.TLcdSymbol} class to show the icon.
 */
public class SymbolAnchorIcon implements ILcdIcon {

  private TLcdSymbol symbol = new TLcdSymbol(1, 4);

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    symbol.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return symbol.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return symbol.getIconHeight();
  }

  public void setColors(Color aFillColor, Color aBorderColor) {
    symbol.setFillColor(aFillColor);
    symbol.setBorderColor(aBorderColor);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Equality and the hash code both rest on the symbol alone, which keeps them consistent.
    if (!(aO instanceof SymbolAnchorIcon)) return false;

    SymbolAnchorIcon that = (SymbolAnchorIcon) aO;

    return symbol.equals(that.symbol);
  }

  @Override
  public int hashCode() {
    return symbol.hashCode();
  }

  @Override
  public Object clone() {
    try {
      SymbolAnchorIcon clone = (SymbolAnchorIcon) super.clone();
      // Without this copy, the clone and the original would share one symbol, and setColors on
      // either would recolour both.
      clone.symbol = (TLcdSymbol) symbol.clone();

      return clone;
    } catch (CloneNotSupportedException e1) {
      throw new RuntimeException(e1);
    }
  }

  @Override
  public String toString() {
    return "TLspDefaultSymbolAnchorIcon{fSymbol=" + symbol + '}';
  }
}
