/*
 * Lightspeed print action that plugs into the generic PrintAction. It takes its print properties
 * from the add-on for the current map component and builds a TLcyLspPrintContext for each
 * printable component. In onBeforePrint it calls beginPrinting on an ALspAWTView, and in
 * onAfterPrint it calls endPrinting.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.ALcyPrintableMapComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintableMapComponent;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ALspAWTView;

/**
 * Action that prints a map for a given map component.
 */
class LspPrintAction extends PrintAction {

  private final TLcyLspPrintAddOn addOn;

  /**
   * Used when a print context already exists; addOn stays null, so getPrintProperties returns
   * null.
   */
  public LspPrintAction(ILcyLucyEnv aLucyEnv, ALcyPrintContext aPrintContext) {
    super(aLucyEnv, aPrintContext, true);
    addOn = null;
  }

  public LspPrintAction(ILcyLucyEnv aLucyEnv, TLcyLspPrintAddOn aAddOn, ILcyGenericMapComponent aMapComponent,
                        ALcyPrintableMapComponentFactory<ILcyLspMapComponent> aPrintableComponentFactory, boolean aShowDialogs) {
    super(aLucyEnv, aMapComponent, aPrintableComponentFactory, aShowDialogs, true);
    addOn = aAddOn;
  }

  @Override
  protected TLcyProperties getPrintProperties() {
    // The cast needs the map component to be an ILcyLspMapComponent, or it throws
    // ClassCastException.
    return addOn == null ? null : addOn.getProperties((ILcyLspMapComponent) getMapComponent());
  }

  @Override
  protected ALcyPrintContext createPrintContext(TLcyPrintableMapComponent aPrintableComponent, TLcyProperties aProperties) {
    return new TLcyLspPrintContext(aPrintableComponent, aProperties, getLucyEnv());
  }

  @Override
  protected void onBeforePrint(ILcdView aView) {
    // Any view that is not an ALspAWTView is skipped here and in onAfterPrint.
    if (aView instanceof ALspAWTView) {
      ALspAWTView view = (ALspAWTView) aView;
      view.beginPrinting();
    }
  }

  @Override
  protected void onAfterPrint(ILcdView aView) {
    if (aView instanceof ALspAWTView) {
      ALspAWTView view = (ALspAWTView) aView;
      view.endPrinting();
    }
  }
}
