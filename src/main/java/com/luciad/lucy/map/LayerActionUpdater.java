/*
 * Keeps three registered sets of layer-handling actions in step with the map component's layer
 * selection. Each add method stores a non-null object that is not yet registered and at once
 * pushes the current selection to every registered object. A property listener repeats that push
 * whenever the selection properties change. All three sets share one refresh routine, so an object
 * added later starts with the current selection instead of waiting for the next change.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.action.MapLayerButtonPanelAction;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerTreeAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class makes sure that actions and action wrappers handling layers are always up to date.
 */
class LayerActionUpdater {

  private final ILcyMapComponent mapComponent;
  private final Set<AbstractLayerTreeAction> layerTreeActions = new HashSet<AbstractLayerTreeAction>();
  private final Set<ActiveActionWrapper> activeSettableWrappers = new HashSet<ActiveActionWrapper>();
  private final Set<MapLayerButtonPanelAction> activeSettables = new HashSet<MapLayerButtonPanelAction>();

  public LayerActionUpdater( ILcyMapComponent aMapComponent ) {
    mapComponent = aMapComponent;
    // No code here removes this listener, so it stays on the map component for as long as the
    // component keeps it.
    mapComponent.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        String propertyName = aEvent.getPropertyName();
        // Both property names are accepted, so a change reported under either one triggers the
        // same refresh.
        if ( "selectedLayers".equals( propertyName ) ||
             "selectedLayersAsList".equals( propertyName ) ) {
          updateActionLayers();
        }
      }
    } );
  }

  public void addLayerAction( AbstractLayerTreeAction aAction ) {
    // Null and already-registered actions are ignored. The contains check also skips a refresh
    // that would change nothing; the same rule holds in the two add methods below.
    if ( aAction != null && !layerTreeActions.contains( aAction ) ) {
      layerTreeActions.add( aAction );
      updateActionLayers();
    }
  }

  public void addActionWrapper( ActiveActionWrapper aActiveSettable ) {
    if ( aActiveSettable != null && !activeSettableWrappers.contains( aActiveSettable ) ) {
      activeSettableWrappers.add( aActiveSettable );
      updateActionLayers();
    }
  }

  public void addActiveSettable( MapLayerButtonPanelAction aActiveSettable ) {
    if ( aActiveSettable != null && !activeSettables.contains( aActiveSettable ) ) {
      activeSettables.add( aActiveSettable );
      updateActionLayers();
    }
  }

  private void updateActionLayers() {
    List<ILcdGXYLayer> selectedLayers = mapComponent.getSelectedLayersAsList();
    // The tree actions and the wrappers receive this copy typed as ILcdLayer, while the button
    // panel actions below receive the original GXY list.
    ArrayList<ILcdLayer> list = new ArrayList<ILcdLayer>();
    for (ILcdGXYLayer gxyLayer : selectedLayers) {
      list.add(gxyLayer);
    }
    for( AbstractLayerTreeAction abstractLayerTreeAction : layerTreeActions ) {
      abstractLayerTreeAction.setLayers( list );
    }
    for( ActiveActionWrapper actionWrapper : activeSettableWrappers ) {
      actionWrapper.setLayers( list );
    }
    for( MapLayerButtonPanelAction activeSettable : activeSettables ) {
      activeSettable.setLayers( selectedLayers );
    }
  }
}
