package com.luciad.internal.lucy.addons.symbol;

/**
 * Interface of all factories that can create a {@link SymbolGraphicsProvider}
 *
 */
public interface SymbolProviderFactory {

  /**
   * Each factory supplies one SymbolGraphicsProvider through this method.
   */
  SymbolGraphicsProvider getProvider();

}
