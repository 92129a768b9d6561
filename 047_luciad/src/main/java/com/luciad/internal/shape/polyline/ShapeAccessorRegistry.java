package com.luciad.internal.shape.polyline;

import com.luciad.shape.geodesic.DefaultSegmentAccessor;

/**
 * This class manages the accessor to be used at run-time.
 */
public class ShapeAccessorRegistry {
  /**
   * Volatile so a value set by one thread is seen by readers on other threads.
   */
  private static volatile SegmentAccessor accessor;

  private ShapeAccessorRegistry() {
  }

  /**
   * Sets the accessor to be used at run-time. It can only be set once.
   * @param aAccessor the accessor
   */
  public static void setAccessor(SegmentAccessor aAccessor) {
    // The check and the write are not atomic, so two concurrent first calls may both succeed.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  /**
   * Returns the accessor that is set to be used at run-time. If none is set yet,
   * a default accessor is instantiated first.
   */
  public static SegmentAccessor getAccessor() {
    if (accessor != null) {
       return accessor;
    } else {
      // the default accessor is expected to register itself when created
      new DefaultSegmentAccessor();
      return accessor;
    }
  }
}
