package com.luciad.internal.lucy.addons.drawing.lightspeed.actions.support;

import com.luciad.internal.lucy.addons.drawing.actions.support.AbstractPickAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.context.GuiContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.complex.ComplexShape;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * Base class for Lightspeed pick actions. The pick tolerance is computed in the model reference of the layer,
 * and is 0 when that reference is not a geo reference or the tolerance cannot be computed.
 *
 * @param <R> the shape type to pick
 */
public abstract class AbstractPickDistance<R extends ComplexShape> extends AbstractPickAction<R, ILspView, TLspLayer> {

  @Override
  protected double getPickTolerance(ILcdPoint aTargetPoint, TLspLayer aLayer) {
    // A non-geo model reference gives a zero tolerance, meaning picking must hit exactly.
    ILcdModelReference ref = aLayer.getModel().getModelReference();
    if (!(ref instanceof ILcdGeoReference)) {
      return 0.0;
    } else {
      double result = (((ILspView) getView()).getViewSettings().getToleranceFactory()
              .createTolerance((ILcdGeoReference) ref, false))
              .getToleranceAt(aTargetPoint);
      // A NaN tolerance, for example at a point outside the valid area of the reference, is mapped
      // to 0 so that callers never compare against NaN.
      if (Double.isNaN(result)) {
        return 0.0;
      } else {
        return result;
      }
    }
  }
  protected AbstractPickDistance(ILspView aView, TLcyDrawingAddOn aDrawingAddOn, GuiContext aCtx,  Class<R> aModelClass) {
    super(aView, aDrawingAddOn, aCtx, aModelClass);
  }
}
