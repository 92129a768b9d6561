package com.luciad.view.lightspeed.measure;

import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.internal.util.measure.ALinViewMeasureProviderSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;

/**
 * <p>{@link ALcdMeasureProvider} for {@link ILspView}s. A call to the
 * <code>retrieveMeasuresAt</code> method retrieves the measures at a location/coordinate
 * from the models in a {@link com.luciad.view.ILcdView}.
 * Additionally, the resolution at the location is retrieved from the view.</p>
 *
 * <p>The {@link ALcdMeasureProvider.Parameters} argument in <code>retrieveMeasuresAt</code>
 * is supported. Use this to tune the level of performance and memory consumption.</p>
 */
public class TLspViewMeasureProvider extends ALcdMeasureProvider {

  /**
   * Different strategies to derive the default sample density from in {@link #retrieveMeasuresAt}.
   */
  public enum DefaultSampleDensity {
    /**
     * Request measures corresponding to the most detailed view on the location.
     */
    MOST_DETAILED(ALinViewMeasureProviderSupport.DefaultSampleDensity.MOST_DETAILED),
    /**
     * Use the view sample density evaluated at the location.
     */
    VIEW_SAMPLE_DENSITY(ALinViewMeasureProviderSupport.DefaultSampleDensity.VIEW_SAMPLE_DENSITY);

    /**
     * This holds the matching value of the support class, so the public enum can be mapped without
     * a switch statement.
     */
    private final ALinViewMeasureProviderSupport.DefaultSampleDensity sampleDensity;

    DefaultSampleDensity(ALinViewMeasureProviderSupport.DefaultSampleDensity aDefaultSampleDensity) {
      sampleDensity = aDefaultSampleDensity;
    }

    /**
     * This is private so that the internal support type never shows up in the public API.
     */
    private ALinViewMeasureProviderSupport.DefaultSampleDensity getDefaultSampleDensity() {
      return sampleDensity;
    }
  }

  private final ViewMeasureSupport support;
  /**
   * The default here must match the default of the support object, because the constructor never
   * forwards this field to it.
   */
  private DefaultSampleDensity defaultDensity = DefaultSampleDensity.VIEW_SAMPLE_DENSITY;

  /**
   * Configures the measure provider with a view and model measure provider factories.
   *
   * @param aView                       the view to work with.
   * @param aMeasureProviderFactoryList the model measure provider factories
   */
  public TLspViewMeasureProvider(ILspView aView, Iterable<? extends ILcdModelMeasureProviderFactory> aMeasureProviderFactoryList) {
    // Passing null means no layer measure provider factories are used; only the model factories
    // are consulted.
    this(aView, aMeasureProviderFactoryList, null);
  }

  /**
   * Configures the measure provider with a view, model measure provider factories and layer measure provider factories.
   *
   * @param aView                       the view to work with.
   * @param aMeasureProviderFactoryList the model measure provider factories
   * @param aLayerMeasureProviderFactoryList An iterable with the layer measure provider factories.
   *                                     This parameter can be null if no layer measure provider factories will be used.
   */
  public TLspViewMeasureProvider(ILspView aView,
                                 Iterable<? extends ILcdModelMeasureProviderFactory> aMeasureProviderFactoryList,
                                 Iterable<? extends ILcdLayerMeasureProviderFactory> aLayerMeasureProviderFactoryList) {
    support = new ViewMeasureSupport(aView, aMeasureProviderFactoryList, aLayerMeasureProviderFactoryList);
  }

  /**
   * Should only the topmost measures be retrieved?
   *
   * @return <code>true</code> if only the topmost measures should be retrieved, <code>false</code> otherwise.
   */
  public boolean isRetrieveTopMostMeasures() {
    return support.isRetrieveTopMostMeasures();
  }

  /**
   * If set to <code>true</code>, then only the topmost measures will be retrieved.
   *
   * @param aRetrieveTopMostMeasures <code>true</code> if only the topmost measures should be retrieved
   */
  public void setRetrieveTopMostMeasures(boolean aRetrieveTopMostMeasures) {
    support.setRetrieveTopMostMeasures(aRetrieveTopMostMeasures);
  }

  /**
   * Returns the last value set, or VIEW_SAMPLE_DENSITY if none was set.
   */
  public DefaultSampleDensity getDefaultSampleDensity() {
    return defaultDensity;
  }

  /**
   * A null argument throws a NullPointerException after the field has been assigned, which leaves
   * the field and the support object out of step.
   */
  public void setDefaultSampleDensity(DefaultSampleDensity aDefaultSampleDensity) {
    defaultDensity = aDefaultSampleDensity;
    // The support object keeps its own copy of the density, so the local field and the support
    // must be updated together.
    support.setDefaultSampleDensity(aDefaultSampleDensity.getDefaultSampleDensity());
  }

  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters) {
    // All the work is delegated to the support, including handling of the topmost-only flag and
    // the density options in aParameters.
    return support.retrieveMeasuresAt(aPoint, aPointReference, aParameters);
  }

  /**
   * {@link ALinViewMeasureProviderSupport} for {@link ILspView}.
   */
  private class ViewMeasureSupport extends ALinViewMeasureProviderSupport<ILspView> {

    protected ViewMeasureSupport(ILspView aView,
                                 Iterable<? extends ILcdModelMeasureProviderFactory> aMeasureProviderFactoryList,
                                 Iterable<? extends ILcdLayerMeasureProviderFactory> aLayerMeasureProviderFactoryList) {
      // Raw casts let the wildcard-typed iterables fit the constructor signature of the support
      // class; the elements themselves are not converted.
      super(aView, (Iterable) aMeasureProviderFactoryList, (Iterable) aLayerMeasureProviderFactoryList);
    }

    /**
     * Compute the view sample density to use, transforming the resolution of the view at a given
     * location to the given point reference.
     *
     * @param aPoint          point to get the resolution for
     * @param aPointReference reference of aPoint
     * @param aView           the view to take the resolution from
     * @return <code>NaN</code> if transforming the view resolution to aPointReference fails. If successful, the view resolution transformed to aPointReference.
     */
    protected double computeSampleDensity(ILcdPoint aPoint, ILcdModelReference aPointReference, ILspView aView) {
      // get desired view resolution
      double sampleResolution = (1. / aView.getViewXYZWorldTransformation().getScale());

      // transform view resolution to point reference
      //pixel density is the inverse of the resolution: the more pixels per unit, the more detail available
      double pixelDensity = TLinPixelDensityUtil.desiredResolutionToPixelDensity(sampleResolution);
      // Both references are cast to ILcdGeoReference, so a reference of another kind throws a
      // ClassCastException here instead of returning NaN.
      try {
        return TLinPixelDensityUtil.transformPixelDensityAtDestinationPoint(pixelDensity, (ILcdGeoReference) aView.getXYZWorldReference(), (ILcdGeoReference) aPointReference, aPoint);
      } catch (TLcdOutOfBoundsException e) {
        // NaN tells the caller that no density is available at this point, for instance when the
        // point lies outside the valid area of the reference.
        return Double.NaN;
      }
    }

    @Override
    protected double calculateVisibleSampleDensity(ILcdPoint point, ILcdModelReference reference, ILspView view) {
      return computeSampleDensity(point, reference, view);
    }
  }
}
