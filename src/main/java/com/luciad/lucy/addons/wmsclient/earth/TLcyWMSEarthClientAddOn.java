package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.internal.lucy.addons.wmsclient.WmsTransparencyHolder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.wmsclient.TLcyWMSClientAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.wms.client.gxy.tiled.TLcdGXYTiledWMSProxyPainter;

/**
 * <p>
 * {@code TLcyWMSEarthClientAddOn} provides the Lucy add-on definition for the <code>WMS Client</code> add-on for Earth mode, for <code>Lucy</code>.
 * It defines the {@link ALcyPreferencesAddOn} subclass that inserts the WMS Client functionality.
 * Since this module relies on the functionality of the {@link TLcyWMSClientAddOn} module,
 * this add-on <b>must be preceded by</b> the {@link TLcyWMSClientAddOn} add-on.</p>
 */
public class TLcyWMSEarthClientAddOn extends ALcyPreferencesAddOn {

  private TiledWMSPainterProvider painterProvider;

  public TLcyWMSEarthClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyWMSEarthClientAddOn.class),
          ALcyTool.getShortPrefix(TLcyWMSEarthClientAddOn.class)
    );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Checked before anything else, so an add-on without the WMS_CLIENT license option fails
    // before any service is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.WMS_CLIENT);

    // Loads both painter classes before the base class plugs in.
    touchPainterClasses();
    super.plugInto(aLucyEnv);

    // Runs after super.plugInto, so the dependency on TLcyWMSClientAddOn is enforced only once
    // this add-on's preferences are set up.
    TLinCheck.checkAddOnNotNull(aLucyEnv.retrieveAddOnByClass(TLcyWMSClientAddOn.class),
                                "Please load the TLcyWMSClientAddOn before this add-on");

    // The "tiled.default" preference decides whether the tiled painter is the default; if it is
    // absent, tiled is the default.
    this.painterProvider = new TiledWMSPainterProvider(getPreferences().getBoolean(getShortPrefix() + "tiled.default", true));

    aLucyEnv.addService(painterProvider);
    aLucyEnv.addService(new PaintingStatusProviderFactory(aLucyEnv));
  }

  private void touchPainterClasses() {
    TLcdGXYTiledWMSProxyPainter.class.getName();
    TLcdEarthGXYRasterPainter.class.getName();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // Null when plugInto failed before the provider was created, so there is nothing to remove.
    if (this.painterProvider != null) {
      aLucyEnv.removeService(this.painterProvider);
    }
  }

  /**
   * Always hands out tiled WMS proxy painters; the transparency setters cast without checking, so
   * callers must first pass isApplicable.
   */
  private static class TiledWMSPainterProvider extends WmsTransparencyHolder {

    private boolean defaultFlag;

    private TiledWMSPainterProvider(boolean aDefault) {
      this.defaultFlag = aDefault;
    }

    @Override
    public ILcdGXYPainterProvider getPainterProvider(ILcdGXYLayer aLayer) {
      return new TLcdGXYTiledWMSProxyPainter();
    }

    @Override
    public boolean isTiled() {
      return true;
    }

    @Override
    public boolean isDefault() {
      return defaultFlag;
    }

    @Override
    public boolean isApplicable(ILcdGXYPainterProvider aPainterProvider) {
      return aPainterProvider instanceof TLcdGXYTiledWMSProxyPainter;
    }

    @Override
    public void setTransparency(ILcdGXYPainterProvider aPainterProvider, float aTransparency) {
      ((TLcdGXYTiledWMSProxyPainter) aPainterProvider).setTransparency(aTransparency);
    }

    @Override
    public float getTransparency(ILcdGXYPainterProvider aPainterProvider) {
      return ((TLcdGXYTiledWMSProxyPainter) aPainterProvider).getTransparency();
    }
  }
}
