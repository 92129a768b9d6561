package com.luciad.util.height;

import com.luciad.internal.util.height.ViewLayerTracker;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The {@link com.luciad.util.height.ILcdHeightProvider height provider}
 * implementation for {@link ILcdView views}.
 * <p/>
 * It uses an {@link ILcdModelHeightProviderFactory} or {@link
 * ILcdLayerHeightProviderFactory} to create height providers for {@link
 * ILcdLayer layers} and uses these layer height providers to retrieve the
 * height
 * for a point in model coordinates.
 *
 * @see ILcdModelHeightProviderFactory
 * @see ILcdLayerHeightProviderFactory
 */
public class TLcdViewHeightProvider<S extends ILcdView & ILcdLayered> implements ILcdHeightProvider {

  /**
   * Shared sentinel that marks "computed, but nothing available", so that an empty result is not
   * recomputed on every call.
   */
  private static final NullHeightProvider NULL_PROVIDER = new NullHeightProvider();

  /**
   * {@link Boolean Boolean} property which is {@link Boolean#TRUE true} if only
   * the <em>visible</em> {@link com.luciad.view.ILcdLayer#isVisible() layers}
   * are considered when computing the height and which is {@link Boolean#FALSE false} if all
   * {@link com.luciad.view.ILcdLayer layers} are considered.
   */
  public static final String KEY_ONLY_VISIBLE = "onlyVisible";

  private ILcdModelHeightProviderFactory modelHeightProviderFactory;
  private ILcdLayerHeightProviderFactory layerHeightProviderFactory;

  private final Map<String, Object> requiredProperties;
  private final Map<String, Object> optionalProperties;

  private volatile ILcdHeightProvider heightProvider;
  private final LayerTracker layerTracker;

  /**
   * The listener holds this provider only weakly, so the layers it is registered on do not keep
   * the provider reachable.
   */
  private final WeakVisibilityListener visibilityListener = new WeakVisibilityListener( this );

  /**
   * Creates a new view height provider.
   *
   * @param aView                  the view of which the height needs to be
   *                               retrieved.
   * @param aRequiredProperties    the properties which need to be taken into
   *                               account when creating a height provider.
   * @param aOptionalProperties    the properties which do not need to be taken
   *                               into account when creating a height provider.
   */
  protected TLcdViewHeightProvider( S aView,
                                    Map<String, Object> aRequiredProperties,
                                    Map<String, Object> aOptionalProperties ) {
    this( aView, null, null, aRequiredProperties, aOptionalProperties );
  }

  /**
   * Creates a new view height provider.
   *
   * @param aView                        the view of which the height needs to
   *                                     be retrieved.
   * @param aModelHeightProviderFactory  the factory for creating height
   *                                     providers.
   * @param aRequiredProperties          the properties which need to be taken
   *                                     into account when creating a height
   *                                     provider.
   * @param aOptionalProperties          the properties which do not need to be
   *                                     taken into account when creating a
   *                                     height provider.
   */
  public TLcdViewHeightProvider( S aView,
                                 ILcdModelHeightProviderFactory aModelHeightProviderFactory,
                                 Map<String, Object> aRequiredProperties,
                                 Map<String, Object> aOptionalProperties ) {
    this( aView, null, aModelHeightProviderFactory, aRequiredProperties, aOptionalProperties );
  }

  /**
   * Creates a new view height provider.
   *
   * @param aView                        the view of which the height needs to
   *                                     be retrieved.
   * @param aLayerHeightProviderFactory  the factory for creating height
   *                                     providers.
   * @param aRequiredProperties          the properties which need to be taken
   *                                     into account when creating a height
   *                                     provider.
   * @param aOptionalProperties          the properties which do not need to be
   *                                     taken into account when creating a
   *                                     height provider.
   */
  public TLcdViewHeightProvider( S aView,
                                 ILcdLayerHeightProviderFactory aLayerHeightProviderFactory,
                                 Map<String, Object> aRequiredProperties,
                                 Map<String, Object> aOptionalProperties ) {
    this( aView, aLayerHeightProviderFactory, null, aRequiredProperties, aOptionalProperties );
  }

