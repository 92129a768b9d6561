/*
 * Add-on that brings WMTS GetFeatureInfo support into the Lucy environment. plugInto checks the
 * WMTS client license option, forces the WMTS client descriptor class to load, runs the base
 * add-on plug-in, and then registers a FeatureInfoMapListener with the combined map manager. The
 * base format is a TLcyWMTSGetFeatureInfoFormat that uses the shared model filter, and it is
 * wrapped through the internal format tool.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.getfeatureinfo;

import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;

/**
 * This add-on introduces capabilities related to requesting and displaying feature info from WMTS models.
 */
public class TLcyWMTSClientGetFeatureInfoAddOn extends ALcyFormatAddOn {

  private static final String featureInfoTypeName = "WMTSGetFeatureInfoType";

  /**
   * A single filter instance is shared by every instance of this add-on; the filter has no fields,
   * so sharing it carries no state.
   */
  private static final FeatureInfoModelFilter featureInfoModelFilter = new FeatureInfoModelFilter();

  public TLcyWMTSClientGetFeatureInfoAddOn() {
    super(ALcyTool.getLongPrefix(TLcyWMTSClientGetFeatureInfoAddOn.class),
          ALcyTool.getShortPrefix(TLcyWMTSClientGetFeatureInfoAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // This check comes before any registration, so whatever it does when the license is missing
    // happens before the format or the map listener exist.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WMTS_CLIENT});
    ensureWmtsClientLoaded();
    super.plugInto(aLucyEnv);
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new FeatureInfoMapListener(), true);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyWMTSGetFeatureInfoFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), featureInfoModelFilter);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aFormat, getPreferences(), aFormat.getShortPrefix(), false);
  }

  /**
   * Touches the WMTS client model descriptor class so that the WMTS client classes are loaded.
   */
  private void ensureWmtsClientLoaded() {
    // The returned name is discarded, because resolving the class literal is the point. If the
    // WMTS client classes are absent, this fails with NoClassDefFoundError before the base plug-in
    // runs.
    TLcdWMTSModelDescriptor.class.getName();
  }
}
