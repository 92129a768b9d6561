package com.luciad.internal.geosym;

import com.luciad.gui.ShapeIcon;
import com.luciad.gui.Symbol;
import com.luciad.view.gxy.PaintStyle;
import com.luciad.view.gxy.Style;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

class SymbolStyleCache {

  public static final int MODE_PRIMARY = 0;
  public static final int MODE_SECONDARY = 1;
  /**
   * Default symbol. Used if no icon is available for a feature
   */
  static final Symbol DEFAULT_SYMBOL = new Symbol();
  /**
   * Default icon.
   */
  static final com.luciad.gui.ILcdIcon DEFAULT_ICON = new ShapeIcon((short) 13);
  static final Color fillColor = Color.BLACK;
  static final Color highlightColor = Color.RED;
  static final Color outlineColor = Color.BLACK;
  static final Color haloColor = Color.RED;
  static final PaintStyle defaultStyle = new PaintStyle(fillColor, highlightColor);
  static final PaintStyle alternateStyle = new PaintStyle(outlineColor, haloColor);
  static final Font DEFAULT_FONT = new Font("Serial", Font.PLAIN, 10);
  private SymbolLibrary source;
  private Map<Symbol, Style> styleCache = new HashMap<>();
  private Map<Symbol, Style> secondaryStyleCache = new HashMap<>();

  public SymbolStyleCache(SymbolLibrary source) {
    this.source = source;
  }

  /*
   * Returns an icon for the given feature.
   */
  public com.luciad.gui.ILcdIcon getIcon(com.luciad.format.vpf.Feature feature) {
    com.luciad.gui.ILcdIcon icon = source.getPointSymbol(feature);
    // Falls back to DEFAULT_SYMBOL, not DEFAULT_ICON.
    return icon == null ? DEFAULT_SYMBOL : icon;
  }

  /*
   * Returns a style for the given feature, based on its line symbol.
   */
  public Style getPointStyle(com.luciad.format.vpf.Feature feature) {
    // The cast throws ClassCastException if the library returns an icon that is not a Symbol.
    Symbol symbol = (Symbol) source.getLineSymbol(feature);
    return symbol == null ? defaultStyle : getOrCreateStyle(symbol, MODE_PRIMARY);
  }

  public Style getLineStyle(com.luciad.format.vpf.Feature feature) {
    Symbol symbol = (Symbol) source.getLineSymbol(feature);
    return symbol == null ? defaultStyle : getOrCreateStyle(symbol, MODE_PRIMARY);
  }

  public Style getAreaStyle(com.luciad.format.vpf.Feature feature) {
    Symbol symbol = (Symbol) source.getLabelSymbol(feature);
    // Unlike the point and line styles, this returns null when no symbol exists instead of falling
    // back to defaultStyle.
    return symbol == null ? null : getOrCreateStyle(symbol, MODE_SECONDARY);
  }

  /**
   * Styles are cached per symbol, separately for each mode.
   */
  private Style getOrCreateStyle(Symbol symbol, int mode) {
    Map<Symbol, Style> cache = mode == MODE_SECONDARY ? secondaryStyleCache : styleCache;
    Style style;
    synchronized (styleCache) {
      style = cache.get(symbol);
      if (style == null) {
        style = createStyle(symbol, mode);
        cache.put(symbol, style);
      }
    }
    return style;
  }

  /**
   * Creates a style for the given symbol, using the given drawing mode.
   * @param symbol a symbol
   * @param mode the drawing mode, either MODE_PRIMARY or MODE_SECONDARY
   */
  protected Style createStyle(final Symbol symbol, int mode) {
    if (mode == MODE_PRIMARY) {
      return new PaintStyle(symbol.getPrimaryPaint());
    }
    return new PaintStyle(symbol.getSecondaryPaint());
  }
}
