/*
 * Wraps another style target provider and moves its targets to centroids. The wrapped provider
 * fills the output list first. Then each entry is replaced in place by the target that the
 * CENTROID geometry anchor creates from it, keeping list size and order.
 */
package com.luciad.internal.symbology.label.style.target;

import com.luciad.internal.symbology.painter.location.GeometryAnchor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;
import java.util.Objects;

public class CentroidTargetStyle extends ALspStyleTargetProvider {

  private final ALspStyleTargetProvider wrappedTargets;

  public CentroidTargetStyle(ALspStyleTargetProvider original) {
    this.wrappedTargets = original;
  }

  @Override
  public void getStyleTargetsSFCT(Object objectToStyle, TLspContext viewProperties,
                                  List<Object> oStyleTargets) {
    wrappedTargets.getStyleTargetsSFCT(objectToStyle, viewProperties, oStyleTargets);
    for (int i = 0; i < oStyleTargets.size(); i++) {
      Object original = oStyleTargets.get(i);
      oStyleTargets.set(i,
                        GeometryAnchor.CENTROID.getProvider().createTarget(
                                original));
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CentroidTargetStyle that = (CentroidTargetStyle) o;
    // Equality and hash code depend only on the wrapped provider, so wrappers of equal providers
    // count as the same provider.
    return Objects.equals(wrappedTargets, that.wrappedTargets);
  }

  @Override
  public int hashCode() {
    return Objects.hash(wrappedTargets);
  }
}
