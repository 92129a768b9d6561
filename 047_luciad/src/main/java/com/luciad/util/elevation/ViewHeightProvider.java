package com.luciad.util.elevation;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This {@link MeasureAccess} aggregates the height providers of the layers in a view.
 */
public class ViewHeightProvider<V extends ILcdView & ILcdLayered> implements MeasureAccess {

  /**
   * Sentinel cached when no provider can be built, so an empty result is not rebuilt on every
   * call.
   */
  private static final EmptyHeightProvider NO_PROVIDER = new EmptyHeightProvider();
  /**
   * The key used to indicate if only visible layers should be used.
   */
  public static final String ONLY_VISIBLE_KEY = "onlyVisible";

  private ModelHeightProviderFactory modelHeightProviderFactory;
  private LayerHeightProviderFactory layerHeightProviderFactory;
  final Map<String, Object> properties;
  final Map<String, Object> fallbackProperties;
  private MeasureAccess cachedProvider;
  /**
   * Its lock guards the cached provider.
   */
  final ViewListenerSupport listenerSupport;

  final ViewVisibilityListener visibilityListener = new ViewVisibilityListener(this);

  /**
   * Constructs a new <code>ViewHeightProvider</code> for the view.
   *
   * @param view the view.
   */
  protected ViewHeightProvider(V view, Map<String, Object> properties, Map<String, Object> fallbackProperties) {
    this(view, null, null, properties, fallbackProperties);
  }

  /**
   * Constructs a new <code>ViewHeightProvider</code> for the view using the given
   * <code>ModelHeightProviderFactory</code>.
   *
   * @param view                         the view.
   * @param modelHeightProviderFactory   the <code>ModelHeightProviderFactory</code> used to obtain a
   *                                     <code>MeasureAccess</code> for each model in the
   *                                     view.
   * @param properties                 the properties for the <code>MeasureAccess</code> factory.
   * @param fallbackProperties          the default properties for the <code>MeasureAccess</code> factory.
   */
  public ViewHeightProvider(V view, ModelHeightProviderFactory modelHeightProviderFactory, Map<String, Object> properties, Map<String, Object> fallbackProperties) {
    this(view, null, modelHeightProviderFactory, properties, fallbackProperties);
  }

  /**
   * Constructs a new <code>ViewHeightProvider</code> for the view using the given
   * <code>LayerHeightProviderFactory</code>.
   *
   * @param view                         the view.
   * @param layerHeightProviderFactory   the <code>LayerHeightProviderFactory</code> used to obtain a
   *                                     <code>MeasureAccess</code> for each layer in the view.
   * @param properties                 the properties for the <code>MeasureAccess</code> factory.
   * @param fallbackProperties          the default properties for the <code>MeasureAccess</code> factory.
   */
  public ViewHeightProvider(V view, LayerHeightProviderFactory layerHeightProviderFactory, Map<String, Object> properties, Map<String, Object> fallbackProperties) {
    this(view, layerHeightProviderFactory, null, properties, fallbackProperties);
  }

  private ViewHeightProvider(V view, LayerHeightProviderFactory layerHeightProviderFactory, ModelHeightProviderFactory modelHeightProviderFactory, Map<String, Object> properties, Map<String, Object> fallbackProperties) {
    // Listener support must exist before the setters, since they invalidate the cache under its
    // lock.
    listenerSupport = new ViewListenerSupport(this);
    listenerSupport.setView(view);
    this.properties = properties;
    this.fallbackProperties = fallbackProperties;
    setModelHeightProviderFactory(modelHeightProviderFactory);
    setLayerHeightProviderFactory(layerHeightProviderFactory);
  }

  private void setModelHeightProviderFactory(ModelHeightProviderFactory modelHeightProviderFactory) {
    // At most one of the model and layer factories may be non-null.
    if (getLayerHeightProviderFactory() != null && modelHeightProviderFactory != null) {
      throw new IllegalArgumentException("It is not allowed to set a non-null ILcdModelHeightProviderFactory " +
                                         "and a non-null ILcdLayerHeightProviderFactory.");
    }
    // The cache is only dropped when the factory actually changes.
    if (modelHeightProviderFactory != this.modelHeightProviderFactory) {
      this.modelHeightProviderFactory = modelHeightProviderFactory;
      invalidateProvider();
    }
  }

  private void setLayerHeightProviderFactory(LayerHeightProviderFactory layerHeightProviderFactory) {
    if (getModelHeightProviderFactory() != null && layerHeightProviderFactory != null) {
      throw new IllegalArgumentException("It is not allowed to set a non-null ILcdModelHeightProviderFactory " +
                                         "and a non-null ILcdLayerHeightProviderFactory.");
    }
    if (layerHeightProviderFactory != this.layerHeightProviderFactory) {
      this.layerHeightProviderFactory = layerHeightProviderFactory;
      invalidateProvider();
    }
  }

