/*
 * Adapts a GXY-specific ILcyMapManager to the generic TLcyGenericMapManager API. It passes
 * component queries and changes on to the wrapped manager and re-fires that manager's map-manager
 * and property-change events as its own. The relays are registered in the constructor and no code
 * shown here removes them. Generic components handed to it must also be ILcyMapComponent
 * instances, because the wrapped manager only takes those. The static find looks for an existing
 * wrapper among the environment's services.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class MapManagerWrapper extends TLcyGenericMapManager<ILcdGXYView, ILcdGXYLayer> {

  private final ILcyMapManager mapManager;

  /**
   * Compares managers by identity and returns null when no registered MapManagerWrapper wraps the
   * given one; it does not create or register a wrapper.
   */
  public static MapManagerWrapper find( ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager ) {
    List<MapManagerWrapper> mapManagerWrappers = aLucyEnv.getServices( MapManagerWrapper.class );
    for ( MapManagerWrapper mapManagerWrapper : mapManagerWrappers ) {
      if ( aMapManager == mapManagerWrapper.getMapManager() ) {
        return mapManagerWrapper;
      }
    }
    return null;
  }

  public MapManagerWrapper( ILcyMapManager aMapManager ) {
    mapManager = aMapManager;
    // Both relays are inner classes, so they fire events through this wrapper.
    mapManager.addMapManagerListener( new MapManagerEventRelay() );
    mapManager.addPropertyChangeListener( new PropertyChangeRelay() );
  }

  public ILcyMapManager getMapManager() {
    return mapManager;
  }

  public int getMapComponentCount() {
    return mapManager.getMapComponentCount();
  }

  public ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> getMapComponent( int aIndex ) {
    return mapManager.getMapComponent( aIndex );
  }

  public void addMapComponent( ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> aMapComponent ) {
    // A component that is not an ILcyMapComponent raises IllegalArgumentException before the
    // wrapped manager is touched; the same check guards removal.
    if ( !( aMapComponent instanceof ILcyMapComponent ) ) {
      throw new IllegalArgumentException( "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent" );
    }
    mapManager.addMapComponent( ( ILcyMapComponent ) aMapComponent );
  }

  public void removeMapComponent( ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> aMapComponent ) {
    if ( !( aMapComponent instanceof ILcyMapComponent ) ) {
      throw new IllegalArgumentException( "The map component [" + aMapComponent + "] is not an instance of ILcyMapComponent" );
    }
    mapManager.removeMapComponent( ( ILcyMapComponent ) aMapComponent );
  }

  public ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> getActiveMapComponent() {
    return mapManager.getActiveMapComponent();
  }

  public void setActiveMapComponent( ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> aActiveMapComponent ) {
    // Null is let through and passed on, so the active component can be cleared.
    if ( aActiveMapComponent != null && !( aActiveMapComponent instanceof ILcyMapComponent ) ) {
      throw new IllegalArgumentException( "The map component [" + aActiveMapComponent + "] is not an instance of ILcyMapComponent" );
    }
    mapManager.setActiveMapComponent( ( ILcyMapComponent ) aActiveMapComponent );
  }

  /**
   * Compares by identity against each of the wrapped manager's components; a null argument always
   * gives false.
   */
  public boolean containsMapComponent( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    if ( aMapComponent != null ) {
      int count = getMapComponentCount();
      for ( int i = 0; i < count; i++ ) {
        if ( aMapComponent == mapManager.getMapComponent( i ) ) {
          return true;
        }
      }
    }
    return false;
  }

  private class MapManagerEventRelay implements ILcyMapManagerListener {

    public void mapManagerChanged( TLcyMapManagerEvent aMapManagerEvent ) {
      // The added and removed ids are kept as they are and every other id is passed on unchanged, so the generic
      // event carries the same id.
      int id = aMapManagerEvent.getId();
      // The added and removed ids are translated to the generic event's constants; any other id is
      // passed on unchanged.
      if ( aMapManagerEvent.getId() == TLcyMapManagerEvent.MAP_COMPONENT_ADDED ) {
        id = TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED;
      } else if ( aMapManagerEvent.getId() == TLcyMapManagerEvent.MAP_COMPONENT_REMOVED ) {
        id = TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED;
      }
      // The wrapper, not the wrapped manager, becomes the manager carried by the generic event.
      fireMapManagerEvent( new TLcyGenericMapManagerEvent<ILcdGXYView, ILcdGXYLayer>( id, aMapManagerEvent.getMapComponent(), MapManagerWrapper.this ) );
    }
  }

  private class PropertyChangeRelay implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent evt ) {
      // Name, old value and new value are passed on unchanged through this wrapper's own
      // firePropertyChange.
      firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
    }
  }
}
