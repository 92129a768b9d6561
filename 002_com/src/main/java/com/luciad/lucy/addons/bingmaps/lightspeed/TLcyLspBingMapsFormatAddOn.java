package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.format.bingmaps.g;
import com.luciad.internal.lucy.gui.O;
import com.luciad.internal.lucy.util.f;
import com.luciad.lucy.addons.bingmaps.TLcyBingMapsAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;

import javax.swing.JComponent;

public class TLcyLspBingMapsFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Null until plugInto assigns it, and read by BingMapsModelFilter on every check.
   */
  TLcyBingMapsAddOn bingMapsAddOn;

  public TLcyLspBingMapsFormatAddOn() {
    super(
        d_2.getLongPrefix(TLcyLspBingMapsFormatAddOn.class),
        d_2.getShortPrefix(TLcyLspBingMapsFormatAddOn.class)
    );
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.BINGMAPS});
    ensureBingMapsFormatLoaded();
    bingMapsAddOn = aLucyEnv.retrieveAddOnByClass(TLcyBingMapsAddOn.class);
    // The message passed with the lookup result states the required load order: TLcyBingMapsAddOn
    // first.
    f.a(bingMapsAddOn, "TLcyLspBingMapsFormatAddOn: Please load the TLcyBingMapsAddOn before loading this add-on");

    // Runs after bingMapsAddOn is assigned, so the model filter can already reach the Bing Maps
    // format if the superclass uses it during plug-in.
    super.plugInto(aLucyEnv);

    // The listener is added only after the superclass plug-in, so overlays are created only once
    // the format is set up.
    aLucyEnv.getCombinedMapManager().a(new BingMapsOverlayListener(this), true);
    aLucyEnv.addService(new BingMapsOverlayProvider(this));
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new TLcyLspBingMapsFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new BingMapsModelFilter(this));
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  public Component createCopyrightComponent(ILspView aView) {
    // A new component is built on every call, so each view gets its own instance.
    JComponent result = new com.luciad.format.bingmaps.a.b.a(aView).KW();
    O.b(result);
    return result;
  }

  public Component createLogoComponent(ILspView aView) {
    JComponent result = new com.luciad.format.bingmaps.a.e(aView).JT();
    O.b(result);
    return result;
  }

  private void ensureBingMapsFormatLoaded() {
    // Forces the Bing Maps model descriptor class to be loaded
    g.class.getName();
  }
}
