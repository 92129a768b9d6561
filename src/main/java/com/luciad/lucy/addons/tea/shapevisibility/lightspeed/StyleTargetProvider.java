/*
 * Supplies style targets for a Lightspeed styler: each ShapeObserver becomes one point, computed
 * by VisibleIconStyler.toModelPoint in the geo reference of the model given at construction.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.lucy.addons.tea.shapevisibility.ShapeObserver;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

class StyleTargetProvider extends ALspStyleTargetProvider {
  /**
   * Its model reference gives the geo reference that the observer points are expressed in.
   */
  final ILcdModel modelReference;
  final VisibleIconStyler fStyler;

  StyleTargetProvider(VisibleIconStyler aStyler, ILcdModel aModelReference) {
    fStyler = aStyler;
    modelReference = aModelReference;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aCollection) {
    // Only shape visibility points get a target. Any other object adds nothing, so it is not
    // drawn.
    if (aObject instanceof ShapeObserver sfct) {
      // The model's reference must be an ILcdGeoReference for this cast to succeed.
      ILcdPoint target = VisibleIconStyler.toModelPoint(
          sfct,
          (com.luciad.reference.ILcdGeoReference) modelReference.getModelReference()
      );
      aCollection.add(target);
    }
  }
}
