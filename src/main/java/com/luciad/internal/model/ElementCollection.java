package com.luciad.internal.model;

/**
 * Abstraction mimicking the (store) operations of the {@link com.luciad.model.Model} interface.
 */
public interface ElementCollection<O> {

  void add( O aElement );

  void remove( O aElement );

  void elementChanged( O aElement );
}
