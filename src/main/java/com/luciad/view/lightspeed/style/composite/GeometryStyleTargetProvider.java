/*
 * Style target provider that appends one fixed shape for any offered target. Equality uses the
 * shape's identity rather than its equals, so providers around two distinct but equal shapes are
 * not equal.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Style target provider with a fixed geometry, compared by identity.
 */
class GeometryStyleTargetProvider extends ALspStyleTargetProvider {

  private final ILcdShape geometry;
  private final int geometryHash;

  GeometryStyleTargetProvider(ILcdShape geometry) {
    this.geometry = geometry;
    // The identity hash is computed once, which keeps hashCode consistent with the reference
    // comparison in equals.
    this.geometryHash = System.identityHashCode(this.geometry);
  }

  @Override
  public void getStyleTargetsSFCT(Object offeredTarget, TLspContext ref, List<Object> addTo) {
    addTo.add(geometry);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GeometryStyleTargetProvider that = (GeometryStyleTargetProvider) o;

    return geometry == that.geometry;
  }

  @Override
  public int hashCode() {
    return geometryHash;
  }
}
