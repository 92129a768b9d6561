package com.luciad.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the long prefixes of the plugged {@link ApplicationPaneTool}s and checks that they are unique.
 */
class LongPrefixRegistry {

  /**
   * Long prefixes currently in use within one ILcyLucyEnv.
   */
  private final Set<String> prefixes = new HashSet<>();

  private LongPrefixRegistry() {}

  /**
   * @param aLucyEnv the ILcyLucyEnv from which the registry is retrieved
   * @return the LongPrefixRegistry.  In case none is configured yet during this session, it will be created.
   */
  public static LongPrefixRegistry getInstance( ILcyLucyEnv aLucyEnv ) {
    // One registry per ILcyLucyEnv. It is stored in the env and created on first request.
    LongPrefixRegistry registry = aLucyEnv.getService( LongPrefixRegistry.class );
    if ( registry == null ) {
      registry = new LongPrefixRegistry();
      aLucyEnv.addService( registry );
    }
    return registry;
  }

  /**
   * Register the given aLongPrefix as used by a given ALcyApplicationPaneTool
   * @param aLongPrefix prefix to register, must be unique across a given session.
   * @throws IllegalStateException in case the given prefix was already used.
   */
  public void registerLongPrefix( String aLongPrefix ) {
    // Set.add returns false for a prefix already present, so a second registration without an
    // unregister in between throws.
    if ( !prefixes.add( aLongPrefix ) ) {
      throw new IllegalStateException( "Long prefixes must be unique, but both this ALcyApplicationPaneTool and a previously plugged one use long prefix[" + aLongPrefix + "] " );
    }
  }

  /**
   * Frees up the given long prefix for reuse.
   * @param aLongPrefix prefix to free up
   */
  public void unregisterLongPrefix( String aLongPrefix ) {
    // Removing a prefix that was never registered does nothing.
    prefixes.remove( aLongPrefix );
  }
}
