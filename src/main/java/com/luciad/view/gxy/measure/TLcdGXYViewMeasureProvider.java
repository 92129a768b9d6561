package com.luciad.view.gxy.measure;

import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.internal.util.measure.ALinViewMeasureProviderSupport;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.util.List;

/**
 * <p>This measure provider delivers the measures (if any) of models
 * included on an {@link ILcdGXYView}. This class uses the measure
 * provider factories given for that view - both on model level and
 * layer level - and collects all delivered measures.</p>
 *
 * <p>The visible sample density at a query point is derived from the
 * view's scale, transformed from the view's X/Y world reference to the
 * reference of the query point.</p>
 *
 * <p>Measure providers attached to a model are invoked within the calling
 * thread. Measure providers of asynchronous layers are invoked through
 * the layer wrapper; all other measure providers are invoked within the
 * view's paint thread. The collected measures are filtered and delivered
 * in the view's paint thread.</p>
 */
public final class TLcdGXYViewMeasureProvider extends ALcdMeasureProvider {

  //Measure support:
  private final ViewMeasureSupport measureSupport;

  /**
   * This enumeration class determines what sampling density should
   * be used when no explicit sampling density is specified in
   * the measure provider's parameters object.
   */
  public static enum DefaultSampleDensity {
    /**
     * This specifies that the model with the highest sample density
     * available will be used as a reference for the view around
     * the query point.
     */
    MOST_DETAILED(ALinViewMeasureProviderSupport.DefaultSampleDensity.MOST_DETAILED),

    /**
     * This specifies that the view sample density will be used as
     * a reference for the view at the query point.
     * This is the default.
     */
    VIEW_SAMPLE_DENSITY(ALinViewMeasureProviderSupport.DefaultSampleDensity.VIEW_SAMPLE_DENSITY);

    private final ALinViewMeasureProviderSupport.DefaultSampleDensity supportDensity;

    DefaultSampleDensity(ALinViewMeasureProviderSupport.DefaultSampleDensity aDefaultSampleDensity) {
      supportDensity = aDefaultSampleDensity;
    }

    private ALinViewMeasureProviderSupport.DefaultSampleDensity getDefaultSampleDensity() {
      return supportDensity;
    }
  }

  private TLcdGXYViewMeasureProvider.DefaultSampleDensity sampleDensity = DefaultSampleDensity.VIEW_SAMPLE_DENSITY;

  /**
   * Constructs a view measure provider for the layers of the given view,
   * that uses the specified measure provider factories to obtain any
   * measure providers available on each model.
   * <p/>
   * No measure provider factories are used at layer level.
   *
   * @param aView                       the view for which measures
   *                                    will be iterated
   * @param aMeasureProviderFactories   the factories for creating
   *                                    the measure providers.
   */
  public TLcdGXYViewMeasureProvider(ILcdGXYView aView,
                                    Iterable<? extends ILcdModelMeasureProviderFactory> aMeasureProviderFactories) {
    this(aView, aMeasureProviderFactories, null);
  }

  /**
   * Constructs a view measure provider for the layers of the given view,
   * that uses the specified measure provider factories to obtain any
   * measure providers available on each layer and model.
   *
   * @param aView                        the view for which measures
   *                                     will be iterated
   * @param aModelMeasureProviderFactories   the factories for creating
   *                                     the measure providers at model
   *                                     level.
   * @param aLayerMeasureProviderFactories    the factories for creating
   *                                     the measure providers at layer
   *                                     level.
   */
  public TLcdGXYViewMeasureProvider(ILcdGXYView aView,
                                    Iterable<? extends ILcdModelMeasureProviderFactory> aModelMeasureProviderFactories,
                                    Iterable<? extends ILcdLayerMeasureProviderFactory> aLayerMeasureProviderFactories) {
    measureSupport= new ViewMeasureSupport(aView, aModelMeasureProviderFactories, aLayerMeasureProviderFactories);
  }

  public boolean isRetrieveTopMostMeasures() {
    return measureSupport.isRetrieveTopMostMeasures();
  }

  public void setRetrieveTopMostMeasures(boolean aRetrieveTopMostMeasures) {
    measureSupport.setRetrieveTopMostMeasures(aRetrieveTopMostMeasures);
  }

  public DefaultSampleDensity getDefaultSampleDensity() {
    return sampleDensity;
  }

