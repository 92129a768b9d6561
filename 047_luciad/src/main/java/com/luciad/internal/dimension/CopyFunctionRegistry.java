/*
 * Keeps one copy function per runtime class and copies a Copyable by looking up the function for
 * the object's own class and applying it; copy throws IllegalArgumentException when no function is
 * registered.
 */
package com.luciad.internal.dimension;

import com.luciad.dimension.Copyable;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Registry for functions that create a copy of a {@link Copyable} object.
 */
class CopyFunctionRegistry {

  private Map<Class, Function<Copyable, Copyable>> copyFunctions = new HashMap<>();

  final Copyable copy( Copyable o ) {
    // The lookup uses the exact runtime class, so a function registered for a supertype or
    // interface does not cover its subclasses.
    Function copyFunction = copyFunctions.get( o.getClass() );

    if ( copyFunction == null ) {
      throw new IllegalArgumentException( "No copy function registered for class: " + o.getClass() );
    }
    return ( Copyable ) copyFunction.apply( o );
  }

  final void registerCopyFunction( Class<? extends Copyable> clazz, Function<Copyable, Copyable> copyFunction ) {
    // Registering the same class again replaces the earlier function.
    copyFunctions.put( clazz, copyFunction );
  }

  final boolean hasCopyFunction( Copyable o ) {
    return copyFunctions.get( o.getClass() ) != null;
  }
}
