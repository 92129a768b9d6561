/*
 * Print session whose settings are the property map given at construction, which lets
 * TLcyLspPrintAddOn.performQuickPrint print with a caller-supplied copy of the settings.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintableComponentFactory;
import com.luciad.lucy.map.BaseMapComponent;
import com.luciad.lucy.util.PropertyMap;

class QuickPrintAction extends LspPrintSession {

  final PropertyMap properties;
  final TLcyLspPrintAddOn addOn;

  QuickPrintAction( TLcyLspPrintAddOn addOn, ILcyLucyEnv lucyEnv, TLcyLspPrintAddOn oTLcyPrintAddOn, BaseMapComponent mapComponent, PrintableComponentFactory printableComponentFactory, boolean useDialog, PropertyMap properties ) {
    super( lucyEnv, oTLcyPrintAddOn, mapComponent, printableComponentFactory, useDialog );
    this.addOn = addOn;
    this.properties = properties;
  }

  @Override
  protected PropertyMap getSettings() {
    return properties;
  }
}
