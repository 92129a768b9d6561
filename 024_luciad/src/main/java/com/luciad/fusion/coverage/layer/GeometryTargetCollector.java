/*
 * Base for the geometry target collectors: each model element is resolved through
 * StyleTargets.resolveTarget and then walked depth-first. Every object reached that is not an M is
 * passed to the subclass's collectTarget, which decides what to add to the output list.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.shape.M;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

abstract class GeometryTargetCollector extends ALspStyleTargetProvider {

  @Override
  public void getStyleTargetsSFCT(Object aModelElement,
                                  TLspContext aContext,
                                  List<Object> aTargetsOut) {
    collectFromObject(StyleTargets.resolveTarget(aModelElement,
                                                 aContext), aTargetsOut);
  }

  // Composite shapes are descended recursively; other objects are offered to collectTarget.
  private void collectFromObject(Object aObject, List<Object> aTargetsOut) {
    if (aObject instanceof M) {
      collectParts((M) aObject, aTargetsOut);
    } else {
      collectTarget(aObject, aTargetsOut);
    }
  }

  protected abstract void collectTarget(Object aObject, List<Object> aTargetsOut);

  /**
   * Uses aB() as the part count and ac(i) for each part, in index order; a count of zero adds
   * nothing, and nested M parts recurse.
   */
  private void collectParts(M aComposite, List<Object> aTargetsOut) {
    final int n = aComposite.aB();
    for (int i = 0; i != n; i++) {
      final Object part = aComposite.ac(i);
      collectFromObject(part, aTargetsOut);
    }
  }
}
