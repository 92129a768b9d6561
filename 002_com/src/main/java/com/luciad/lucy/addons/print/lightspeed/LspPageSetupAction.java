/*
 * Page setup action for one Lightspeed map component. Its settings are the add-on's property map
 * for that component, looked up again on each getSettings call, so they are null once the map
 * manager no longer lists the component.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PageSetupAction;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.util.PropertyMap;

class LspPageSetupAction extends PageSetupAction {
  final MapComponent mapComponent;
  final TLcyLspPrintAddOn addOn;

  LspPageSetupAction( TLcyLspPrintAddOn addOn, MapComponent mapComponent ) {
    this.addOn = addOn;
    this.mapComponent = mapComponent;
  }

  @Override
  protected PropertyMap getSettings() {
    return addOn.getProperties( mapComponent );
  }
}
