package com.luciad.internal.view.grouping;

/**
 * Holds the single {@link Accessor} instance.
 */
public final class AccessorRegistry {

  private static Accessor accessor;

  public static void setAccessor(Accessor aAccessor) {
    // The accessor can be set only once; a second call throws.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static Accessor getAccessor() {
    if (accessor == null) {
      // creating the initializer is expected to register the accessor
      new AccessorInitializer();
    }
    // This can still be null if creating the initializer did not register an accessor.
    return accessor;
  }


  private AccessorRegistry() {
  }
}