  public ModelHeightProviderFactory getModelHeightProviderFactory() {
    return modelHeightProviderFactory;
  }

  public LayerHeightProviderFactory getLayerHeightProviderFactory() {
    return layerHeightProviderFactory;
  }

  @Override
  public double measure(ILcdPoint point) {
    MeasureAccess provider = getProvider();
    return provider != null ? provider.measure(point) : Double.NaN;
  }

  @Override
  public ILcdBounds getBounds() {
    MeasureAccess provider = getProvider();
    return (provider != null ? provider.getBounds() : null);
  }

  /**
   * Returns the cached aggregated <code>MeasureAccess</code> for this view, building it when needed.
   *
   * @return the aggregated <code>MeasureAccess</code>, or null when none is available.
   */
  private MeasureAccess getProvider() {
    // Double-checked locking on the lock of the listener support.
    MeasureAccess provider = cachedProvider;
    // The unlocked read skips locking once a provider is cached; the second check under the lock
    // keeps two threads from both building.
    if (provider == null) {
      synchronized (listenerSupport.getLock()) {
        if (cachedProvider == null) {
          MeasureAccess newProvider = buildProvider();
          cachedProvider = (newProvider != null) ? newProvider : NO_PROVIDER;
        }
        provider = cachedProvider;
      }
    }
    // The sentinel is reported as null so callers return NaN or null bounds.
    return (provider == NO_PROVIDER) ? null : provider;
  }

  final void invalidateProvider() {
    synchronized (listenerSupport.getLock()) {
      // The next measure or getBounds call rebuilds the provider.
      cachedProvider = null;
    }
  }

  /**
   * Builds the aggregation of the <code>MeasureAccess</code> of each layer in the view, created by the layer
   * factory or else by the model factory.
   * <p/>
   * The {@link #ONLY_VISIBLE_KEY 'onlyVisible'} property is used to indicate if only visible layers should be used.
   *
   * @return the aggregated <code>MeasureAccess</code> for this view.
   */
  private MeasureAccess buildProvider() {
    List<ILcdLayer> layers = new ArrayList<>();
    listenerSupport.getLayers(layers);

    List<MeasureAccess> providers = new ArrayList<>();
    // Layers are walked from last to first, so later layers come first in the combined provider.
    for (int i = layers.size() - 1; i >= 0; i--) {
      ILcdLayer layer = layers.get(i);
      // Each layer gets fresh copies because the factories remove the properties they consume.
      Map<String, Object> props = PropertyMaps.copyOf(properties);
      Map<String, Object> defaultProps = PropertyMaps.copyOf(fallbackProperties);

      boolean onlyVisible = true;
      if (PropertyMaps.containsProperty(ONLY_VISIBLE_KEY, props, defaultProps)) {
        Boolean propValue = (Boolean) PropertyMaps.remove(ONLY_VISIBLE_KEY, props, defaultProps);
        // A null value in the maps keeps the default of using only visible layers.
        onlyVisible = (propValue != null) ? propValue : true;
      }

      if (!onlyVisible || layer.isVisible()) {
        MeasureAccess provider = createLayerProvider(layer, (ILcdView) listenerSupport.getView(), props, defaultProps);
        if (provider == null) {
          // The model factory is used only when the layer factory yields no provider.
          provider = createModelProvider(layer.getModel(), props, defaultProps);
        }
        if (provider != null) {
          providers.add(provider);
        }
      }
    }

    return HeightProviders.combine(providers);
  }

  final MeasureAccess createModelProvider(ILcdModel model, Map<String, Object> props, Map<String, Object> defaultProps) {
    try {
      ModelHeightProviderFactory factory = getModelHeightProviderFactory();
      return (factory != null) ? factory.createModelHeightProvider(model, props, defaultProps) : null;
    } catch (IllegalArgumentException _ex) {
      // Models the factory can't handle get no provider
      return null;
    }
  }

  private MeasureAccess createLayerProvider(ILcdLayer layer, ILcdView view, Map<String, Object> props, Map<String, Object> defaultProps) {
    try {
      LayerHeightProviderFactory factory = getLayerHeightProviderFactory();
      return (factory != null) ? factory.createLayerHeightProvider(layer, view, props, defaultProps) : null;
    } catch (IllegalArgumentException _ex) {
      // Layers the factory can't handle get no provider
      return null;
    }
  }

}
