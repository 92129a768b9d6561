/*
 * Forwards map manager events to the add-on: id 0 makes it configure the event's map component,
 * and id 1 removes that component's main view from the add-on's layer registry.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;

class AIXMMapListener
  implements com.luciad.lucy.map.ILcyMapManagerListener
{
  final TLcyAIXMAddOn addOn;
  
  AIXMMapListener(TLcyAIXMAddOn addOn) {
    this.addOn = addOn;
  }
  
  @Override
  public void mapManagerChanged(TLcyMapManagerEvent event) {
    if (event.getId() == 0) {
      ILcyMapComponent mapComponent = event.getMapComponent();
      this.addOn.configureLayers(mapComponent);
    } else if (event.getId() == 1) {
      this.addOn.getLayerRegistry().removeView(event.getMapComponent().getMainGXYView());
    }
  }
}
