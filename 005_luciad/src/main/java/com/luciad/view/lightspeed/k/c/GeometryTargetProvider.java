/*
 * Supplies one fixed shape as the only style target for any object, adding it to the result list
 * on each call.
 */
package com.luciad.view.lightspeed.k.c;

import com.luciad.shape.L;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Style target provider that has a single, elementary shape associated with it.
 */
class GeometryTargetProvider extends StyleTargetProvider {

  private final L geometry;
  private final int identityHash;

  GeometryTargetProvider(L geometry) {
    this.geometry = geometry;
    this.identityHash = System.identityHashCode(geometry);
  }

  @Override
  public void getStyleTargetsSFCT(Object aShapeObject, TLspContext aView, List<Object> aResultList) {
    aResultList.add(geometry);
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }

    GeometryTargetProvider that = (GeometryTargetProvider) object;
    // Equality uses ==, not equals, on the shape, matching the identity hash stored at
    // construction, so two providers are equal only when they wrap the same instance.
    return geometry == that.geometry;

  }

  @Override
  public int hashCode() {
    return identityHash;
  }
}
