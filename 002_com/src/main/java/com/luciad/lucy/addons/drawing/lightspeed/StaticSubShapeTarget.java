/*
 * Style target provider that hands out a fixed collection of sub shapes as the style targets,
 * whatever object it is asked about, while the edit target stays the object itself.
 * SubShapeSubmission creates it when no style target provider was set.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import java.util.Collection;
import java.util.List;

/**
 * Implementation of {@link com.luciad.view.lightspeed.style.provider.LspStyleTargetProvider} that uses the given sub shapes as style targets.
 *
 * @see SubShapeSubmission
 * @see SubShapeStyleTargetProvider
 */
final class StaticSubShapeTarget extends com.luciad.view.lightspeed.style.provider.LspStyleTargetProvider {

  private final Collection<? extends Object> shapes;

  StaticSubShapeTarget(Collection<? extends Object> aTarget) {
    shapes = aTarget;

  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, com.luciad.view.lightspeed.LspContext aRenderContext, List<Object> aStyleTargets) {
    // aObject is ignored here, and every call appends the whole stored collection.
    aStyleTargets.addAll(shapes);
  }

  public void getEditTargetsSFCT(Object aObject, com.luciad.view.lightspeed.LspContext aRenderContext, List<Object> aEditTargets) {
    aEditTargets.add(aObject);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Uses the identity hash to match equals, which compares the collection by reference, so two
    // collections with equal contents give unequal providers.
    result = prime * result + ((shapes == null) ? 0 : System.identityHashCode(shapes));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    StaticSubShapeTarget other = (StaticSubShapeTarget) obj;
    return shapes == other.shapes;
  }

  @Override
  public String toString() {
    return "StaticSubShapeTarget: " + shapes;
  }
}
