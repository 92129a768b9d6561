/*
 * Pairs a source descriptor with a non-null object. Two entries are equal when they are the same
 * instance, or when they have the same runtime class and equal objects; the descriptor is ignored
 * in both equals and hashCode.
 */
package com.luciad.lucy.util;

import com.luciad.lucy.model.SourceDescriptor;

public abstract class EntryAccessors<T> {

  private final SourceDescriptor format;
  private final T object;

  protected EntryAccessors(SourceDescriptor aSourceDescriptor, T aObject) {
    if (aObject == null) {
      throw new IllegalArgumentException("The associated object must not be null");
    }
    format = aSourceDescriptor;
    object = aObject;
  }

  /**
   * Returns the SourceDescriptor used.
   */
  public SourceDescriptor getFormat() {
    return format;
  }

  /**
   * Returns the object used in this entry.
   */
  public T getObject() {
    return object;
  }

  @Override
  public int hashCode() {
    // Depends only on object, matching equals, so entries with different formats but equal objects
    // get the same hash.
    return 123 + 13 * object.hashCode();
  }

  @Override
  public boolean equals(Object aO) {
    return super.equals(aO) || (aO != null &&
                                aO.getClass() == this.getClass() &&
                                sameObject((EntryAccessors) aO));
  }

  private boolean sameObject(EntryAccessors aEntry2) {
    if (object == null) {
      return aEntry2.getObject() == null;
    } else {
      return object.equals(aEntry2.getObject());
    }
  }
}
