/*
 * Collects measures at a point from measure providers built for the layers of a layered view, and
 * merges them into one array. Providers are made lazily, one per visible layer that has a model,
 * and the list is cached until the tracker invalidates it, a layer's "visible" property changes,
 * or a model that produced a provider changes. A query first fills in a sample density from the
 * view when the parameters leave it NaN. It then asks each cached provider in list order and hands
 * non-empty results to a filter that keeps either one measure per measure type or every measure.
 * The cache and the set of measured models are only read or reset while holding the tracker's
 * lock.
 */
package com.luciad.internal.util.measure;

import com.luciad.internal.util.height.ViewLayerTracker;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for measure providers that work on a {@link ILcdLayered}.
 */
public abstract class ALinViewMeasureProviderSupport<T extends ILcdLayered>
    extends ALcdMeasureProvider
{

  /**
   * Used only when the given parameters carry a NaN sample density: VIEW_SAMPLE_DENSITY replaces
   * it with the density computed for the view, while MOST_DETAILED passes the NaN on unchanged.
   */
  public enum DefaultSampleDensity {
    MOST_DETAILED,
    VIEW_SAMPLE_DENSITY
  }

  private final Iterable<? extends ILcdModelMeasureProviderFactory> modelMeasureProviderFactories;
  private final Iterable<? extends ILcdLayerMeasureProviderFactory> layerMeasureProviderFactories;

  /**
   * Models whose layers got a provider in the last build of the cache; a model change clears the
   * cache only if the model is in this set.
   */
  private Set<ILcdModel> measuredModels = new HashSet<ILcdModel>();
  private boolean retrieveTopMostMeasures = true;
  private DefaultSampleDensity defaultSampleDensity = DefaultSampleDensity.VIEW_SAMPLE_DENSITY;
  private final ALinViewMeasureProviderSupport<T>.LayerChangeTracker layerTracker;
  /**
   * The listener holds only a weak reference to this object, so its registration on layers does
   * not keep the provider alive.
   */
  private final VisibilityListener visibilityListener = new VisibilityListener(this);
  /**
   * A null value marks the cache as stale; the next call to retrieveMeasureProviders rebuilds it.
   */
  private List<MeasureProviderInfo> measureProviderInfos;

  protected ALinViewMeasureProviderSupport(
      T aView,
      Iterable<? extends ILcdModelMeasureProviderFactory> aMeasureProviderFactories,
      Iterable<? extends ILcdLayerMeasureProviderFactory> aLayerMeasureProviderFactories
  ) {
    modelMeasureProviderFactories = aMeasureProviderFactories;
    layerMeasureProviderFactories = aLayerMeasureProviderFactories;
    // Field initializers run before this body, so visibilityListener already exists when the
    // tracker calls onLayerAdded.
    layerTracker = new LayerChangeTracker();
    layerTracker.setView(aView);
  }

  /**
   * Indicates whether this provider will only retrieve the top-most measures or all the measures at the given point.
   *
   * @return {@code true} if only top-most measures will be retrieved, {@code false} if all measures will be retrieved.
   */
  public boolean isRetrieveTopMostMeasures() {
    return retrieveTopMostMeasures;
  }

  /**
   * Defines whether this provider will only return top-most measures or all those at the given point.
   *
   * @param aRetrieveTopMostMeasures Whether only top-most measures should be returned.
   */
  public void setRetrieveTopMostMeasures(boolean aRetrieveTopMostMeasures) {
    retrieveTopMostMeasures = aRetrieveTopMostMeasures;
  }

  /**
   * Returns the default sample density used when the given parameters specify a NaN sample density.
   *
   * @return The default sample density used when the given parameters specify a NaN sample density.
   */
  public DefaultSampleDensity getDefaultSampleDensity() {
    return defaultSampleDensity;
  }

  /**
   * Sets the default sample density used when the given parameters specify a NaN sample density.
   * Default is set to VIEW_SAMPLE_DENSITY.
   *
   * @param aDefaultSampleDensity The default sample density.
   */
  public void setDefaultSampleDensity(DefaultSampleDensity aDefaultSampleDensity) {
    defaultSampleDensity = aDefaultSampleDensity;
  }

  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters) {
    aParameters = transformParameters(aParameters, aPoint, aPointReference);
    // A null result means the view density could not be computed, so no provider is asked.
    if (aParameters == null) {
      return new TLcdISO19103Measure[0];
    } else {
      // A new filter is made for each query because both filter kinds keep what they collect.
      MeasureFilter filter = createMeasureFilter();
      return retrieveMeasuresFromProviders(aPoint, aPointReference, aParameters, filter);
    }
  }

  protected final MeasureFilter createMeasureFilter() {
    if (retrieveTopMostMeasures) {
      return new MeasureFilter() {
        // Keyed by measure type, so a later put for the same type replaces the earlier measure but
        // keeps its first position. For example, if providers A then B both return a height, the
        // result holds B's height in the slot where A's was first placed.
        private final Map<TLcdISO19103MeasureTypeCode, TLcdISO19103Measure>
            measureByTypeCode = new LinkedHashMap<TLcdISO19103MeasureTypeCode, TLcdISO19103Measure>();

        public void filterMeasure(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters, TLcdISO19103Measure[] aMeasures) {
          for (TLcdISO19103Measure measure : aMeasures) {
            measureByTypeCode.put(measure.getUnitOfMeasure().getMeasureType(), measure);
          }
        }

        @Override
        public TLcdISO19103Measure[] getCollectedMeasures() {
          Collection<TLcdISO19103Measure> values = measureByTypeCode.values();
          return values.toArray(new TLcdISO19103Measure[values.size()]);
        }
      };
    } else {
      return new MeasureFilter() {
        private final List<TLcdISO19103Measure> collectedMeasures = new ArrayList<TLcdISO19103Measure>();

        public void filterMeasure(ILcdPoint aPoint, ILcdModelReference aModelReference, Parameters aParameters, TLcdISO19103Measure[] aMeasures) {
          // Keeps every measure in provider order, duplicates included.
          Collections.addAll(collectedMeasures, aMeasures);
        }

        @Override
        public TLcdISO19103Measure[] getCollectedMeasures() {
          return collectedMeasures.toArray(new TLcdISO19103Measure[collectedMeasures.size()]);
        }
      };
    }
  }

  protected abstract double calculateVisibleSampleDensity(ILcdPoint aPoint, ILcdModelReference aPointReference, T aView);

  protected final Parameters transformParameters(Parameters aParameters, ILcdPoint aPoint, ILcdModelReference aPointReference) {
    // With a NaN density, the density is computed only if the default is VIEW_SAMPLE_DENSITY, and
    // a NaN result from the view aborts the query with null.
    if (Double.isNaN(aParameters.getSampleDensity()) && getDefaultSampleDensity() == DefaultSampleDensity.VIEW_SAMPLE_DENSITY) {
      double newSampleDensity = calculateVisibleSampleDensity(aPoint, aPointReference, layerTracker.getView());
      if (Double.isNaN(newSampleDensity)) {
        return null;
      } else {
        // The local reference now points to a new Parameters built from the old one with only the
        // density changed.
        aParameters = aParameters.asBuilder().sampleDensity(newSampleDensity).build();
      }
    }
    return aParameters;
  }

  private TLcdISO19103Measure[] retrieveMeasuresFromProviders(ILcdPoint aPoint,
                                                              ILcdModelReference aPointReference,
                                                              Parameters aParameters,
                                                              MeasureFilter aMeasureFilter) {
    List<MeasureProviderInfo> measureProviders = retrieveMeasureProviders();
    for (MeasureProviderInfo measureProviderInfo : measureProviders) {
      if (measureProviderInfo != null) {
        ALcdMeasureProvider measureProvider = measureProviderInfo.getMeasureProvider();
        TLcdISO19103Measure[] measures = measureProvider.retrieveMeasuresAt(aPoint, aPointReference, aParameters);
        // Null or empty results are skipped, so the filter only sees arrays with at least one
        // measure.
        if (measures != null && measures.length > 0) {
          aMeasureFilter.filterMeasure(aPoint, aPointReference, aParameters, measures);
        }
      }
    }
    return aMeasureFilter.getCollectedMeasures();
  }

  protected final List<MeasureProviderInfo> retrieveMeasureProviders() {
    // Builds the cache on first use after an invalidation and returns the cached list itself, so
    // callers get the same list until it is cleared.
    synchronized (layerTracker.getLock()) {
      if (measureProviderInfos == null) {
        measureProviderInfos = createMeasureProviderInfos(measuredModels);
      }
      return measureProviderInfos;
    }
  }

  private void invalidateProviders() {
    synchronized (layerTracker.getLock()) {
      measureProviderInfos = null;
      // The set is cleared together with the list so that it matches the models of the next build.
      measuredModels.clear();
    }
  }

  private void invalidateForModel(ILcdModel aModel) {
    synchronized (layerTracker.getLock()) {
      // Changes to models that produced no provider leave the cache in place.
      if (measuredModels.contains(aModel)) {
        invalidateProviders();
      }
    }
  }

  private List<MeasureProviderInfo> createMeasureProviderInfos(Set<ILcdModel> aMeasuredModelsSFCT) {
    List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    layerTracker.getLayers(layers);
    List<MeasureProviderInfo> result = new ArrayList<MeasureProviderInfo>();
    for (int i = 0; i < layers.size(); i++) {
      ILcdLayer layer = layers.get(i);
      // Hidden layers and layers without a model get no provider; because a "visible" change
      // clears the cache, the next build picks up the new visibility.
      if (layer.isVisible() && layer.getModel() != null) {
        MeasureProviderInfo measureProvider = createMeasureProviderInfo(layer);
        if (measureProvider != null) {
          result.add(measureProvider);
          aMeasuredModelsSFCT.add(layer.getModel());
        }
      }
    }
    return result;
  }

  private MeasureProviderInfo createMeasureProviderInfo(final ILcdLayer aLayer) {
    if (layerMeasureProviderFactories != null) {
      // For an asynchronous wrapper, the layer factories run inside invokeNowOnGXYLayer on the
      // layer the wrapper supplies. The one-element array carries the result out of the anonymous
      // runnable, and the wrapper itself is stored as the info's layer.
      if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
        ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aLayer;
        final MeasureProviderInfo[] info = new MeasureProviderInfo[]{null};
        wrapper.invokeNowOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run(ILcdGXYLayer aSafeGXYLayer) {
            info[0] = createLayerMeasureProviderInfo(aSafeGXYLayer, aLayer);
          }
        });
        // If no layer factory matched, control falls through to the model factories.
        if (info[0] != null) {
          return info[0];
        }
      } else {
        MeasureProviderInfo measureProviderInfo = createLayerMeasureProviderInfo(aLayer, aLayer);
        if (measureProviderInfo != null) {
          return measureProviderInfo;
        }
      }
    }
    if (modelMeasureProviderFactories != null) {
      for (ILcdModelMeasureProviderFactory factory : modelMeasureProviderFactories) {
        // The first factory that returns a provider wins; a provider made from the model is stored
        // with a null layer.
        ALcdMeasureProvider measureProvider = factory.createMeasureProvider(aLayer.getModel());
        if (measureProvider != null) {
          return new MeasureProviderInfo(measureProvider, null);
        }
      }
    }
    return null;
  }

  private MeasureProviderInfo createLayerMeasureProviderInfo(ILcdLayer aUnpackedLayer, ILcdLayer aLayer) {
    for (ILcdLayerMeasureProviderFactory layerFactory : layerMeasureProviderFactories) {
      // The view is cast to ILcdView, so the tracked view must also implement ILcdView when layer
      // factories are given. The first factory that returns a non-null provider wins.
      ALcdMeasureProvider measureProvider = layerFactory.createMeasureProvider(aUnpackedLayer, (ILcdView) layerTracker.getView());
      if (measureProvider != null) {
        return new MeasureProviderInfo(measureProvider, aLayer);
      }
    }
    return null;
  }

  /**
   * Pairs a provider with the layer it was made for, or with null when it came from a model
   * factory.
   */
  protected static class MeasureProviderInfo {
    private final ALcdMeasureProvider measureProvider;
    private final ILcdLayer layer;

    private MeasureProviderInfo(ALcdMeasureProvider aMeasureProvider, ILcdLayer aLayer) {
      measureProvider = aMeasureProvider;
      layer = aLayer;
    }

    public ALcdMeasureProvider getMeasureProvider() {
      return measureProvider;
    }

    public ILcdLayer getLayer() {
      return layer;
    }
  }

  private static class VisibilityListener implements PropertyChangeListener {
    private WeakReference<ALinViewMeasureProviderSupport> ownerRef;

    public VisibilityListener(ALinViewMeasureProviderSupport aProviderSupport) {
      ownerRef = new WeakReference<ALinViewMeasureProviderSupport>(aProviderSupport);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      ALinViewMeasureProviderSupport providerSupport = ownerRef.get();
      // Once the owner has been collected or the tracker has no view, the listener removes itself
      // from the layer that fired the event.
      if (providerSupport == null || providerSupport.layerTracker.getView() == null) {
        ((ILcdLayer) aEvent.getSource()).removePropertyChangeListener(this);
      } else if (aEvent.getPropertyName().equalsIgnoreCase("visible")) {
        providerSupport.invalidateProviders();
      }
    }

  }

  /**
   * Forwards the tracker's callbacks: the visibility listener is added to layers that are added
   * and removed from layers that are removed, and general or model invalidations reset the
   * provider cache.
   */
  private class LayerChangeTracker extends ViewLayerTracker<T> {

    @Override
    protected void onLayerAdded(ILcdLayer aLayer) {
      aLayer.addPropertyChangeListener(visibilityListener);
    }

    @Override
    protected void onLayerRemoved(ILcdLayer aLayer) {
      aLayer.removePropertyChangeListener(visibilityListener);
    }

    @Override
    protected void invalidate() {
      invalidateProviders();
    }

    @Override
    protected void onModelChanged(ILcdModel aModel) {
      invalidateForModel(aModel);
    }
  }


  /**
   * A filter is fed once per provider that returned measures, and getCollectedMeasures is called
   * after all providers have been asked.
   */
  protected interface MeasureFilter {

    void filterMeasure(ILcdPoint aPoint,
                       ILcdModelReference aPointReference,
                       Parameters aParameters,
                       TLcdISO19103Measure[] aMeasures);

    TLcdISO19103Measure[] getCollectedMeasures();
  }
}
