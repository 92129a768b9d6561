package com.luciad.internal.lucy.addons.drawing.lightspeed.actions.support;

import com.luciad.internal.lucy.addons.drawing.actions.support.ModelContentTypeProviderWrapper;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * Computes the distance tolerance for user interaction in the model reference of a Lightspeed layer.<p/>
 * The tolerance is 0 when that reference is not a geo reference or the tolerance cannot be computed.
 */
public class ModelDistanceTolerance extends ModelContentTypeProviderWrapper<ILspView, TLspLayer> {

  /**
   * Constructor.
   *
   * @param aView         the view
   * @param aDrawingAddOn the drawing add-on
   */
  public ModelDistanceTolerance(ILspView aView, TLcyDrawingAddOn aDrawingAddOn) {
  super(aView, aDrawingAddOn);
  }

  @Override
  protected double getDistanceTolerance(ILcdPoint aTargetPoint, TLspLayer aLayer) {
    // This uses the same rule as the pick tolerance: a non-geo reference gives 0, and a NaN
    // tolerance gives 0.
    ILcdModelReference ref = aLayer.getModel().getModelReference();
    if (!(ref instanceof ILcdGeoReference)) {
      return 0.0;
    } else {
      double result = getTargetView().getViewSettings().getToleranceFactory()
                                                                           .createTolerance(((ILcdGeoReference) ref), false)
                                                                           .getToleranceAt(aTargetPoint);
      if (Double.isNaN(result)) {
        return 0.0;
      } else {
        return result;
      }
    }
  }
}
