package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.addons.previewer.PreviewHelper.LayerFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.TLcdLayeredEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Starts or clears the track preview when the add-on's application pane is activated or
 * deactivated. It also creates or removes simulators as layers are added to or removed from the
 * map view.
 */
final class PreviewMediator {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyPreviewAddOn.class );

  private final TrackPreviewMediator support;
  private final ILcyLucyEnv fLucyEnv;
  private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // During decoding the state is restored through registerSimulatorModel, so pane changes are
      // ignored.
      if ( fLucyEnv.getWorkspaceManager().isDecodingWorkspace() ) {
        return;
      }
      if ( "applicationPaneActive".equals( evt.getPropertyName() ) ) {
        if ( (Boolean) evt.getNewValue() ) {
          support.init();
        } else {
          support.removeAll( true );
        }
      }
    }
  };
  private final TLcyPreviewAddOn fPreviewAddOn;
  private ILcdLayered fView;
  private ILcdLayeredListener fLayeredListener;

  PreviewMediator( PreviewSimulatorManager aSimulatorModelManager, ILcyLucyEnv aLucyEnv, TLcyPreviewAddOn aPreviewAddOn, ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> aMapComponent, LayerFactory aLayerFactory ) {
    fPreviewAddOn = aPreviewAddOn;
    support = new TrackPreviewMediator( aLucyEnv, aPreviewAddOn, aSimulatorModelManager, aMapComponent, aLayerFactory );
    aPreviewAddOn.addPropertyChangeListener( propertyListener );
    fLucyEnv = aLucyEnv;
    registerViewListener( aMapComponent.getMainView() );
  }

  /**
   * Decoding-only constructor: reuses a restored TrackPreviewMediator instead of creating one.
   */
  PreviewMediator( TrackPreviewMediator aSupport, ILcyLucyEnv aLucyEnv, TLcyPreviewAddOn aPreviewAddOn ) {
    TLinCheck.checkTrue( aLucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding" );
    fPreviewAddOn = aPreviewAddOn;
    fLucyEnv = aLucyEnv;
    this.support = aSupport;
    aPreviewAddOn.addPropertyChangeListener( propertyListener );
    registerViewListener( (ILcdLayered) aSupport.getMapComponent().getMainView() );
  }

  private void registerViewListener( ILcdLayered aView ) {
    //support the creation and removal of tracks on layer add/remove
    fView = aView;
    fLayeredListener = new ILcdLayeredListener() {
      @Override
      public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
        // Layers added while decoding or while the pane is inactive get no simulator here. They
        // are handled when init runs on activation.
        if ( fLucyEnv.getWorkspaceManager().isDecodingWorkspace() || !fPreviewAddOn.isApplicationPaneActive() ) {
          return;//TODO We do not differentiate between enable/disable. What about renaming?
        }
        switch ( aEvent.getID() ) {
        // All other event IDs are ignored.
        case 3: // layer added
          support.createSimulatorForLayer( aEvent.getLayer() );
          break;
        case 5: // layer removed
          support.removeLayer( aEvent.getLayer(), true );
          break;
        }
      }
    };
    aView.addLayeredListener( fLayeredListener );
  }

  ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> getMapComponent() {
    return support.getMapComponent();
  }

  /**
   * Returns the simulator model for a given layer or <code>null</code> if the given layer does not have a simulator
   * model controlling it.
   *
   * @param aLayer the layer for which to return the corresponding simulator model
   *
   * @return the simulator model controlling the given layer or <code>null</code>
   *
   * @see #getLayer(ILcdSimulatorModel)
   */
  ILcdSimulatorModel getSimulatorModel( ILcdLayer aLayer ) {
    return support.findSimulatorModel( aLayer );
  }

  /**
   * Returns a static layer for a given simulator model or <code>null</code> if the model has no corresponding layer.
   *
   * @see #getSimulatorModel(com.luciad.view.ILcdLayer)
   */
  ILcdLayer getLayer( ILcdSimulatorModel aSimulatorModel ) {
    return support.getStaticLayer( aSimulatorModel );
  }

  void reset() {
    support.refreshTrackLayers();
  }

  /**
   * Release the resources allocated by the preview component.
   */
  void dispose() {
    // After this the mediator no longer reacts to pane activation or to layer changes on the view.
    fView.removeLayeredListener( fLayeredListener );
    support.dispose();
    fPreviewAddOn.removePropertyChangeListener( propertyListener );
  }

  /**
   * Initializes the preview.
   */
  void init() {
    support.init();
  }

  TrackPreviewMediator getSupport() {
    // Exposed only while encoding, so the live support object can be saved.
    TLinCheck.checkTrue( fLucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding" );
    return support;
  }

  void registerSimulatorModel( ILcdLayer aStaticLayer, ILcdSimulatorModel aSimulatorModel, List<ILcdLayer> aTrackLayers ) {
    // Used during decoding to reattach a restored static layer, simulator model and track layers.
    support.restoreLayers( aStaticLayer, aSimulatorModel, aTrackLayers );
  }

}