  /**
   * Creates a new view height provider.
   *
   * @param aView                        the view of which the height needs to
   *                                     be retrieved.
   * @param aLayerHeightProviderFactory  the factory for creating height providers.
   * @param aModelHeightProviderFactory  the factory for creating height providers.
   * @param aRequiredProperties          the properties which need to be taken
   *                                     into account when creating a height
   *                                     provider.
   * @param aOptionalProperties          the properties which do not need to be
   *                                     taken into account when creating a
   *                                     height provider.
   */
  private TLcdViewHeightProvider( S aView,
                                  ILcdLayerHeightProviderFactory aLayerHeightProviderFactory,
                                  ILcdModelHeightProviderFactory aModelHeightProviderFactory,
                                  Map<String, Object> aRequiredProperties,
                                  Map<String, Object> aOptionalProperties ) {
    layerTracker = new LayerTracker();
    // The view is registered with the tracker before the factories are set, so invalidation has a
    // lock to synchronize on.
    layerTracker.setView( aView );
    requiredProperties = aRequiredProperties;
    optionalProperties = aOptionalProperties;
    setModelHeightProviderFactory( aModelHeightProviderFactory );
    setLayerHeightProviderFactory( aLayerHeightProviderFactory );
  }

  /**
   * Changes the height provider factory.
   * <p/>
   * This will invalidate any previously computed height providers.
   *
   * @param aModelHeightProviderFactory the factory for creating height
   *                                    providers for models.
   */
  private void setModelHeightProviderFactory( ILcdModelHeightProviderFactory aModelHeightProviderFactory ) {
    // At most one of the two factories may be non-null.
    if ( getLayerHeightProviderFactory() != null && aModelHeightProviderFactory != null ) {
      throw new IllegalArgumentException( "It is not allowed to set a non-null ILcdModelHeightProviderFactory and a non-null ILcdLayerHeightProviderFactory." );
    }
    // Setting the same factory again leaves the cached provider in place.
    if ( aModelHeightProviderFactory != modelHeightProviderFactory ) {
      this.modelHeightProviderFactory = aModelHeightProviderFactory;
      invalidateHeightProvider();
    }
  }

  /**
   * Changes the height provider factory.
   * <p/>
   * This will invalidate any previously computed height providers.
   *
   * @param aLayerHeightProviderFactory the factory for creating height
   *                                    providers for layers.
   */
  private void setLayerHeightProviderFactory( ILcdLayerHeightProviderFactory aLayerHeightProviderFactory ) {
    if ( getModelHeightProviderFactory() != null && aLayerHeightProviderFactory != null ) {
      throw new IllegalArgumentException( "It is not allowed to set a non-null ILcdModelHeightProviderFactory and a non-null ILcdLayerHeightProviderFactory." );
    }
    if ( aLayerHeightProviderFactory != layerHeightProviderFactory ) {
      this.layerHeightProviderFactory = aLayerHeightProviderFactory;
      invalidateHeightProvider();
    }
  }

  /**
   * Returns the height provider factory.
   *
   * @return the height provider factory.
   *
   * @see #setModelHeightProviderFactory(ILcdModelHeightProviderFactory)
   */
  public ILcdModelHeightProviderFactory getModelHeightProviderFactory() {
    return modelHeightProviderFactory;
  }

