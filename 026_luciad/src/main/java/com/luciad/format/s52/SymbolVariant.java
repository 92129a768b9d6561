package com.luciad.format.s52;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Defines a variation on icon symbols.
 * It consists of the icon, a color code, an alpha value
 * and an optional parent variant.
 */
class SymbolVariant {

  public final static int MAX_ALPHA = 255;

  String code;
  int alpha = MAX_ALPHA;
  IconSymbol symbol;
  SymbolVariant parent;

  // Local cache for the resolved symbols, one per rerendering mode.
  private final AtomicReferenceArray<CachedIconSymbol> cache =
      new AtomicReferenceArray<CachedIconSymbol>( 6 );

  // resolves this variant for the given color resolver and mode, caching the result.
  public CachedIconSymbol resolve( ColorResolver cm, int rerenderingModus ) {
    // rerenderingModus indexes a 6-slot array and must lie in 0 to 5. The cache is keyed by mode
    // only: once a slot is filled, later calls with a different resolver get the same result.
    CachedIconSymbol ref = cache.get( rerenderingModus );
    if ( ref == null ) {
      CachedIconSymbolBuilder iconBuilder = new CachedIconSymbolBuilder();
      iconBuilder.setColor( code );
      iconBuilder.setAlpha( alpha );
      // set parent symbol, if there is one.
      if ( parent != null ) {
        // The parent chain is resolved recursively and must end.
        iconBuilder.setNext( parent.resolve( cm, rerenderingModus ) );
      }
      // add the symbol reference
      if ( symbol != null ) {
        iconBuilder.setIcon( symbol.build( cm, rerenderingModus ) );
      }
      // wrap a cached type
      ref = iconBuilder.getSymbol();
      // If another thread filled the slot first, its instance is returned, so every caller sees
      // one object per mode.
      if ( !cache.compareAndSet( rerenderingModus, null, ref ) ) {
        ref = cache.get( rerenderingModus );
      }
    }
    return ref;
  }

  public IconSymbol getSymbol() {
    return symbol;
  }

  public String getCode() {
    return code;
  }

  public int getAlpha() {
    return alpha;
  }

  public SymbolVariant getParent() {
    return parent;
  }
}
