/*
 * Print preview for Lightspeed map components. It asks the add-on for the properties of the
 * previewed map component. From those properties and the printable component it builds a
 * TLcyLspPrintContext, using the Lucy environment kept by the base class.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintPreviewAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.ALcyPrintPreviewFactory;
import com.luciad.lucy.addons.print.ALcyPrintableMapComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintableMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.lightspeed.ILspView;

/**
 * Print preview action.
 */
class LspPrintPreview extends PrintPreviewAction<ILspView> {

  /**
   * Set only by the constructor and read only by getPrintProperties.
   */
  private TLcyLspPrintAddOn addOn;

  public LspPrintPreview(ILcyLucyEnv aLucyEnv,
                         TLcyLspPrintAddOn aAddOn,
                         ILcyLspMapComponent aMapComponent,
                         ALcyPrintableMapComponentFactory<ILcyLspMapComponent> aPrintableComponentFactory,
                         ALcyPrintPreviewFactory<TLcyLspPrintContext> aPrintPreviewFactory) {
    super(aPrintPreviewFactory, aLucyEnv, aMapComponent, aPrintableComponentFactory);
    addOn = aAddOn;
  }

  @Override
  protected ALcyPrintContext createPrintContext(TLcyPrintableMapComponent<ILspView> aPrintableComponent, TLcyProperties aProperties) {
    ALcyPrintContext printContext = new TLcyLspPrintContext(aPrintableComponent, aProperties, fLucyEnv);
    return printContext;
  }

  @Override
  protected TLcyProperties getPrintProperties() {
    // Unlike LspPrintAction, addOn is not null-checked, so the constructor needs a non-null
    // add-on. The map component must be an ILcyLspMapComponent for the cast to succeed.
    return addOn.getProperties((ILcyLspMapComponent) getMapComponent());
  }
}
