/*
 * Maps four decoder type constants to fixed-size coloured symbols through a switch; each call
 * builds a new symbol, and any other type gets null.
 */
package com.luciad.format.dafif.gui;

import com.luciad.format.dafif.TLcdDAFIFModelDecoder;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;

import java.awt.Color;

/**
 * Gives the icon of a DAFIF type, as shown beside its name in a layer tree.
 */
public class TLcdDAFIFTypeIconProvider {

  /**
   * @return the icon of aType, or null for a type this provider does not know
   */
  public ILcdIcon getIcon(String aType) {
    return switch (aType) {
      case TLcdDAFIFModelDecoder.AIRPORT -> new TLcdSymbol(TLcdSymbol.CIRCLE, 12, Color.BLUE);
      case TLcdDAFIFModelDecoder.HELIPORT -> new TLcdSymbol(TLcdSymbol.PLUS_RECT, 12, Color.BLUE);
      case TLcdDAFIFModelDecoder.NAVAID -> new TLcdSymbol(TLcdSymbol.TRIANGLE, 12, Color.MAGENTA);
      case TLcdDAFIFModelDecoder.WAYPOINT -> new TLcdSymbol(TLcdSymbol.FILLED_TRIANGLE, 8, Color.DARK_GRAY);
      // A null aType makes the switch throw NullPointerException instead of reaching default.
      default -> null;
    };
  }
}
