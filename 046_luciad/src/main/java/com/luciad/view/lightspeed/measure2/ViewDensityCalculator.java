/*
 * Computes a sample density from the current scale of a Lightspeed view. It is the view-specific
 * part of AbstractDensityCalculator, which is given the view and both factory lists.
 * LspMeasureProvider creates it and forwards its enabled state, density type and measure requests
 * to it.
 */
package com.luciad.view.lightspeed.measure2;

import com.luciad.internal.util.math.DensityMath;
import com.luciad.internal.util.density.AbstractDensityCalculator;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ProjectionException;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.lightspeed.ILspView;

class ViewDensityCalculator extends AbstractDensityCalculator<ILspView> {

  /**
   * The LspMeasureProvider that created this calculator.
   */
  final LspMeasureProvider owner;

  protected ViewDensityCalculator(LspMeasureProvider owner, ILspView aView,
                                  Iterable<? extends ILcdModelMeasureProviderFactory> aDefaultProviders,
                                  Iterable<? extends ILcdLayerMeasureProviderFactory> aLayerMeasureProviderFactories)
  {
    super(aView, aDefaultProviders, aLayerMeasureProviderFactories);
    this.owner = owner;
  }



  @Override
  protected double computeDensity(ILcdPoint locationPoint, ILcdModelReference locationReference, ILspView view) {
    // The view scale is inverted before it is converted; a scale of 0.5 gives 2 as the input to
    // toDensity.
    double scale = DensityMath.toDensity(1. / view.getViewXYZWorldTransformation().getScale());

    try {
      // Both references must be ILcdGeoReference instances, or the casts throw ClassCastException.
      return DensityMath.densityAt(scale, (ILcdGeoReference) view.getXYZWorldReference(), (ILcdGeoReference) locationReference, locationPoint);
    } catch (ProjectionException e) {
      // A location that cannot be projected gives NaN instead of a density.
      return Double.NaN;
    }

  }

}
