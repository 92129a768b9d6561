/*
 * Decorates another style target provider by scaling every target it adds by a fixed integer
 * factor. Equality and hash cover both the wrapped provider and the factor, so identical wrappers
 * count once in a set such as the provider set StyleTargetCollector builds.
 */
package com.luciad.internal.view.style;

import com.luciad.shape.ScalableShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;
import java.util.Objects;

public class ScaledStyleTargetProvider extends ALspStyleTargetProvider {

  private final ALspStyleTargetProvider wrapped;

  private int scaleFactor;

  public ScaledStyleTargetProvider(ALspStyleTargetProvider aWrapped, int aScaleFactor) {
    wrapped = aWrapped;
    scaleFactor = aScaleFactor;
  }

  @Override
  public void getStyleTargetsSFCT(Object aStyleTargetDomainObject, TLspContext aLayerViewRef, List<Object> aTargetCollection) {
    // The list sizes before and after the delegate call bound the new entries, so targets already
    // in the list are left alone. For example, with two existing entries and three added, indices
    // 2 to 4 are scaled. Each added target must be a ScalableShape, or the cast fails.
    final int lTargetCollSize0 = aTargetCollection.size();
    wrapped.getStyleTargetsSFCT(aStyleTargetDomainObject, aLayerViewRef, aTargetCollection);
    final int lTargetCollSize1 = aTargetCollection.size();

    // apply the scaling transformer to the newly added shapes.
    for (int i = lTargetCollSize0; i < lTargetCollSize1; i++) {
      aTargetCollection.set(i, ((ScalableShape) aTargetCollection.get(i)).scaled(scaleFactor));
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ScaledStyleTargetProvider that = (ScaledStyleTargetProvider) o;
    return scaleFactor == that.scaleFactor && Objects.equals(wrapped, that.wrapped);
  }

  @Override
  public int hashCode() {
    return Objects.hash(wrapped, scaleFactor);
  }
}
