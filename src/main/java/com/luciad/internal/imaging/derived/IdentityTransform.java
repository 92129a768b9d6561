package com.luciad.internal.imaging.derived;

import java.awt.Rectangle;

/**
 * Used in operations where the requested region is not transformed.
 */
public class IdentityTransform implements RectangleTransform {

  /**
   * Singleton instance of the IdentityTransform.
   */
  public static final RectangleTransform INSTANCE = new IdentityTransform();

  /**
   * The class is only used through INSTANCE.
   */
  private IdentityTransform() {
    // prevent creation
  }

  @Override
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] operationParameters) {
    // Returns the request object itself, not a copy, so mutating the result mutates the request.
    return aRequestedTileBounds;
  }

  @Override
  public int hashCode() {
    // equals is not overridden and there is a single instance, so a constant hash stays
    // consistent.
    return 0;
  }
}
