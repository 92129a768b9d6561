/*
 * Tracks the map components of the environment and holds the current model contexts to customize,
 * along with the map component they came from. The constructor registers a workspace listener and
 * a property listener on the combined map manager. attachListeners and detachListeners add and
 * remove the per-component layer and view listeners. Contexts are built one per layer, pairing the
 * layer's model, the layer and the component's main view. setContexts replaces the stored state
 * and then calls onContextsChanged, and dispose unregisters the listeners.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.internal.samples.lucy.frontend.mapcentric.modelcustomizer.ModelCustomizerSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.context.ModelContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Listens to the map components of a Lucy environment and keeps the model contexts to customize.
 */
public abstract class CustomizerManager {

  final ILcyLucyEnv lucyEnv;

  private final WorkspaceListener workspaceListener;
  private final PropertyListener propertyListener;
  private LayerListener layerListener;
  private ViewListener viewListener;

  private ModelContext[] contexts = null;
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> customizerLayer = null;

  protected CustomizerManager(ILcyLucyEnv aLucyEnv) {

    lucyEnv = aLucyEnv;

    workspaceListener = new WorkspaceListener( this );
    lucyEnv.getCombinedMapManager().addMapManagerListener( workspaceListener, true );

    propertyListener = new PropertyListener( this );
    lucyEnv.getCombinedMapManager().addPropertyChangeListener( propertyListener );
  }

  /**
   * Removes both manager listeners, then detaches per-component listeners from each component the
   * manager currently lists.
   */
  public void dispose() {
    TLcyCombinedMapManager mapViews = lucyEnv.getCombinedMapManager();
    mapViews.removeMapManagerListener( workspaceListener );
    mapViews.removePropertyChangeListener( propertyListener );
    for ( ILcyGenericMapComponent mapComponent : mapViews.getMapComponents() ) {
      detachListeners( mapComponent );
    }
  }

  final void attachListeners( ILcyGenericMapComponent<?, ?> aMapComponent ) {
    // Created lazily, with one instance shared by all components, so that detachListeners can
    // remove the same instance.
    if ( layerListener == null ) {
      layerListener = new LayerListener( this );
    }
    aMapComponent.addPropertyChangeListener( layerListener );
    if ( viewListener == null ) {
      viewListener = new ViewListener( this );
    }
    ILcdView mapView = aMapComponent.getMainView();
    // Only layered main views receive the view listener; other components get just the property
    // listener.
    if ( mapView instanceof ILcdLayered ) {
      ( (ILcdLayered) mapView ).addViewListener( viewListener );
    }
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  final void detachListeners( ILcyGenericMapComponent<?, ?> aMapComponent ) {
    // Both null checks make a detach before any attach a no-op.
    if ( layerListener != null ) {
      aMapComponent.removePropertyChangeListener( layerListener );
    }
    ILcdView mapView = aMapComponent.getMainView();
    if ( mapView instanceof ILcdLayered ) {
      if ( viewListener != null ) {
        ( (ILcdLayered) mapView ).removeViewListener( viewListener );
      }
    }
  }

  private void startCustomizer( final ModelContext[] aContexts, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayerMapComponent ) {
    // The ContextUpdater given here calls setContexts with the same contexts and component once it
    // is run.
    ModelCustomizerSupport.get( lucyEnv ).execute( aContexts, new ContextUpdater( this, aContexts, aLayerMapComponent ) );
  }

  final void setContexts( ModelContext[] aContexts, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayerMapComponent ) {
    // Both fields are set before the callback, so onContextsChanged sees matching values from
    // getContexts and getCustomizerLayer.
    contexts = aContexts;
    customizerLayer = aLayerMapComponent;

    onContextsChanged( aContexts );
  }

  /**
   * Null until setContexts is first called, and null whenever the stored contexts were null.
   */
  public ModelContext[] getContexts() {
    return contexts;
  }

  public ModelContext[] getContextsFor( ILcyGenericMapComponent<?, ?> aMapCompoonent ) {
    // Builds a fresh array from the component's current layers each call; it does not return the
    // stored contexts.
    return createContexts( aMapCompoonent );
  }

  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getCustomizerLayer() {
    return customizerLayer;
  }

  protected abstract void onContextsChanged( ModelContext[] aContexts );

  protected abstract void onContextChanged( ModelContext aContext );

  protected abstract void onCustomizerReady( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ModelContext[] aContexts );

  final ModelContext[] createContexts( ILcyGenericMapComponent<?, ?> aMapComponent ) {
    List<? extends ILcdLayer> layers;
    // A null component yields an empty layer list, and contextsOf then returns null.
    if ( aMapComponent != null ) {
      layers = aMapComponent.getLayers();
    } else {
      layers = new ArrayList<ILcdLayer>();
    }

    return contextsOf( layers, aMapComponent );
  }

  private ModelContext[] contextsOf( Collection<? extends ILcdLayer> aLayers, ILcyGenericMapComponent<?, ?> aMapComponent ) {
    return aMapComponent != null ? contextsIn( aLayers, aMapComponent.getMainView() ) : null;
  }

  private ModelContext[] contextsIn( Collection<? extends ILcdLayer> aLayers, ILcdView aMapView ) {
    // An empty layer list gives null, not an empty array. A component with three layers gives
    // three contexts in layer order, all sharing its main view.
    if ( !aLayers.isEmpty() ) {
      List<ModelContext> contexts = new ArrayList<ModelContext>();
      for ( ILcdLayer layer : aLayers ) {
        contexts.add( new ModelContext( layer.getModel(), layer, aMapView ) );
      }
      return contexts.toArray( new ModelContext[0] );
    } else {
      return null;
    }
  }

}
