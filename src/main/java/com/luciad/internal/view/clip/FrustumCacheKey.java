/*
 * Identifies a FrustumCache entry by a screen rectangle and a view identifier, so equal rectangles
 * under equal identifiers share one cached frustum.
 */
package com.luciad.internal.view.clip;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Rectangle;

/**
 * Internal key for frustum cache entries
 */
class FrustumCacheKey {
  /**
   * Kept by reference: changing this Rectangle after the key is stored changes its equality and
   * hash.
   */
  private final Rectangle rectangle;
  private final Object viewKey;

  FrustumCacheKey(Rectangle aRectangle, ALspViewXYZWorldTransformation aRenderParams) {
    this.rectangle = aRectangle;
    // Only the identifier is kept, so transformations with equal identifiers give equal keys.
    this.viewKey = aRenderParams.getIdentifier();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FrustumCacheKey key = (FrustumCacheKey) o;

    if (viewKey != null ? !viewKey.equals(key.viewKey) : key.viewKey != null) {
      return false;
    }
    if (rectangle != null ? !rectangle.equals(key.rectangle) : key.rectangle != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Both fields feed the hash, with null counting as 0, matching the null handling in equals.
    int result = rectangle != null ? rectangle.hashCode() : 0;
    result = 31 * result + (viewKey != null ? viewKey.hashCode() : 0);
    return result;
  }
}
