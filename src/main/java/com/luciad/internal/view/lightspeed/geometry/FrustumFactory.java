package com.luciad.internal.view.lightspeed.geometry;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Rectangle;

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
   * Returns the frustum that the given view rectangle sees through the given view-world
   * transformation (see {@link TLspFrustum#createFromViewRectangle(Rectangle, ALspViewXYZWorldTransformation)}).
   *
   * @param aViewRectangle              the rectangle in view coordinates
   * @param aViewXYZWorldTransformation the transformation between the view and the world
   * @return the frustum of the rectangle
   */
  public static TLspFrustum getFrustum(Rectangle aViewRectangle, ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    return TLspFrustum.createFromViewRectangle(aViewRectangle, aViewXYZWorldTransformation);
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
