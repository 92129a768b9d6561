/*
 * Prints one Lightspeed view through the view print action, turning each printable component into
 * an LspPrintPage and reading the add-on's settings for the map component. Results are reported to
 * the listener handed to the superclass.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.ViewPrintAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintListener;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.addons.print.PrintableComponent;
import com.luciad.lucy.addons.print.PrintableComponentFactory;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.view.lightspeed.ILspView;

class LspPrintSessionForView extends ViewPrintAction<ILspView> {
  private TLcyLspPrintAddOn addOn;

  public LspPrintSessionForView(ILcyLucyEnv lucyEnv, TLcyLspPrintAddOn addOn, LspMapComponent mapComponent, PrintableComponentFactory<LspMapComponent> builder, PrintListener<LspPrintPage> listener) {
    super(listener, lucyEnv, mapComponent, builder);
    // Kept for getSettings, which reads per-map settings from it.
    this.addOn = addOn;
  }

  @Override
  protected PrintViewBase createPrintable(PrintableComponent<ILspView> component, LucyProperties settings) {
    // fLucyEnv is the environment held by the superclass.
    return new LspPrintPage(component, settings, this.fLucyEnv);
  }

  @Override
  protected LucyProperties getSettings() {
    // Unlike LspPrintSession there is no null check, so the add-on given to the constructor must
    // be non-null.
    return this.addOn.getProperties((LspMapComponent)this.getMapComponent());
  }
}
