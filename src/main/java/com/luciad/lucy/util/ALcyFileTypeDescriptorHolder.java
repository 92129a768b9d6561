package com.luciad.lucy.util;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;

/**
 * Base class for a holder which couples an object to a {@link ALcyFileTypeDescriptor} to enable filtering by extension.
 * @param <T> the type of the associated object.
 */
public abstract class ALcyFileTypeDescriptorHolder<T> {
  private final ALcyFileTypeDescriptor fileTypeDescriptor;
  private final T associatedObject;

  protected ALcyFileTypeDescriptorHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, T aAssociatedObject) {
    // Only the associated object is validated, because equals and hashCode depend on it; the
    // descriptor may be null.
    if (aAssociatedObject == null) {
      throw new IllegalArgumentException(("The associated object must not be null"));
    }

    fileTypeDescriptor = aFileTypeDescriptor;
    associatedObject = aAssociatedObject;
  }

  /**
   * Returns the file type descriptor, which determines for which kind of files this encoder or decoder can be used.
   */
  public ALcyFileTypeDescriptor getFileTypeDescriptor() {
    return fileTypeDescriptor;
  }

  /**
   * Returns the associated object held by this holder.
   */
  public T getAssociatedObject() {
    return associatedObject;
  }

  @Override
  public int hashCode() {
    int result = 123;
    // The hash uses only the associated object, matching equals, which ignores the descriptor.
    result += 13*associatedObject.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object aFileTypeDescriptorHolder) {
    // Holders are equal when they are identical, or when they have the exact same runtime class
    // and equal associated objects. Subclasses never equal each other.
    return super.equals(aFileTypeDescriptorHolder) ||
           aFileTypeDescriptorHolder != null && aFileTypeDescriptorHolder.getClass() == getClass() && hasSameAssociatedObject((ALcyFileTypeDescriptorHolder) aFileTypeDescriptorHolder);
  }

  private boolean hasSameAssociatedObject(ALcyFileTypeDescriptorHolder aHolder) {
    boolean equalAssociatedObject;
    if (associatedObject == null) {
      equalAssociatedObject = aHolder.getAssociatedObject() == null;
    } else {
      equalAssociatedObject =  associatedObject.equals(aHolder.getAssociatedObject());
    }

    return equalAssociatedObject;
  }
}
