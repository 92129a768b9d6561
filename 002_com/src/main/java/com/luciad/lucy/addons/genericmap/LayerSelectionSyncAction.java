/*
 * Toggles selection synchronization between layers that show the same model. It also supplies
 * static helpers that gather map layers and align their selections. Turning it on copies
 * selections across all existing same-model layers at once, while the SelectionSynchronizer passed
 * in handles later changes. The initial state comes from a boolean preference, and workspace
 * status events are dispatched to small tasks that hold this action.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.action.C;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An action which toggles the selection synchronization between layers of the same model.
 */
class LayerSelectionSyncAction extends ActiveSelectionSyncAction<ILcdLayer> implements ILcyWorkspaceManagerListener {

  private final ILcyLucyEnv lucyEnv;

  ALcyProperties preferences;

  String keyPrefix;

  private static final String layerSyncKey = "layerSelectionSynchronizationActive";

  boolean synchronizing;

  LayerSelectionSyncAction( SelectionSynchronizer<ILcdLayer> aSelectionSync, ILcyLucyEnv aEnv, ALcyProperties aPreferences, String aKeyPrefix ) {
    super( aSelectionSync );
    lucyEnv = aEnv;
    preferences = aPreferences;
    keyPrefix = aKeyPrefix;
    // lucyEnv must already be assigned here, because becoming active calls synchronizeAll through
    // onActiveChange. The preference defaults to true when the key is absent.
    setActive( preferences.getBoolean( keyPrefix + layerSyncKey, true ) );
    aEnv.getWorkspaceManager().a( this );
  }

  protected void onActiveChange( boolean aSelected ) {
    if ( aSelected ) {
      synchronizeAll( lucyEnv );
    }
  }

  /**
   * Status IDs 0, 1 and 2 each run their own task through invokeAndWait, and any other ID is
   * ignored.
   */
  public void workspaceStatusChanged( TLcyWorkspaceManagerEvent aStatus ) {
    if ( 0 == aStatus.getID() ) {
      r.invokeAndWait( new SelectionSyncSuspender( this ) );
    } else if ( 1 == aStatus.getID() ) {
      r.invokeAndWait( new SelectionSyncRestorer( this ) );
    } else if ( 2 == aStatus.getID() ) {
      r.invokeAndWait( new SelectionSyncPersister( this ) );
    }
  }


  /**
   * Copies the selection from one layer to another layer, if both layers display the same
   * model.
   *
   * @param aSourceLayer the layer to copy the selection from.
   * @param aTargetLayer the layer to copy the selection to.
   */
  public static void copySelection( ILcdLayer aSourceLayer, ILcdLayer aTargetLayer ) {

    // Models are compared by identity. Copying a layer onto itself is skipped, which lets
    // synchronizeAll include the source layer among its targets.
    if ( aSourceLayer == null || aTargetLayer == null || aSourceLayer.getModel() != aTargetLayer.getModel() || aSourceLayer == aTargetLayer ) {
      return;
    }

    // The target's old selection is cleared first, so the target ends up with the source's
    // selected objects rather than a union of both. The collected changes are fired once at the
    // end.
    aTargetLayer.clearSelection( 0 );

    Enumeration enumeration = aSourceLayer.selectedObjects();
    while ( enumeration.hasMoreElements() ) {
      aTargetLayer.selectObject( enumeration.nextElement(), true, 1 );
    }
    aTargetLayer.fireCollectedSelectionChanges();

  }

  public static Set<ILcdLayer> selectableOnly( Set<? extends ILcdLayer> aLayers ) {
    Set<ILcdLayer> selectableLayers = new LinkedHashSet<ILcdLayer>();

    for ( ILcdLayer layer : aLayers ) {
      if ( layer.isSelectableSupported() && layer.isSelectable() ) {
        selectableLayers.add( layer );
      }
    }
    return selectableLayers;
  }

  /**
   * A layer shown on several maps appears only once, and LinkedHashSet keeps the map and layer
   * order.
   */
  static Set<ILcdLayer> collectLayers( ILcyLucyEnv aLucyEnv ) {
    Set<ILcdLayer> layers = new LinkedHashSet<ILcdLayer>();
    for ( e_2 component : aLucyEnv.getCombinedMapManager().getMapComponents() ) {
      for ( Enumeration layerEnum = C.E( component.getMainView() ); layerEnum.hasMoreElements(); ) {
        layers.add( (ILcdLayer) layerEnum.nextElement() );
      }
    }
    return layers;
  }

  /**
   * Removes the matches from aLayers as a side effect. When layer is in aLayers it matches itself,
   * so the set shrinks by at least one, which lets the loop in synchronizeAll end.
   */
  static Set<ILcdLayer> extractSameModel( Set<ILcdLayer> aLayers, ILcdLayer layer ) {
    Set<ILcdLayer> models = new LinkedHashSet<ILcdLayer>();
    for ( ILcdLayer otherLayer : aLayers ) {
      if ( otherLayer.getModel() == layer.getModel() ) {
        models.add( otherLayer );
      }
    }
    aLayers.removeAll( models );
    return models;
  }

  public static void synchronizeAll( ILcyLucyEnv aLucyEnv ) {
    // Example: A1 and A2 show model A and B1 shows model B. The first pass takes A1, extracts {A1,
    // A2}, copies A1 onto A2 and skips A1 itself. The second pass handles {B1} alone, and then the
    // set is empty.
    Set<ILcdLayer> allLayers = selectableOnly( collectLayers( aLucyEnv ) );
    while ( !allLayers.isEmpty() ) {
      ILcdLayer first = allLayers.iterator().next();
      Set<ILcdLayer> sameModel = extractSameModel( allLayers, first );
      for ( ILcdLayer layer : sameModel ) {
        copySelection( first, layer );
      }
    }
  }
}
