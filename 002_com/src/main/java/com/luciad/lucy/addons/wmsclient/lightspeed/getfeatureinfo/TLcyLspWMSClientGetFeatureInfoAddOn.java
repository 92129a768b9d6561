/*
 * Lucy add-on that plugs in a Lightspeed format for WMS models that support GetFeatureInfo. Before
 * it plugs in, it checks that the WMS client component is available and loads the WMS proxy model
 * decoder class. The base format receives a shared FeatureInfoModelFilter and is wrapped in a
 * TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.util.ProductComponent;
import com.luciad.internal.lucy.util.ProductComponents;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;

/**
 * Lightspeed format add-on for WMS GetFeatureInfo data.
 */
public class TLcyLspWMSClientGetFeatureInfoAddOn extends ALcyLspFormatAddOn {

  /**
   * The filter holds no state, so one instance serves all add-on instances.
   */
  private static final FeatureInfoModelFilter featureInfoFilter = new FeatureInfoModelFilter();

  public TLcyLspWMSClientGetFeatureInfoAddOn() {
    // Both prefixes are derived from this class, which keeps the preference keys stable for every
    // instance.
    super(PrefixUtil.getLongPrefix(TLcyLspWMSClientGetFeatureInfoAddOn.class),
          PrefixUtil.getShortPrefix(TLcyLspWMSClientGetFeatureInfoAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ProductComponents.checkAvailable(new ProductComponent[]{ProductComponent.WMS_CLIENT});
    // Force early loading of the TLcdOGCWMSProxyModelDecoder class.
    forceDecoderLoad();
    // The availability check and the class load both happen before the parent plug-in logic runs.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new WmsFeatureInfoFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), featureInfoFilter);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses cannot replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void forceDecoderLoad() {
    // Evaluating the class literal makes the JVM load the class now, without initializing it;
    // getName() merely uses the result.
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }
}
