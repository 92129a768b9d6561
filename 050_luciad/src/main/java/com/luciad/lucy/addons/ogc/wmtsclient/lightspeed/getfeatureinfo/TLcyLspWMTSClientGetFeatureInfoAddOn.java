/*
 * Installs a Lightspeed format whose models are chosen by GetFeatureInfoModelFilter, and registers
 * a GetFeatureInfoMapListener so mouse listeners follow map changes. plugInto runs the WMTS_CLIENT
 * call, resolves class k, lets the base class install the format, and only then registers the
 * listener.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.d_2;
import com.luciad.ogc.wmts.client.k;

/**
 * Installs the WMTSClient GetFeatureInfo query mechanism into a Lucy app.
 */
public class TLcyLspWMTSClientGetFeatureInfoAddOn extends ALcyLspFormatAddOn {

  private static final String typeName = "WMTSGetFeatureInfoType";
  /**
   * Shared by all instances; the filter has no fields, so sharing it carries no state between
   * add-ons.
   */
  private static final GetFeatureInfoModelFilter filter = new GetFeatureInfoModelFilter();

  public TLcyLspWMTSClientGetFeatureInfoAddOn() {
    super(d_2.getLongPrefix(TLcyLspWMTSClientGetFeatureInfoAddOn.class),
          d_2.getShortPrefix(TLcyLspWMTSClientGetFeatureInfoAddOn.class)
    );
  }

  @Override
  public void plugInto(d aServiceLookup) {
    // Check dependencies
    com.luciad.internal.lucy.util.d_2.a(new e[]{
        e.WMTS_CLIENT,
    });
    ensureClientLoaded();

    // Install the format.
    super.plugInto(aServiceLookup);
    aServiceLookup.cuN().a(new GetFeatureInfoMapListener(), true);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.a createBaseFormat() {
    return new GetFeatureInfoFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences(),
        filter);
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.a createFormatWrapper(com.luciad.lucy.format.lightspeed.a aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  /**
   * Referencing k's class literal makes it resolve now, so a missing class fails here with
   * NoClassDefFoundError.
   */
  private void ensureClientLoaded() {
    k.class.getName();
  }
}
