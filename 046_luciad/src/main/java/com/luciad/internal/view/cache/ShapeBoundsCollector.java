/*
 * Style builder that AbstractStyledLayer.computeShape hands to a styler to learn which shapes one
 * object is drawn with; each non-empty submission appends shapes to the shared boundsList. Without
 * a style target provider the object itself is added once. With a provider, b.a fills
 * targetObjects with its targets for the object. These are added as they are when c.aa accepts the
 * view's model reference and the provider's reference; otherwise they are transformed between the
 * two. If that check fails and the provider's reference is null, the submission adds nothing.
 */
package com.luciad.internal.view.cache;

import com.luciad.internal.lightspeed.view.styling.b;
import com.luciad.internal.reference.format.c;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.L;
import com.luciad.shape.b.ab;
import com.luciad.shape.i;
import com.luciad.util.aL;
import com.luciad.view.lightspeed.style.composite.h;
import com.luciad.view.lightspeed.style.composite.k;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ShapeBoundsCollector extends h {

  /**
   * Keeps the object from being added again when several submissions have no provider.
   */
  private boolean nullTargetAdded = false;
  final Object target;
  final List boundsList;
  final ArrayList targetObjects;
  final com.luciad.view.lightspeed.TLspContext view;
  final AbstractStyledLayer layer;

  ShapeBoundsCollector(AbstractStyledLayer aLayer, Collection aObjects, Object aTarget, List aBoundsList, ArrayList targetObjects, com.luciad.view.lightspeed.TLspContext aView) {
    super(aObjects);
    layer = aLayer;
    target = aTarget;
    boundsList = aBoundsList;
    this.targetObjects = targetObjects;
    view = aView;
  }

  @Override
  protected void submitImpl() {
    if (getObjects() == null || getObjects().isEmpty() || getStyles() == null || getStyles().isEmpty()) {
      return;
    }
    k styleProvider = getStyleTargetProvider();
    if (styleProvider == null) {
      if (!nullTargetAdded) {
        addShapeBounds(target, boundsList);
        nullTargetAdded = true;
      }
    } else {
      // The list is shared across submissions, so it is emptied first to keep earlier targets out.
      targetObjects.clear();
      ILcdModelReference styleProviderReference = styleProvider.getStyleTargetReference(view);

      b.a(styleProvider, target, view, targetObjects);
      if (c.aa(view.getModelReference(), styleProviderReference)) {
        for (Object targetObject : targetObjects) {
          addShapeBounds(targetObject, boundsList);
        }
      } else if (styleProviderReference != null){
        com.luciad.transformation.h camToModel= new com.luciad.transformation.h();
        camToModel.aL(styleProviderReference);
        camToModel.aM(view.getModelReference());
        for (Object targetObject : targetObjects) {
          addTransformedShape(targetObject, camToModel, boundsList);
        }
      }
    }
  }

  private void addTransformedShape(Object aTarget, com.luciad.transformation.h aCamToModel, List<L> aBoundsList) {
    addShapeBounds(transformShape(aTarget, aCamToModel), aBoundsList);
  }

  /**
   * Returns null when the object yields no defined shape or the transformation throws aL.
   */
  private i transformShape(Object aTarget, com.luciad.transformation.h aShapeTransfoHelper) {
    i domainShape = com.luciad.shape.a_2.fromDomainObject(aTarget);
    if (com.luciad.shape.a_2.isDefined(domainShape)) {
      ab out = new ab();
      try {
        aShapeTransfoHelper.c(domainShape, out);
        return out;
      } catch (aL aE) {
        return null;
      }
    }
    return null;
  }

  private void addShapeBounds(Object aTarget, List<L> aBoundsList) {
    // Shapes that are L after unwrapping are kept whole. Otherwise a com.luciad.shape.h, checked
    // on the object as passed in, contributes only its bounds, and anything else is dropped.
    Object unwrapped = com.luciad.internal.c.m.bY(aTarget);
    if (unwrapped instanceof L) {
      aBoundsList.add((L) unwrapped);
    } else if (aTarget instanceof com.luciad.shape.h) {
      aBoundsList.add(((com.luciad.shape.h) aTarget).getBounds());
    }
  }

}
