/*
 * Keeps one shared set of long prefixes per Lucy environment, stored as a service of that
 * environment. Registering a prefix string that is already present throws until that prefix is
 * unregistered.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper class for guaranteeing that no two {@link com.luciad.lucy.gui.ALcyApplicationPaneTool}s use the same long prefix.
 */
class LongPrefixRegistry {

  private final Set<String> longPrefixes = new HashSet<String>();

  private LongPrefixRegistry() {

  }

  /**
   * Creates the registry on first use and adds it to the environment as a service, so later
   * lookups can find it there.
   */
  public static LongPrefixRegistry forEnv( ILcyLucyEnv aLucyEnv ) {
    LongPrefixRegistry plugged = aLucyEnv.getService( LongPrefixRegistry.class );
    if ( plugged == null ) {
      plugged = new LongPrefixRegistry();
      aLucyEnv.addService( plugged );
    }
    return plugged;
  }

  public void register( String aLongPrefix ) {
    // Set.add returns false for a duplicate, so registering "abc" a second time throws.
    if ( !longPrefixes.add( aLongPrefix ) ) {
      throw new IllegalStateException( "Long prefixes must be unique, but both this ALcyApplicationPaneTool and a previously plugged one use long prefix[" + aLongPrefix + "] " );
    }
  }

  public void unregister( String aLongPrefix ) {
    longPrefixes.remove( aLongPrefix );
  }
}
