package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;

import java.awt.Component;
import java.lang.ref.WeakReference;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A selector for the loaded project maps.
 */
@Deprecated
public class MapSelector
    extends JComboBox {

  private ILcyMapManager mapManager;
  private MapManagerEventHandler managerListener = new MapManagerEventHandler( this );
  private WeakReference pendingMapComponent;

  /**
   * Renders each map by its name; a null item shows as an empty string.
   */
  public MapSelector() {
    init();
  }

  private void init() {
    setRenderer( new BasicComboBoxRenderer() {
      public Component getListCellRendererComponent( JList list,
                                                     Object value,
                                                     int index,
                                                     boolean isSelected,
                                                     boolean cellHasFocus ) {
        ILcyMapComponent mapComponent = ( ILcyMapComponent ) value;
        return super.getListCellRendererComponent( list,
                                                   mapComponent == null ? "" : mapComponent.getMapName(),
                                                   index,
                                                   isSelected,
                                                   cellHasFocus );
      }
    } );

  }


  /**
   * Constructs a new <code>JComboBox</code>
   * that contains the items in the specified array.
   */
  public MapSelector( ILcyMapComponent[] aMapComponents ) {
    // This constructor skips init(), so items are shown with the default renderer instead of the
    // map names.
    super( aMapComponents );
  }

  /**
   * Creates a new MapList component, syncing it to the given
   * map manager.
   *
   * @param aMapManager The map manager to sync with
   */
  public MapSelector( ILcyMapManager aMapManager ) {
    this();
    setMapManager( aMapManager );
  }

  /**
   * Returns the map manager of this maplist, if any.
   */
  public ILcyMapManager getMapManager() {
    return mapManager;
  }

  /**
   * Sets the map manager and updates this maplist
   */
  public void setMapManager( ILcyMapManager aMapManager ) {
    // Detaches from the old manager first, so events from it no longer change this list.
    if ( mapManager != null ) {
      mapManager.removeMapManagerListener( managerListener );
    }

    mapManager = aMapManager;

    // update the GUI
    removeAllItems();

    if ( mapManager != null ) {
      mapManager.addMapManagerListener( managerListener );

      for ( int i = 0; i < mapManager.getMapComponentCount(); i++ ) {
        addItem( mapManager.getMapComponent( i ) );
      }
    }
  }

  public ILcyMapComponent getSelectedMapComponent() {
    return ( ILcyMapComponent ) getSelectedItem();
  }

  public void selectMapComponent( ILcyMapComponent aMap ) {
    setSelectedItem( aMap );

    // The combobox model may be updated asynchronously, for instance when map manager events arrive.
    // So we store the map to be selected. This can be forgotten as soon as it has been selected,
    // and a weak reference is used to not keep a map (and its layers, components, etc) in
    // memory when it has been removed from the map manager
    if ( getSelectedItem() != aMap ) {
      // The selection is kept only when it failed, and is applied once that map is added to the
      // list.
      pendingMapComponent = new WeakReference( aMap );
    }
  }

  static class MapManagerEventHandler implements ILcyMapManagerListener {
    private final WeakReference selectorRef;

    public MapManagerEventHandler( MapSelector aSelector ) {
      selectorRef = new WeakReference( aSelector );
    }

    /**
     * The listener unregisters itself the first time an event arrives after the selector has been
     * collected.
     */
    private MapSelector getSelector( ILcyMapManager aMapManager ) {
      MapSelector selector = ( MapSelector ) selectorRef.get();
      if ( selector == null ) {
        // The selector has gone, so unregister it from the map manager
        aMapManager.removeMapManagerListener( this );
      }
      return selector;
    }

    public void mapManagerChanged( TLcyMapManagerEvent e ) {
      MapSelector selector = getSelector( e.getMapManager() );
      if ( selector == null ) {
        return;
      }

      ILcyMapComponent map_component = e.getMapComponent();

      // MAP_COMPONENT_ADDED adds the map to the list and MAP_COMPONENT_REMOVED removes it; other ids are ignored.
      if ( e.getId() == TLcyMapManagerEvent.MAP_COMPONENT_ADDED ) {
        selector.addItem( map_component );

        Object pending_map = ( selector.pendingMapComponent == null ? null : selector.pendingMapComponent.get() );
        if ( pending_map == map_component ) {
          // the map we had tried to select earlier has now been added.
          selector.setSelectedItem( map_component );
          selector.pendingMapComponent = null;
        }

        ALinGUIUtil.revalidate( selector );
      } else if ( e.getId() == TLcyMapManagerEvent.MAP_COMPONENT_REMOVED ) {
        selector.removeItem( map_component );

        ALinGUIUtil.revalidate( selector );
      }
    }

  }
}
