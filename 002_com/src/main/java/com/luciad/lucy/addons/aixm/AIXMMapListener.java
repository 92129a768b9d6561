package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapManagerEvent2;

class AIXMMapListener
  implements com.luciad.lucy.map.MapViewListener
{
  final TLcyAIXMAddOn addOn;
  
  AIXMMapListener(TLcyAIXMAddOn addOn) {
    this.addOn = addOn;
  }
  
  @Override
  public void mapManagerChanged(MapManagerEvent2 event) {
    // Type 0 configures the layers of the event's map, and type 1 removes its view from the layer
    // registry. Other types are ignored.
    if (event.getType() == 0) {
      MapComponent2 mapComponent = event.getMapComponent();
      this.addOn.configureLayers(mapComponent);
    } else if (event.getType() == 1) {
      this.addOn.getLayerRegistry().removeView(event.getMapComponent().getGXYView());
    }
  }
}
