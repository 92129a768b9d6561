package com.luciad.lucy.addons.ogc.wcsclient.lightspeed;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelDescriptor;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelFactory;
import com.luciad.util.ILcdFilter;

/**
 * The WCS Client AddOn shows the coverages of an OGC Web Coverage Service (WCS) on a Lightspeed map.
 */
public class TLcyLspWCSClientAddOn extends ALcyLspFormatAddOn {
  /**
   * The constructor.
   */
  public TLcyLspWCSClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspWCSClientAddOn.class), ALcyTool.getShortPrefix(TLcyLspWCSClientAddOn.class));
  }

  /**
   * Plugs this AddOn into the Lucy environment.
   *
   * @param aLucyEnv The Lucy environment to plug into.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first, so an unlicensed setup fails before any format is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(
        new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WCS_CLIENT}
    );
    ensureClassesLoaded();
    // Classes are loaded before the superclass registers the format, so they are available once
    // the format is in use.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences(),
        new ILcdFilter<ILcdModel>() {
          // Only models whose descriptor is a WCS proxy descriptor are handled by this raster
          // format.
          @Override
          public boolean accept(ILcdModel aModel) {
            return aModel.getModelDescriptor() instanceof TLcdWCSProxyModelDescriptor;
          }
        });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * Referencing the class literals forces the WCS client and proxy model factory classes to load.
   */
  private void ensureClassesLoaded() {
    // Make sure these classes are loaded.
    TLcdWCSClient.class.getName();
    TLcdWCSProxyModelFactory.class.getName();
  }
}
