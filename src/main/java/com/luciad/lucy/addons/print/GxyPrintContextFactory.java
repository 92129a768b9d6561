/*
 * Adapts the generic print-preview action to GXY views. The superclass gets the preview factory,
 * Lucy environment, map component and printable-component factory. These two overrides supply the
 * print context and the per-map print properties, the latter taken from the print add-on.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintPreviewAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

class GxyPrintContextFactory extends PrintPreviewAction<ILcdGXYView> {

  private TLcyPrintAddOn addOn;

  public GxyPrintContextFactory(ILcyLucyEnv aLucyEnv, TLcyPrintAddOn aAddOn, ILcyGenericMapComponent aMapComponent,
                                ALcyPrintableMapComponentFactory aPrintableComponentFactory, ALcyPrintPreviewFactory aPrintPreviewFactory) {
    super(aPrintPreviewFactory, aLucyEnv, aMapComponent, aPrintableComponentFactory);
    addOn = aAddOn;
  }

  @Override
  protected ALcyPrintContext createPrintContext(TLcyPrintableMapComponent<ILcdGXYView> aPrintableComponent, TLcyProperties aProperties) {
    // The cast requires the printable component to be a TLcyGXYViewPrintableComponent, and any
    // other subtype throws ClassCastException here.
    ALcyPrintContext printContext = new TLcyPrintContext(mapComponent, (TLcyGXYViewPrintableComponent) aPrintableComponent, aProperties, fLucyEnv);
    return printContext;
  }

  @Override
  protected TLcyProperties getPrintProperties() {
    // Properties are looked up per map component, so the generic map component must also be an
    // ILcyMapComponent.
    return addOn.getProperties((ILcyMapComponent) getMapComponent());
  }
}
