package com.luciad.internal.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.MeasureSettings;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract utility base {@link com.luciad.util.measure.MeasureProvider} implementation that uses in view added {@link ILcdModelMeasureProviderFactory}
 * and {@link ILcdLayerMeasureProviderFactory} instances to gather all {@link MeasureProvider} instances in a {@link Layered}.
 * <p>
 * This class provides on-the-fly caching of these providers per view, and invalidates the cache if visibility or models of layers change.
 * </p>
 * <p>
 * Transforming a point into a sample density is defined by implementations.
 * </p>
 * <p>
 * This measure provider can be configured to collect all results in a map (resulting in a single result for any unit kind)
 * , or be configured to store them in a list. To choose, use {@link #setUniqueResults(boolean)}.
 * </p>
 * <p>
 * By default, the provider computes a sample density if no resolution is present in the {@link MeasureSettings}.
 * That value is then passed along, for collection of results.
 * </p>
 *
 * @param <T> The {@link Layered} that is used to obtain the providers from.
 */
public abstract class ViewMeasureProvider<T extends ILcdLayered> extends MeasureProvider {

  private final Iterable<? extends ILcdModelMeasureProviderFactory> modelFactories;
  private final Iterable<? extends ILcdLayerMeasureProviderFactory> layerFactories;

  /**
   * Lazily built cache; null means it must be rebuilt. It is read and written only under the
   * viewHolder lock.
   */
  private List<ProviderEntry> providers;
  /**
   * Models of the layers that contributed a provider; a change to any of them invalidates the
   * cache.
   */
  private Set<ILcdModel> models = new HashSet<ILcdModel>();

  private boolean uniqueResults = true;
  private SampleMode sampleMode = SampleMode.VIEW_SAMPLE_DENSITY;

  final ViewCacheInvalidator viewHolder;
  /**
   * viewHolder attaches this listener to each added layer, so a visibility change clears the
   * cache.
   */
  final ModelVisibilityListener listener = new ModelVisibilityListener(this);

  /**
   * Create new instance of {@link ViewMeasureProvider}. Layer factories
   * are used to fetch measurements from a layer itself, and will be used by
   * default. If no factory returns a provider for the given layer, the model
   * factories will be used to fetch a provider suitable for the model that
   * is used by the layer.
   *
   * @param view           The view to use.
   * @param modelFactories Model measure provider factories
   * @param layerFactories Layer measure provider factories
   */
  protected ViewMeasureProvider(T view, Iterable<? extends ILcdModelMeasureProviderFactory> modelFactories, Iterable<? extends ILcdLayerMeasureProviderFactory> layerFactories) {
    this.modelFactories = modelFactories;
    this.layerFactories = layerFactories;
    // The listener field is already set by its initializer at this point, so layer callbacks
    // triggered through setView can attach it.
    this.viewHolder = new ViewCacheInvalidator(this);
    this.viewHolder.setView(view);
  }

  public boolean isUniqueResults() {
    return this.uniqueResults;
  }

  public void setUniqueResults(boolean aUniqueResults) {
    uniqueResults = aUniqueResults;
  }

  public SampleMode getSampleMode() {
    return this.sampleMode;
  }

  public void setSampleMode(SampleMode mode) {
    this.sampleMode = mode;
  }

  public T getView() {
    return this.viewHolder.getView();
  }

  @Override
  public TLcdISO19103Measure[] measure(ILcdPoint srcPoint, ILcdModelReference pRef, MeasureSettings settings) {
    // Returns null only when a computed density is NaN; in that case no provider is queried.
    settings = applySampleDensity(settings, srcPoint, pRef);
    if (settings == null) {
      return new TLcdISO19103Measure[0];
    }
    return collectFrom(srcPoint, pRef, settings, createResultCollector());
  }

  /**
   * A new collector per call. Unique mode keeps only the last measure of each unit kind.
   */
  public final ResultCollector createResultCollector() {
    if (uniqueResults) {
      return new MapResultCollector(this);
    }
    else {
      return new ListResultCollector(this);
    }
  }

  /**
   * Settings come back unchanged when a resolution is already set or the mode is MOST_DETAILED.
   */
  protected final MeasureSettings applySampleDensity(MeasureSettings settings, ILcdPoint srcPoint, ILcdModelReference pRef) {
    if (Double.isNaN(settings.getResolution())) {
      if (getSampleMode() == SampleMode.VIEW_SAMPLE_DENSITY) {
        T view = this.viewHolder.getView();
        double sample = computeSampleDensity(srcPoint, pRef, view);
        if (Double.isNaN(sample)) {
          return null;
        }
        settings = settings.toBuilder().resolution(sample).build();
      }
    }
    return settings;
  }

  /**
   * Calculate the sample density for the given point in the reference system, and view.
   *
   * @param srcPoint The point.
   * @param pRef     The Model reference of the point.
   * @param view     The view.
   * @return The sample density at the specified point, or NaN, if no result can be found.
   */
  protected abstract double computeSampleDensity(ILcdPoint srcPoint, ILcdModelReference pRef, T view);

  private TLcdISO19103Measure[] collectFrom(ILcdPoint srcPoint, ILcdModelReference pRef,
                                            MeasureSettings settings, ResultCollector collector) {
    // The list is read outside the lock. invalidate() only replaces the field, so this loop keeps
    // iterating the list it already has.
    List<ProviderEntry> providerEntries = getProviders();
    for (ProviderEntry entry : providerEntries) {
      if (entry != null) {
        final TLcdISO19103Measure[] measures = entry.getProvider().measure(srcPoint, pRef, settings);
        // Providers come in layer order, so with unique results a later layer overrides an earlier
        // one for the same unit kind.
        if (measures != null && measures.length > 0) {
          collector.collect(srcPoint, pRef, settings, measures);
        }
      }
    }
    return collector.toArray();
  }

  protected final List<ProviderEntry> getProviders() {
    // Building the list also fills models, the set that onModelChanged checks.
    synchronized (this.viewHolder.getLock()) {
      if (this.providers == null) {
        this.providers = createProviders(models);
      }
      return this.providers;
    }
  }

  final void invalidate() {
    synchronized (this.viewHolder.getLock()) {
      this.providers = null;
      // models is cleared together with providers, so only models from the next build can trigger
      // invalidation.
      this.models.clear();
    }
  }

  final void onModelChanged(ILcdModel aModel) {
    synchronized (this.viewHolder.getLock()) {
      // Changes to models that no cached provider uses are ignored.
      if (models.contains(aModel)) {
        invalidate();
      }
    }
  }

  private List<ProviderEntry> createProviders(Set<ILcdModel> models) {
    List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    viewHolder.getLayers(layers);
    List<ProviderEntry> list = new ArrayList<ProviderEntry>();
    for (int i = 0; i < layers.size(); i++) {
      ILcdLayer layer = (ILcdLayer) layers.get(i);
      // Hidden layers and layers without a model contribute nothing, and a model is tracked only
      // once it yields an entry.
      if (layer.isVisible() && layer.getModel() != null) {
        ProviderEntry entry = createProvider(layer);
        if (entry != null) {
          list.add(entry);
          models.add(layer.getModel());
        }
      }
    }
    return list;
  }

  /**
   * Layer factories take precedence over model factories, and the first non-null provider wins.
   * For a PaintableLayer, the lookup runs in a callback that receives the painted layer and
   * reports back through holder; if holder is still null afterwards, model factories are tried.
   */
  private ProviderEntry createProvider(final ILcdLayer aLayer) {
    if (layerFactories != null) {
      if (aLayer instanceof PaintableLayer) {
        PaintableLayer layer = (PaintableLayer) aLayer;
        final ProviderEntry[] holder = new ProviderEntry[]{null};
        layer.cancelPaintRequest(new LayerProviderCallback(this, holder, aLayer));
        if (holder[0] != null) {
          return holder[0];
        }
      }
      else {
        ProviderEntry preResult = createLayerProvider(aLayer, aLayer);
        if (preResult != null) {
          return preResult;
        }
      }
    }
    if (modelFactories != null) {
      for (ILcdModelMeasureProviderFactory fac : modelFactories) {
        MeasureProvider provider = fac.createMeasureProvider(aLayer.getModel());
        if (provider != null) {
          // Entries built from the model have no layer.
          return new ProviderEntry(provider, null);
        }
      }
    }
    return null;
  }

  /**
   * Factories see paintedLayer, while the entry records annotatedLayer. layerFactories must be
   * non-null here, which every caller checks first.
   */
  final ProviderEntry createLayerProvider(ILcdLayer paintedLayer, ILcdLayer annotatedLayer) {
    for (ILcdLayerMeasureProviderFactory fac : layerFactories) {
      // The view must be a ILcdView at runtime; otherwise this cast throws.
      MeasureProvider provider = fac.createMeasureProvider(paintedLayer, (ILcdView) viewHolder.getView());
      if (provider != null) {
        return new ProviderEntry(provider, annotatedLayer);
      }
    }
    return null;
  }

}
