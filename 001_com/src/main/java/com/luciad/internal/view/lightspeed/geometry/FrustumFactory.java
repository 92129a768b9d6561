package com.luciad.internal.view.lightspeed.geometry;

import com.luciad.view.lightspeed.geometry.TLspFrustum;

/**
 * Creates {@link TLspFrustum} instances from planes through an accessor that needs to be explicitly set first.
 */
public class FrustumFactory {

  /**
   * Set once; until it is set, createFrustum throws a NullPointerException.
   */
  private static FrustumFactory.FrustumAccessor accessor;


  public static void setAccessor(FrustumAccessor aFrustumAccessor) {
    // A second call fails, even with the same accessor.
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    FrustumFactory.accessor = aFrustumAccessor;
  }

  static TLspFrustum createFrustum(double[][] aPlanes) {
    return accessor.createFrustum(aPlanes);
  }

  /**
   * Interface to be implemented by the consumer and then set as accessor.
   */
  public interface FrustumAccessor {
    /**
     * Creates a frustum from the given planes.
     * @param aPlanes The frustum planes.
     * @return The newly created frustum.
     */
    TLspFrustum createFrustum(double[][] aPlanes);
  }

}
