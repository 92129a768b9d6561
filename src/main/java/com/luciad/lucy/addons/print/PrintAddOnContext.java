/*
 * Adapts the internal print action to the print add-on: print properties are read from the add-on
 * for the action's map component, and print contexts are built as TLcyPrintContext around the GXY
 * printable component. The action can also be built from a ready-made print context, in which case
 * it has no add-on.
 */
package com.luciad.lucy.addons.print;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;

class PrintAddOnContext extends com.luciad.internal.lucy.addons.print.PrintAction {

  /**
   * Final; stays null when the action is built from a ready-made print context.
   */
  private final TLcyPrintAddOn addOn;

  public PrintAddOnContext(ILcyLucyEnv aLucyEnv, ALcyPrintContext aPrintContext) {
    super( aLucyEnv, aPrintContext, true );
    // Without an add-on, getPrintProperties returns null.
    addOn = null;
  }

  public PrintAddOnContext(ILcyLucyEnv aLucyEnv, TLcyPrintAddOn aAddOn, ILcyGenericMapComponent aMapComponent, ALcyPrintableMapComponentFactory aPrintableComponentFactory, boolean aShowDialogs) {
    super( aLucyEnv, aMapComponent, aPrintableComponentFactory, aShowDialogs, true );
    addOn = aAddOn;
  }

  @Override
  protected TLcyProperties getPrintProperties() {
    // Assumes the generic map component is an ILcyMapComponent.
    return addOn == null ? null : addOn.getProperties( (ILcyMapComponent) getMapComponent());
  }

  /**
   * The map component and the Lucy environment come from the superclass state.
   */
  @Override
  protected ALcyPrintContext createPrintContext(TLcyPrintableMapComponent aPrintableComponent, TLcyProperties aProperties) {
    // Assumes the printable component is a TLcyGXYViewPrintableComponent; other types throw
    // ClassCastException.
    ALcyPrintContext printContext = new TLcyPrintContext(getMapComponent(), (TLcyGXYViewPrintableComponent) aPrintableComponent, aProperties, getLucyEnv());
    return printContext;
  }
}