  /**
   * Returns the height provider factory.
   *
   * @return the height provider factory.
   *
   * @see #setLayerHeightProviderFactory(ILcdLayerHeightProviderFactory)
   */
  public ILcdLayerHeightProviderFactory getLayerHeightProviderFactory() {
    return layerHeightProviderFactory;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * When this method is invoked for the first time, a height
   * provider is computed based on the layers and models inside the view.
   * <p/>
   * Each layer for which a height provider can be created, is considered when
   * computing the height, though layers {@link com.luciad.view.ILcdLayer#isVisible() invisible}
   * can be ignored if
   * the extra {@code onlyVisible} property is {@link Boolean#TRUE true}
   * (see {@link #KEY_ONLY_VISIBLE}).
   * <p/>
   * Unless the layers or their models are changed on the view, or the
   * visibility of a layer changes, the layer height providers stay the same.
   *
   * @param aPoint a point in model coordinates.
   * @return the height or {@link Double#NaN NaN} when no height provider can be
   *         created or when the height provider returns {@link Double#NaN NaN}.
   */
  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    ILcdHeightProvider provider = getHeightProvider();
    return provider != null ? provider.retrieveHeightAt( aPoint ) : Double.NaN;
  }

  /**
   * {@inheritDoc}
   *
   * @return the bounds of a composite height provider that contains all layer
   *         height providers or null if no height provider could be
   *         created for the view.
   */
  @Override
  public ILcdBounds getBounds() {
    ILcdHeightProvider provider = getHeightProvider();
    return provider != null ? provider.getBounds() : null;
  }

  /**
   * The height provider for the view.
   * <p/>
   * This is not a provider corresponding to a single model element under a
   * certain
   * point in the view, but a provider collecting the height providers created
   * for each layer.
   * <p/>
   * It will return null if no height provider could be created for the
   * layers and their models.
   *
   * @return the height provider for the view.
   */
  private ILcdHeightProvider getHeightProvider() {
    // Double-checked locking: the field is read once outside the lock and then checked again
    // inside it, so only one thread computes the provider.
    ILcdHeightProvider heightProvider = this.heightProvider;
    if ( heightProvider == null ) {
      synchronized ( layerTracker.getLock() ) {
        if ( this.heightProvider == null ) {
          ILcdHeightProvider newHeightProvider = computeHeightProvider();
          // A null result is stored as NULL_PROVIDER, so the empty state is cached just like a
          // real provider.
          this.heightProvider = newHeightProvider == null ? NULL_PROVIDER : newHeightProvider;
        }
        heightProvider = this.heightProvider;
      }
    }
    // The sentinel never leaves this method; callers see null instead.
    return heightProvider == NULL_PROVIDER ? null : heightProvider;
  }

  /**
   * Invalidate the fact that the height provider was computed before.
   * <p/>
   * After this method completes, the next call to {@link #retrieveHeightAt(ILcdPoint)}
   * or {@link #getBounds()} will recompute the height provider.
   */
  private void invalidateHeightProvider() {
    synchronized ( layerTracker.getLock() ) {
      // Clearing the field under the same lock as the computation means a stale provider cannot be
      // stored after an invalidation.
      heightProvider = null;
    }
  }

  /**
   * Computes the height provider for the view.
   *
   * @return a composite height provider containing all layer height providers.
   */
  private ILcdHeightProvider computeHeightProvider() {
    List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    layerTracker.getLayers( layers );

    List<ILcdHeightProvider> height_providers = new ArrayList<ILcdHeightProvider>();

    // Layers are walked from last to first, so the composite gets the later layers first.
    for ( int i = layers.size() - 1; i >= 0; i-- ) {
      ILcdLayer layer = layers.get( i );
      // Each layer gets its own copy because factories verify the required properties they are
      // given.
      Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( this.requiredProperties );
      boolean onlyVisible = true;
      if ( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_ONLY_VISIBLE, requiredProperties, optionalProperties ) ) {
        Boolean onlyVisibleBoolean = (Boolean) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_ONLY_VISIBLE, requiredProperties, optionalProperties );
        // An onlyVisible value that is missing or null counts as true, so invisible layers are
        // skipped by default.
        onlyVisible = onlyVisibleBoolean == null ? true : onlyVisibleBoolean;
      }

      if ( !onlyVisible || layer.isVisible() ) {
        ILcdHeightProvider heightProvider = createHeightProvider( layer, layerTracker.getView(), requiredProperties, optionalProperties );
        // The model factory is the fallback when no layer factory is set or it returns null; the
        // two factories are never both set.
        if ( heightProvider == null ) {
          ILcdModel model = layer.getModel();
          heightProvider = createHeightProvider( model, requiredProperties, optionalProperties );
        }
        if ( heightProvider != null ) {
          height_providers.add( heightProvider );
        }
      }
    }
    return TLcdCompositeHeightProvider.createCompositeHeightProvider( height_providers );
  }

  /**
   * Creates a height provider for the given model using the model height
   * provider factory and returns null if no height provider could be created.
   *
   * @param aModel                 the model.
   * @param aRequiredProperties    the properties which need to be taken into
   *                               account when creating a height provider.
   * @param aOptionalProperties    the properties which do not need to be taken
   *                               into account when creating a height provider.
   * @return a height provider for the given model, or null.
   */
  private ILcdHeightProvider createHeightProvider( ILcdModel aModel,
                                                   Map<String, Object> aRequiredProperties,
                                                   Map<String, Object> aOptionalProperties ) {
    try {
      ILcdModelHeightProviderFactory modelHeightProvider = getModelHeightProviderFactory();
      return modelHeightProvider != null ? modelHeightProvider.createHeightProvider( aModel, aRequiredProperties, aOptionalProperties ) : null;
    } catch ( IllegalArgumentException e ) {
      return null;
    }
  }

  /**
   * Creates a height provider for the given layer using the layer height
   * provider factory and returns null if no height provider could be created.
   *
   * @param aLayer                 the layer.
   * @param aView                  the view of the layer.
   * @param aRequiredProperties    the properties which need to be taken into
   *                               account when creating a height provider.
   * @param aOptionalProperties    the properties which do not need to be taken
   *                               into account when creating a height provider.
   * @return a height provider for the given layer, or null.
   */
  private ILcdHeightProvider createHeightProvider( ILcdLayer aLayer,
                                                   ILcdView aView,
                                                   Map<String, Object> aRequiredProperties,
                                                   Map<String, Object> aOptionalProperties ) {
    try {
      ILcdLayerHeightProviderFactory layerHeightProvider = getLayerHeightProviderFactory();
      return layerHeightProvider != null ? layerHeightProvider.createHeightProvider( aLayer, aView, aRequiredProperties, aOptionalProperties ) : null;
    } catch ( IllegalArgumentException e ) {
      return null;
    }
  }

  private static class WeakVisibilityListener implements PropertyChangeListener {

    private WeakReference<TLcdViewHeightProvider> providerRef;

    public WeakVisibilityListener( TLcdViewHeightProvider aProvider ) {
      providerRef = new WeakReference<TLcdViewHeightProvider>( aProvider );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      TLcdViewHeightProvider provider = providerRef.get();
      // Once the provider has been collected or its view is gone, the listener removes itself from
      // the layer that fired the event.
      if ( provider == null || provider.layerTracker.getView() == null ) {
        final ILcdLayer layer = (ILcdLayer) aEvent.getSource();
        layer.removePropertyChangeListener( this );
      } else {
        // Only visibility changes invalidate the cached provider; other layer property changes are
        // ignored.
        if ( aEvent.getPropertyName().equalsIgnoreCase( "visible" ) ) {
          provider.invalidateHeightProvider();
        }
      }
    }
  }

  private class LayerTracker extends ViewLayerTracker<S> {

    @Override
    protected void onLayerAdded( ILcdLayer aLayer ) {
      aLayer.addPropertyChangeListener( visibilityListener );
    }

    @Override
    protected void onLayerRemoved( ILcdLayer aLayer ) {
      aLayer.removePropertyChangeListener( visibilityListener );
    }

    @Override
    protected void invalidate() {
      invalidateHeightProvider();
    }

    @Override
    protected void onModelChanged( ILcdModel aModel ) {
      // A throwaway provider is built only to test whether the changed model gives heights;
      // invalidation happens only when it does.
      Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( TLcdViewHeightProvider.this.requiredProperties );
      ILcdHeightProvider heightProvider = createHeightProvider( aModel, requiredProperties, optionalProperties );
      if ( heightProvider != null ) {
        invalidateHeightProvider();
      }
    }
  }

  private static class NullHeightProvider implements ILcdHeightProvider {
    // Returns NaN because we have no information on the layers/heights in the view.
    @Override
    public double retrieveHeightAt( ILcdPoint aPoint ) {
      return Double.NaN;
    }

    // There are no bounds because we cannot provide a height anywhere.
    @Override
    public ILcdBounds getBounds() {
      return null;
    }
  }
}
