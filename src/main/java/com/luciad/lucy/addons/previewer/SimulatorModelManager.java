package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the list of simulator models and the track layers created for each one in a single GXY
 * view. Track layers exist only while a view is bound and the application pane is active. The list
 * of models is kept even while their layers are not shown.
 */
final class SimulatorModelManager {

  private final ILcyLucyEnv fLucyEnv;
  private final TLcyPreviewAddOn fPreviewAddOn;
  // Track layers created for each simulator model
  private final Map<ILcdSimulatorModel, List<ILcdLayer>> trackLayersByModel = new HashMap<>();
  // List of all the simulator models managed by the PreviewAddOn
  private final List<ILcdSimulatorModel> simulatorModels = new ArrayList<>();
  private ILcdGXYView view = null;
  private final ILcdLayeredListener layeredListener = new ILcdLayeredListener() {
    @Override
    public void layeredStateChanged( TLcdLayeredEvent e ) {
      // A removed layer is dropped from every model's list, but the model's key stays in the map.
      // addTrackLayers therefore keeps skipping that model and does not recreate its layers. When
      // all layers are removed the whole map is cleared, so the next addTrackLayers recreates
      // layers for every accepted model.
      if ( e.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
        //a layer was removed
        Collection<List<ILcdLayer>> values = trackLayersByModel.values();
        for ( List<ILcdLayer> layers : values ) {
          layers.remove( e.getLayer() );
        }
      } else if ( e.getID() == TLcdLayeredEvent.ALL_REMOVED ) {
        //all layers were removed
        trackLayersByModel.clear();
      }
    }
  };