  public void setDefaultSampleDensity(DefaultSampleDensity aDefaultSampleDensity) {
    sampleDensity = aDefaultSampleDensity;
    //Delegate the property to the measure support:
    measureSupport.setDefaultSampleDensity(aDefaultSampleDensity.getDefaultSampleDensity());
  }

  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint,
                                                  ILcdModelReference aPointReference,
                                                  Parameters aParameters) {
    // Holder for the measures delivered to the callback.
    final TLcdISO19103Measure[][] result = new TLcdISO19103Measure[1][];

    //Create an internal callback to retrieve the measures from:
    Callback callback = new Callback() {
      @Override
      public void measuresRetrieved(TLcdISO19103Measure[] aMeasures) {
        result[0] = aMeasures;
      }
    };

    //Delegate to the internal measure support:
    measureSupport.retrieveMeasures(aPoint, aPointReference, aParameters, true, callback);

    // Only filled if the callback ran before retrieveMeasures returned; with aWait true the
    // support waits on every provider, but the final delivery goes through
    // invokeNowOrLaterInPaintThread, so off the paint thread this can still be null.
    return result[0];
  }

  public void retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference,
                                 Parameters aParameters,
                                 Callback aCallback) {
    // Returns at once; aCallback receives the filtered measures later, possibly on the paint
    // thread or a layer wrapper's thread.
    measureSupport.retrieveMeasures(aPoint, aPointReference, aParameters, false, aCallback);
  }

  /**
   * A callback to be implemented by clients of an asynchronous measure retrieval
   */
  public static abstract class Callback {
    /**
     * Called when measures have been retrieved, either synchronously or
     * asynchronously.
     * @param aMeasures The retrieved measure
     */
    public abstract void measuresRetrieved(TLcdISO19103Measure[] aMeasures);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Inner classes:
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  private class ViewMeasureSupport extends ALinViewMeasureProviderSupport {

    private final Object lock = new Object();
    private final ILcdGXYView view;

    protected ViewMeasureSupport(ILcdGXYView aView, Iterable<? extends ILcdModelMeasureProviderFactory> aModelMeasureProviderFactories,
                                 Iterable<? extends ILcdLayerMeasureProviderFactory> aLayerMeasureProviderFactories) {
      super(aView, aModelMeasureProviderFactories, aLayerMeasureProviderFactories);
      view = aView;
    }

    protected double computeSampleDensity(ILcdPoint aPoint, ILcdModelReference aPointReference, ILcdGXYView aView) {
      //Get the desired sample density in the user space, as the reciprocal of the view's scale:
      double sampleResolution = 1 / aView.getScale();
      //Convert that to a pixel density:
      double pixelDensity = TLinPixelDensityUtil.desiredResolutionToPixelDensity(sampleResolution);
      //Transform the pixel density to the sample density on the point's reference.
      try {
        // Both references are cast to ILcdGeoReference, so a non-geo world or point reference
        // fails here with a ClassCastException rather than yielding NaN.
        return TLinPixelDensityUtil.transformPixelDensityAtDestinationPoint(pixelDensity, (ILcdGeoReference) aView.getXYWorldReference(),
            (ILcdGeoReference) aPointReference, aPoint);
      } catch (TLcdOutOfBoundsException e) {
        // A point outside the valid area of either reference gives no density; NaN is returned
        // instead of failing the whole query.
        return Double.NaN;
      }
    }

    public void retrieveMeasures(final ILcdPoint aPoint, final ILcdModelReference aPointReference,
                                 Parameters aParameters,
                                 boolean aWait,
                                 Callback aCallback) {
      ALcdMeasureProvider.Parameters parameters = transformParameters(aParameters, aPoint, aPointReference);
      // Untransformable parameters, like an empty provider list, still complete the callback so
      // that waiting callers are always answered.
      if (parameters == null) {
        aCallback.measuresRetrieved(new TLcdISO19103Measure[0]);
        return;
      }

      final List<MeasureProviderInfo> measureProviderList = retrieveMeasureProviders();
      if ( measureProviderList.size() == 0 ) {
        aCallback.measuresRetrieved(new TLcdISO19103Measure[0]);
        return;
      }

      //Hold the retrieved measures per measure provider; the filtered result
      //is delivered once all providers have answered.
      final TLcdISO19103Measure[][] result = new TLcdISO19103Measure[measureProviderList.size()][];
      // Each provider writes only to its own slot, so results keep the provider order regardless
      // of which thread answers first.
      for (int i = 0; i < measureProviderList.size(); i++) {
        final int index = i;
        final MeasureProviderInfo measureProviderInfo = measureProviderList.get(i);
        final ALcdMeasureProvider measureProvider = measureProviderInfo.getMeasureProvider();

        if(measureProviderInfo.getLayer() == null) {
          //This provider is attached to the model itself. So, no
          //worries about synchronizing it with any painting thread.
          retrieveFromProvider(measureProvider, aPoint, aPointReference, parameters, result, index, aCallback);
        } else if ( measureProviderInfo.getLayer() instanceof ILcdGXYAsynchronousLayerWrapper ) {
          ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) measureProviderInfo.getLayer();

          ILcdGXYAsynchronousLayerRunnable runnable = new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(ILcdGXYLayer aSafeGXYLayer) {
              retrieveFromProvider(measureProvider, aPoint, aPointReference, parameters, result, index, aCallback);
            }
          };

          // Waiting blocks this thread until the wrapper has run the query on the layer; an
          // interrupt abandons the wait and restores the interrupt flag, leaving the slot possibly
          // unfilled.
          if ( aWait ) {
            try {
              wrapper.invokeAndWaitOnGXYLayer( runnable );
            } catch (InterruptedException e) {
              Thread.currentThread().interrupt();
            }
          }
          else {
            wrapper.invokeLaterOnGXYLayer(runnable);
          }
        } else {
          //Retrieve the measures in the paint thread of the view:
          Runnable runnable = new Runnable() {
            @Override
            public void run() {
              retrieveFromProvider(measureProvider, aPoint, aPointReference, parameters, result, index, aCallback);
            }
          };

          if (aWait) {
            TLinThreadInvocationUtil.invokeAndWaitInPaintThread(view, runnable);
          } else {
            TLinThreadInvocationUtil.invokeNowOrLaterInPaintThread(view, runnable);
          }
        }
      }
    }

    /**
     * The store runs in a finally block so that a failing provider still fills its slot; otherwise
     * the result would never become complete and the callback would never fire.
     */
    private void retrieveFromProvider(final ALcdMeasureProvider aMeasureProvider, final ILcdPoint aPoint, final ILcdModelReference aPointReference, final Parameters aParameters, final TLcdISO19103Measure[][] aResultSFCT, final int aIndex, final Callback aCallback) {
      TLcdISO19103Measure[] measures = null;

      try {
        measures = aMeasureProvider.retrieveMeasuresAt(aPoint, aPointReference, aParameters);
      } finally {
        storeMeasures(aPoint, aPointReference, aParameters, aResultSFCT, aIndex, aCallback, measures);
      }
    }

    private void storeMeasures(final ILcdPoint aPoint, final ILcdModelReference aPointReference, final Parameters aParameters, final TLcdISO19103Measure[][] aResultSFCT, int aIndex, final Callback aCallback, TLcdISO19103Measure[] aMeasures) {
      // Slots are filled from the calling, paint and wrapper threads at once; the lock keeps the
      // completeness check and the single delivery consistent.
      synchronized(lock){
        //We now have all the measures for the provider:
        aResultSFCT[aIndex] = aMeasures == null? new TLcdISO19103Measure[0]: aMeasures;
        //Are all requests complete?
        boolean ready = true;
        for (ILcdISO19103Measure[] measure : aResultSFCT) {
          if ( measure == null ) {
            ready = false;
            break;
          }
        }

        // Only the last provider to answer sees every slot filled, so the filter and callback run
        // exactly once per request.
        if ( ready ) {
          TLinThreadInvocationUtil.invokeNowOrLaterInPaintThread(view, new Runnable(){
            @Override
            public void run() {
              MeasureFilter measureFilter = createMeasureFilter();

              //Compute the final measures according to the specified policy:
              for (TLcdISO19103Measure[] measure : aResultSFCT) {
                // Providers that found nothing are skipped rather than passed to the filter.
                if (measure.length > 0) {
                  measureFilter.filterMeasure(aPoint, aPointReference, aParameters, measure);
                }
              }

              TLcdISO19103Measure[] collectedMeasures = measureFilter.getCollectedMeasures();

              aCallback.measuresRetrieved(
                collectedMeasures
              );
            }
          });
        }
      }
    }

    @Override
    protected double calculateVisibleSampleDensity(ILcdPoint aPoint, ILcdModelReference aPointReference, ILcdLayered aView) {
      return computeSampleDensity(aPoint, aPointReference, (ILcdGXYView) aView);
    }
  }
}
