/*
 * Style target provider that expands an object into the style targets of its sub shapes by asking
 * the delegate about each sub shape in turn and collecting every answer in one list. The edit
 * target stays the object itself. SubShapeSubmission creates it when a style target provider is
 * set.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import java.util.Collection;
import java.util.List;

/**
 * Implementation of {@link com.luciad.view.lightspeed.style.provider.LspStyleTargetProvider} that asks a delegate for the style targets of each sub shape.
 *
 * @see SubShapeSubmission
 * @see StaticSubShapeTarget
 */
final class SubShapeStyleTargetProvider extends com.luciad.view.lightspeed.style.provider.LspStyleTargetProvider {

  private final Collection<? extends Object> subShapes;
  private final com.luciad.view.lightspeed.style.provider.LspStyleTargetProvider delegate;

  SubShapeStyleTargetProvider(Collection<? extends Object> aSubShapes, com.luciad.view.lightspeed.style.provider.LspStyleTargetProvider aDelegate) {

    subShapes = aSubShapes;
    delegate = aDelegate;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, com.luciad.view.lightspeed.LspContext aRenderContext, List<Object> aStyledObjects) {
    // aObject itself is never passed to the delegate. With two sub shapes, for example, the
    // delegate is called twice and both results accumulate in aStyledObjects.
    for (Object subShape : subShapes) {
      delegate.getStyleTargetsSFCT(subShape, aRenderContext, aStyledObjects);
    }
  }

  public void getEditTargetsSFCT(Object aObject, com.luciad.view.lightspeed.LspContext aRenderContext, List<Object> aEditTargets) {
    aEditTargets.add(aObject);
  }

  @Override
  public String toString() {
    return "SubShapeStyleTargetProvider [SubShapes=" + subShapes + ", delegate=" + delegate + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The sub shape collection hashes by identity and the delegate by its own hashCode, in step
    // with equals.
    result = prime * result + ((subShapes == null) ? 0 : System.identityHashCode(subShapes));
    result = prime * result + ((delegate == null) ? 0 : delegate.hashCode());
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
    SubShapeStyleTargetProvider other = (SubShapeStyleTargetProvider) obj;
    if (delegate == null) {
      if (other.delegate != null) {
        return false;
      }
    } else if (!delegate.equals(other.delegate)) {
      return false;
    }
    // Sub shapes are compared by reference, so providers over separate but equal collections are
    // not equal.
    return subShapes == other.subShapes;
  }
}