  SimulatorModelManager( ILcyLucyEnv aLucyEnv, TLcyPreviewAddOn aPreviewAddOn ) {
    fLucyEnv = aLucyEnv;
    fPreviewAddOn = aPreviewAddOn;

    // Binds to at most one view. When the map holding the bound view goes away, state is disposed
    // and the first remaining map is used. When a map is added and no view is held, that map is
    // used. During workspace decoding no view is picked here; setView supplies it instead.
    fLucyEnv.getMapManager().addMapManagerListener( new ILcyMapManagerListener() {
      @Override
      public void mapManagerChanged( TLcyMapManagerEvent aMapManagerEvent ) {
        //id 1: map component removed, id 0: map component added
        if ( aMapManagerEvent.getId() == 1 &&
             view != null && view == aMapManagerEvent.getMapComponent().getMainGXYView() ) {
          //this is our view
          dispose();
          if ( fLucyEnv.getMapManager().getMapComponentCount() > 0 ) {
            if ( !( fLucyEnv.getWorkspaceManager().isDecodingWorkspace() ) ) {
              //use the new view only if the current workspace isn't being decoded
              view = fLucyEnv.getMapManager().getMapComponent( 0 ).getMainGXYView();
              view.addLayeredListener( layeredListener );
            }
          }
        } else if ( aMapManagerEvent.getId() == 0 &&
                    view == null ) {
          if ( !( fLucyEnv.getWorkspaceManager().isDecodingWorkspace() ) ) {
            //use the new view only if the current workspace isn't being decoded
            view = aMapManagerEvent.getMapComponent().getMainGXYView();
            view.addLayeredListener( layeredListener );
          }
        }
      }
    }, true );

    // Disposing at the start of decoding makes the decoded view, models and layers replace the
    // current state rather than merge with it.
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener( ILcyWorkspaceManagerListener.onDecodingStarted( this::dispose ) );

    //add change listener to manage tracking layers when the AddOn is activated or deactivated
    fPreviewAddOn.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( "applicationPaneActive".equals( evt.getPropertyName() ) ) {
          if ( (Boolean) evt.getNewValue() ) {
            // Deactivating removes the layers but keeps the models in the list, so activating
            // again recreates their layers. Filtering happens inside addTrackLayers.
            addTrackLayers( simulatorModels.toArray( new ILcdSimulatorModel[simulatorModels.size()] ) );
          } else {
            removeTrackLayers( simulatorModels.toArray( new ILcdSimulatorModel[simulatorModels.size()] ) );
          }
        }
      }
    } );

    //we add track layers only for models visible through the filters
    //so we need to manage them when the filter changes
    fPreviewAddOn.simulatorHub.getCompositeFilter().addChangeListener( new ILcdChangeListener() {
      @Override
      public void stateChanged( TLcdChangeEvent aChangeEvent ) {
        //TODO This filtering code does not actually filter the simulator models we have. It just removes the layer, but the simulator model is still being simulated. So we should decide if we want the user to return to the original state when he changes the filtered content.
        if ( !( fPreviewAddOn.isApplicationPaneActive() ) ) {
          // While the pane is inactive no track layers exist, so a filter change has nothing to
          // update.
          return;
        }
        List<ILcdSimulatorModel> simulatorModelsToRemove = new ArrayList<>();
        List<ILcdSimulatorModel> simulatorModelsToAdd = new ArrayList<>();
        for ( ILcdSimulatorModel simulatorModel : simulatorModels ) {
          if ( fPreviewAddOn.simulatorHub.getCompositeFilter().accept( simulatorModel ) ) {
            simulatorModelsToAdd.add( simulatorModel );
          } else {
            simulatorModelsToRemove.add( simulatorModel );
          }
        }
        // Models that already have layers are skipped by addTrackLayers, so only models newly
        // accepted by the filter get new layers.
        removeTrackLayers( simulatorModelsToRemove.toArray( new ILcdSimulatorModel[simulatorModelsToRemove.size()] ) );
        addTrackLayers( simulatorModelsToAdd.toArray( new ILcdSimulatorModel[simulatorModelsToAdd.size()] ) );
      }
    } );
  }

  private void dispose() {
    Set<ILcdSimulatorModel> simulatorModels = trackLayersByModel.keySet();
    for ( ILcdSimulatorModel simulatorModel : simulatorModels ) {
      fPreviewAddOn.simulatorHub.removeSimulatorModel( simulatorModel );
    }

    this.simulatorModels.clear();
    trackLayersByModel.clear();

    if ( view != null ) {
      view.removeLayeredListener( layeredListener );
    }
    // With view null, addTrackLayers and removeTrackLayers do nothing until a new view is bound.
    view = null;
  }

  void addSimulatorModel( ILcdSimulatorModel aSimulatorModel ) {
    // The model is listed before layers are attempted. If there is no view or the pane is
    // inactive, it still gets layers on a later activation. Adding the same model twice lists it
    // twice, but its layers are created only once.
    simulatorModels.add( aSimulatorModel );
    fPreviewAddOn.simulatorHub.addSimulatorModel( aSimulatorModel );
    addTrackLayers( aSimulatorModel );
  }

  void removeSimulatorModel( ILcdSimulatorModel aSimulatorModel ) {
    // List.remove drops only the first occurrence of the model.
    simulatorModels.remove( aSimulatorModel );
    fPreviewAddOn.simulatorHub.removeSimulatorModel( aSimulatorModel );
    removeTrackLayers( aSimulatorModel );
  }

  private void addTrackLayers( ILcdSimulatorModel... aSimulatorModels ) {
    if ( view == null || !( fPreviewAddOn.isApplicationPaneActive() ) ) {
      //if the application pane is not active or the view is null, we should not be showing the track layers
      return;
    }

    TLcyCompositeGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory( fLucyEnv );
    for ( ILcdSimulatorModel simulatorModel : aSimulatorModels ) {
      // Layers are created at most once per model, whatever the number of calls.
      if ( trackLayersByModel.containsKey( simulatorModel ) ) {
        //this model is already there, skip it
        continue;
      }
      if ( fPreviewAddOn.simulatorHub.getCompositeFilter().accept( simulatorModel ) ) {
        List<ILcdLayer> trackLayers = new ArrayList<>();
        ILcdModel[] trackModels = simulatorModel.getTrackModels();
        for ( ILcdModel trackModel : trackModels ) {
          ILcdGXYLayer trackLayer = layerFactory.createGXYLayer( trackModel );
          // The factory can return null for a track model; that model is left without a layer. The
          // entry is stored even if the list ends up empty, and the model then counts as shown.
          if ( trackLayer != null ) {
            view.addGXYLayer( trackLayer );
            trackLayers.add( trackLayer );
          }
        }
        trackLayersByModel.put( simulatorModel, trackLayers );
      }
    }
  }

  private void removeTrackLayers( ILcdSimulatorModel... aSimulatorModels ) {
    if ( view == null ) {
      //if the view is null, we should not be removing the track layers
      return;
    }

    for ( ILcdSimulatorModel simulatorModel : aSimulatorModels ) {
      // Removing the entry lets a later addTrackLayers create fresh layers for this model.
      List<ILcdLayer> trackLayers = trackLayersByModel.remove( simulatorModel );
      if ( trackLayers != null ) {
        for ( ILcdLayer trackLayer : trackLayers ) {
          view.removeLayer( trackLayer );
        }
      }
    }
  }

  /**
   * The following getters return the live internal collections and are allowed only while the
   * workspace is being encoded.
   */
  ILcdGXYView getView() {
    TLinCheck.checkTrue( fLucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding" );
    return view;
  }

  /**
   * Allowed only during decoding. The layered listener moves from the old view to the new one so
   * layer removals keep the map in step.
   */
  void setView( ILcdGXYView aCurrentView ) {
    TLinCheck.checkTrue( fLucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding" );
    //Stop referencing previous view
    if ( view != null ) {
      view.removeLayeredListener( layeredListener );
    }

    view = aCurrentView;

    //register with new views
    if ( view != null ) {
      view.addLayeredListener( layeredListener );
    }
  }

  Map<ILcdSimulatorModel, List<ILcdLayer>> getTrackLayersByModel() {
    TLinCheck.checkTrue( fLucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding" );
    return trackLayersByModel;
  }

  List<ILcdSimulatorModel> getSimulatorModels() {
    TLinCheck.checkTrue( fLucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding" );
    return simulatorModels;
  }

  /**
   * The entries are copied into the existing map, so the caller's map is not kept, though the
   * layer lists themselves are shared.
   */
  void setTrackLayersByModel( Map<ILcdSimulatorModel, List<ILcdLayer>> aSimulatorModelToTrackLayers ) {
    TLinCheck.checkTrue( fLucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding" );
    trackLayersByModel.clear();

    Set<Map.Entry<ILcdSimulatorModel, List<ILcdLayer>>> entries = aSimulatorModelToTrackLayers.entrySet();
    for ( Map.Entry<ILcdSimulatorModel, List<ILcdLayer>> entry : entries ) {
      trackLayersByModel.put( entry.getKey(), entry.getValue() );
    }
  }

  void setSimulatorModels( List<ILcdSimulatorModel> aSimulatorModels ) {
    TLinCheck.checkTrue( fLucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding" );
    simulatorModels.clear();
    simulatorModels.addAll( aSimulatorModels );
  }

}
