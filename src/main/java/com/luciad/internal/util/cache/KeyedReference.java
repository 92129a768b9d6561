package com.luciad.internal.util.cache;

/**
 * A KeyedReference is able to return both the referenced object and the key object that was used to
 * look up the referenced object in the first place
 */
public interface KeyedReference<E, I> {

  /** Getter for the key object */
  public E getKey();

  /** Getter for the referenced object */
  public I getReferent();

}
