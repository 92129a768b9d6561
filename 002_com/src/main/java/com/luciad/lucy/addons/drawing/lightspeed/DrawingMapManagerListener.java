/*
 * Drops a map's drawing settings when the map manager reports an event with id 1 for that map,
 * clearing the settings' drawing layer first.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.gui.EdtUtil;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.TLspLayer;

class DrawingMapManagerListener implements MapManagerListener<LightspeedView,TLspLayer> {
  final TLcyLspDrawingAddOn addOn;

  DrawingMapManagerListener( TLcyLspDrawingAddOn aAddOn ) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged( TLcyGenericMapManagerEvent<? extends LightspeedView,? extends TLspLayer> aEvent ) {
    LightspeedView view = (LightspeedView) aEvent.getMapComponent().getMainView();
    // Events with any other id are ignored.
    if ( aEvent.getId() == 1 ) {
      DrawingSettings settings = addOn.settingsByMap.remove( view );
      if ( settings != null ) {
        settings.setDrawingLayer( null );
        // MapRemovalTask removes the same key again on the EDT; that second remove finds nothing
        // unless settings were added for the view in between.
        EdtUtil.invokeOnEdt( new MapRemovalTask( this, view ) );
      }
    }
  }
}
