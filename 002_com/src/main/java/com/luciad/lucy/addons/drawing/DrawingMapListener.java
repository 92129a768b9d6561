/*
 * Drops the per-map drawing state kept in the add-on when a map is removed, detaching its shape
 * collection from the view and queuing a further removal of the same map key.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.addons.drawing.format.ShapeCollection;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.view.gxy.ILcdGXYView;

class DrawingMapListener implements ILcyMapManagerListener {
  final TLcyDrawingAddOn addOn;

  DrawingMapListener( TLcyDrawingAddOn aAddOn ) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged( TLcyMapManagerEvent aTypedEvent ) {
    // event type 1: a map component was removed
    if ( aTypedEvent.getId() == 1 ) {
      N mapComponent = aTypedEvent.getMapComponent().getGxyView();
      // Null means no settings were ever created for this map, so nothing is detached or queued.
      ShapeCollection shapeCollection = addOn.drawingSettings.remove( mapComponent );
      if ( shapeCollection != null ) {
        shapeCollection.setView( null );
        // Schedule a second removal of the settings for this map.
        r.f( new RemoveDrawingSettingsTask( this, mapComponent ) );
      }
    }
  }
}
