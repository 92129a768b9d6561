package com.luciad.lucy.addons.drawing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.addons.drawing.format.ShapeCollection;
import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;
import com.luciad.view.gxy.ILcdGXYView;

class DrawingMapListener implements MapViewListener {
  final TLcyDrawingAddOn addOn;

  DrawingMapListener( TLcyDrawingAddOn aAddOn ) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged( MapManagerEvent2 aTypedEvent ) {
    // event type 1: a map component was removed
    if ( aTypedEvent.getType() == 1 ) {
      N mapComponent = aTypedEvent.getMapComponent().getGxyView();
      // getDrawingSettingsForMap recreates an entry for any map it is asked for, so the scheduled
      // task removes whatever entry exists for this map when it runs.
      ShapeCollection shapeCollection = addOn.drawingSettings.remove( mapComponent );
      if ( shapeCollection != null ) {
        // Detaches the collection from its view before it is discarded.
        shapeCollection.setView( null );
        // Schedule a second removal of the settings for this map.
        r.f( new RemoveDrawingSettingsTask( this, mapComponent ) );
      }
    }
  }
}
