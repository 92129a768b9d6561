/*
 * Hands out a fresh LvdbStyleProvider2 each time getProvider is called, so callers never share a
 * provider instance; a class logger is also declared.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.symbol.SymbolGraphicsProvider;
import com.luciad.internal.lucy.addons.symbol.SymbolProviderFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Factory which creates a style provider instance.
 */
final class LvdbStyleCodecFactory implements SymbolProviderFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(LvdbStyleCodecFactory.class);

  @Override
  public SymbolGraphicsProvider getProvider() {
    return new LvdbStyleProvider2();
  }


}
