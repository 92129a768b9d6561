/*
 * Keeps a synchronized table from handler name to CappedReport. Registering a name again replaces
 * its earlier reporter, and dispatch silently ignores names that were never registered.
 */
package com.luciad.util;

import java.util.Hashtable;

final class HandlerRegistry {

  private final Hashtable<String, CappedReport> handlers = new Hashtable<>( 3 );

  synchronized boolean hasHandler( String aHandlerName ) {
    return handlers.containsKey( aHandlerName );
  }

  synchronized void register( String aHandlerName, int aLogger ) {
    handlers.put( aHandlerName, new CappedReport( aHandlerName, aLogger ) );
  }

  synchronized int getHandlerValue( String aHandlerName ) {
    // Hashtable.get returns null for an unknown name, so this throws NullPointerException unless
    // hasHandler is checked first.
    return handlers.get( aHandlerName ).size();
  }

  synchronized void dispatch( String aHandlerName, Object aObject, Object aParameter ) {
    CappedReport reporter = handlers.get( aHandlerName );
    if ( reporter != null ) {
      reporter.report( aObject, aParameter );
    }
  }
}
