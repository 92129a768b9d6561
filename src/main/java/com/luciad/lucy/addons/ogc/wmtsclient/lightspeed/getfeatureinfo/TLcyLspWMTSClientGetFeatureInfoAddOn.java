/*
 * Lightspeed add-on for WMTS GetFeatureInfo support. plugInto checks the WMTS client license
 * option, forces the WMTS client descriptor class to load, runs the base plug-in, and then
 * registers an LspFeatureInfoMapListener with the combined map manager. The base format is a
 * TLcyLspWMTSGetFeatureInfoFormat using one shared stateless filter, and createFormatWrapper wraps
 * it in a TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;

/**
 * This add-on introduces capabilities related to requesting and displaying feature info from WMTS models.
 */
public class TLcyLspWMTSClientGetFeatureInfoAddOn extends ALcyLspFormatAddOn {

  private static final String featureInfoTypeName = "WMTSGetFeatureInfoType";

  private static final LspFeatureInfoModelFilter featureInfoModelFilter = new LspFeatureInfoModelFilter();

  public TLcyLspWMTSClientGetFeatureInfoAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspWMTSClientGetFeatureInfoAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspWMTSClientGetFeatureInfoAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WMTS_CLIENT});
    // Loading the WMTS classes before super.plugInto means a missing WMTS client library fails
    // before the base format is created.
    ensureWmtsClientLoaded();
    super.plugInto(aLucyEnv);
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new LspFeatureInfoMapListener(), true);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspWMTSGetFeatureInfoFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), featureInfoModelFilter);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  /**
   * Touches the WMTS client model descriptor class so that the WMTS client classes are loaded.
   */
  private void ensureWmtsClientLoaded() {
    // Only the side effect of resolving the class literal matters here; the returned name is
    // discarded.
    TLcdWMTSModelDescriptor.class.getName();
  }
}
