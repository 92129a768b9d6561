package com.luciad.view.gxy.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.MeasureSettings;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>
 * A {@link MeasureProvider} for {@link GXYView GXYViews}, which allows to retrieve measures for geometries on a GXY
 * view. Measures can be retrieved with a synchronous call as well as via an asynchronous callback.
 * </p>
 *
 * @see SampleDensity#VIEW_SAMPLE_DENSITY
 * @see SampleDensity#MOST_DETAILED
 */
public final class GxyMeasureProvider extends MeasureProvider {

  private final MeasureDispatcher dispatcher;
  /**
   * This holds the value last passed to setDensity. Only setDensity forwards the mode to the
   * dispatcher.
   */
  private SampleDensity density = SampleDensity.VIEW_SAMPLE_DENSITY;

  /**
   * Creates a new provider, using the given model measure provider factories.
   *
   * @param aView                 the GXY view for which measures should be retrieved
   * @param aModelFactories       the model measure provider factories
   */
  public GxyMeasureProvider(ILcdGXYView aView, Iterable<? extends ILcdModelMeasureProviderFactory> aModelFactories) {
    this(aView, aModelFactories, null);
  }

  /**
   * Creates a new provider, using the given model and layer measure provider factories.
   *
   * @param aView                 the GXY view for which measures should be retrieved
   * @param aModelFactories       the model measure provider factories
   * @param aLayerFactories       the layer measure provider factories
   */
  public GxyMeasureProvider(ILcdGXYView aView,
                            Iterable<? extends ILcdModelMeasureProviderFactory> aModelFactories,
                            Iterable<? extends ILcdLayerMeasureProviderFactory> aLayerFactories) {
    dispatcher = new MeasureDispatcher(this, aView, aModelFactories, aLayerFactories);
  }

  /**
   * Returns the unique results setting of the dispatcher.
   *
   * @return the unique results setting of the dispatcher.
   *
   * @see #setEnabled(boolean)
   */
  public boolean isEnabled() {
    // Despite the name, this reports the dispatcher's unique-results setting, not whether
    // measuring is on.
    return dispatcher.isUniqueResults();
  }

  /**
   * Sets the unique results setting of the dispatcher.
   *
   * @param aEnabled the new setting
   */
  public void setEnabled(boolean aEnabled) {
    dispatcher.setUniqueResults(aEnabled);
  }

  /**
   * Returns the sampling density for this provider. This defaults to {@link SampleDensity#VIEW_SAMPLE_DENSITY} initially.
   *
   * @return the sampling density for this provider.
   *
   * @see #setDensity(SampleDensity)
   */
  public SampleDensity getDensity() {
    return density;
  }

  /**
   * Sets the sampling density to use to query the measures.
   *
   * @param aDensity the sampling density to use
   */
  public void setDensity(SampleDensity aDensity) {
    density = aDensity;
    // aDensity must not be null; the field is assigned before the mode is forwarded.
    dispatcher.setSampleMode(aDensity.getDetailLevel());
  }

  @Override
  public TLcdISO19103Measure[] measure(ILcdPoint aGeometry,
                                       ILcdModelReference aGeometryReference,
                                       MeasureSettings aSettings) {

    // This is a one-slot out-parameter that the callback fills. Passing false makes painting
    // layers run their tasks and wait instead of queueing them.
    final TLcdISO19103Measure[][] result = new TLcdISO19103Measure[1][];
    ArrayMeasuresCallback callback = new ArrayMeasuresCallback(this, result);
    dispatcher.measure(aGeometry, aGeometryReference, aSettings, false, callback);
    // This is read as soon as dispatching returns, so it holds only what the callback has
    // delivered by then.
    return result[0];
  }

  /**
   * Retrieves the measures for the given geometry and passes them to the given callback.
   * Whether the work for the layers is queued or run right away depends on whether the view is double buffered.
   */
  public void retrieveMeasures(ILcdPoint aGeometry,
                               ILcdModelReference aGeometryReference,
                               MeasureSettings aSettings,
                               MeasuresCallback aCallback) {
    // The dispatcher is always built with a GXYView, so this cast holds.
    boolean doubleBuffered = ((ILcdGXYView) dispatcher.getView()).isDoubleBuffered2();
    dispatcher.measure(aGeometry, aGeometryReference, aSettings, doubleBuffered, aCallback);
  }
}
