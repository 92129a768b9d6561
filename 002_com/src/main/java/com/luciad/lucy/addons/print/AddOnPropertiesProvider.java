package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PageSetupAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.PropertyMap;

/**
 * <p>A {@link PageSetupAction} that takes its properties from the print add-on
 * for a given map component.</p>
 *
 */
class AddOnPropertiesProvider extends PageSetupAction {

  final ILcyMapComponent map;
  final TLcyPrintAddOn printAddOn;

  AddOnPropertiesProvider(TLcyPrintAddOn aAddOn, ILcyMapComponent aMapComponent) {
    printAddOn = aAddOn;
    map = aMapComponent;
  }

  @Override
  protected PropertyMap getPrintSource() {
    // Looked up from the add-on on every call, so changes to the map's print properties are picked
    // up.
    return printAddOn.getProperties(map);
  }
}
