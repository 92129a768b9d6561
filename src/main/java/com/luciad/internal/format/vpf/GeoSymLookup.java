/*
 * Resolves a name to a GeoSymProvider; the matching rule is left to implementations.
 */
package com.luciad.internal.format.vpf;

public interface GeoSymLookup {

  GeoSymProvider getProvider( String aName );
}
