/*
 * Prints a Lightspeed map component or an existing page, producing LspPrintPage printables from
 * the settings the add-on keeps for that map component. Before and after printing it switches an
 * LspAWTView into and out of printing mode, while the superclass decides when those hooks run.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.addons.print.PrintableComponent;
import com.luciad.lucy.addons.print.PrintableComponentFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LspAWTView;

class LspPrintSession extends PrintAction {
  private final TLcyLspPrintAddOn addOn;

  public LspPrintSession(ILcyLucyEnv env, PrintViewBase page) {
    super(env, page, true);
    // With no add-on, getSettings returns null, so this constructor relies on the page it was
    // given.
    this.addOn = null;
  }

  public LspPrintSession(ILcyLucyEnv env, TLcyLspPrintAddOn addOn, ILcyGenericMapComponent mapComponent, PrintableComponentFactory<LspMapComponent> componentFactory, boolean headless) {
    super(env, mapComponent, componentFactory, headless, true);
    this.addOn = addOn;
  }

  @Override
  protected LucyProperties getSettings() {
    // Settings are looked up per map component, which must be an LspMapComponent.
    return this.addOn == null ? null : this.addOn.getProperties((LspMapComponent)this.getMapComponent());
  }

  @Override
  protected PrintViewBase createPrintable(PrintableComponent component, LucyProperties settings) {
    return new LspPrintPage(component, settings, this.getLucyEnv());
  }

  @Override
  protected void beforePrint(ILcdView component) {
    // startPrinting is paired with stopPrinting in afterPrint; views that are not LspAWTView get
    // neither call.
    if (component instanceof LspAWTView) {
      ((LspAWTView)component).startPrinting();
    }

  }

  @Override
  protected void afterPrint(ILcdView component) {
    if (component instanceof LspAWTView) {
      ((LspAWTView)component).stopPrinting();
    }

  }
}
