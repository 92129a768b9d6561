/*
 * Print action whose printable is built as a PrintLayoutView. The first constructor has no print
 * add-on, so getSettings returns null. The second takes the add-on and reads settings for the map
 * component, which must then be an ILcyMapComponent.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.PropertyMap;

class PrintAreaEditor
    extends PrintAction {

  private final TLcyPrintAddOn printAddOn;

  public PrintAreaEditor(ILcyLucyEnv aLucyEnv, PrintViewBase aPrintView) {
    super(aLucyEnv, aPrintView, true);
    printAddOn = null;
  }
  
  public PrintAreaEditor(ILcyLucyEnv aLucyEnv, TLcyPrintAddOn aAddOn, ILcyGenericMapComponent aMapComponent, SinglePointWrapper aCommandDispatcher, boolean aGlobalDialog) {
    super(aLucyEnv, aMapComponent, aCommandDispatcher, aGlobalDialog, true);
    printAddOn = aAddOn;
  }

  @Override
  protected PropertyMap getSettings() {
    // The map component must be a ILcyMapComponent.
    return printAddOn == null ? null : printAddOn.getProperties((ILcyMapComponent) getMapComponent());
  }
  
  @Override
  protected PrintViewBase createPrintable(ComponentViewHolder aComponent, PropertyMap aProperties) {
    // The holder must be a PrintMapComponent, or the cast fails; the layout uses the properties
    // passed in, not getSettings.
    return new PrintLayoutView(getMapComponent(), (PrintMapComponent) aComponent, aProperties, getLucyEnv());
  }

}
