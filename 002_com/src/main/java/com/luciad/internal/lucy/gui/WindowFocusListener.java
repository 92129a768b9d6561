/*
 * When a frame gains focus, looks in its content pane for the component of one of the map
 * manager's layers and activates that layer. The owning factory's map field is read on each event,
 * so a map set later through setApplication is used. Without a map nothing happens.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowFocusListener extends WindowAdapter {
  final ApplicationPaneFactory owner;

  WindowFocusListener( ApplicationPaneFactory owner ) {
    this.owner = owner;
  }

  public void windowGainedFocus( WindowEvent aEvent ) {
    if ( owner.map != null ) {
      ApplicationFrame frame = (ApplicationFrame) aEvent.getSource();
      Container cp = frame.getContentPane();
      // this method looks recursively if the content pane holds a map component:
      ILcyMapComponent toFocusLayer = findPaneInMap( owner.map, cp, 3 );
      if ( toFocusLayer != null ) {
        // activate the map component found in the focused frame
        owner.map.activate( toFocusLayer );
      }
    }
  }

  private ILcyMapComponent findPaneInMap( ILcyMapManager aMap, Component aComponent, int aRecursionLevel ) {
    // Starting at 3 covers the content pane, its children and its grandchildren; a map component
    // nested deeper is not found.
    if ( aRecursionLevel <= 0 ) {
      return null;
    }
    int nrLayers = aMap.getLayerCount();
    for ( int k = 0; k < nrLayers; k++ ) {
      // Identity comparison: the exact component instance must be the layer's component.
      if ( aComponent == aMap.getLayer( k ).getComponent() ) {
        return aMap.getLayer( k );
      }
    }
    if ( aComponent instanceof Container ) {
      Container cAct = (Container) aComponent;
      int nrChildren = cAct.getComponentCount();
      for ( int k = 0; k < nrChildren; k++ ) {
        ILcyMapComponent layer = findPaneInMap( aMap, cAct.getComponent( k ), aRecursionLevel - 1 );
        if ( layer != null ) {
          return layer;
        }
      }
    }
    return null;
  }
}
