/*
 * Registers a Lightspeed format for GetFeatureInfo models. plugInto checks the WMS client license
 * option and loads the WMS proxy model decoder class before letting the superclass plug in. The
 * superclass builds the base format and wraps it in a safeguard format wrapper. The base format
 * receives a shared filter that accepts a model only when ModelReferenceParser.isReferenceModel
 * does.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.samples.wms.common.ModelReferenceParser;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;

/**
 * <p>Add-on that provides a Lightspeed format for WMS GetFeatureInfo models, which are displayed as shape layers.</p>
 *
 * <p>Layers of this format are not saved in the workspace.</p>
 */
public class TLcyLspWMSClientGetFeatureInfoAddOn extends ALcyLspFormatAddOn {

  /**
   * One stateless filter instance is shared by every add-on instance and every format it creates.
   */
  private static final FeatureInfoModelFilter FEATURE_INFO_MODEL_FILTER = new FeatureInfoModelFilter();

  public TLcyLspWMSClientGetFeatureInfoAddOn() {
    super(
        ALcyTool.getLongPrefix(TLcyLspWMSClientGetFeatureInfoAddOn.class),
        ALcyTool.getShortPrefix(TLcyLspWMSClientGetFeatureInfoAddOn.class)
    );
  }

  /**
   * The license check and the decoder class load both run before the superclass plugs the format
   * in.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check the application's enabled modules
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WMS_CLIENT});

    loadDecoderClass();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new FeatureInfoStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), FEATURE_INFO_MODEL_FILTER);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadDecoderClass() {
    // make sure the decoder class is loaded
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }

  private static class FeatureInfoModelFilter implements ILcdFilter<ILcdModel> {
    @Override
    public boolean accept(ILcdModel aModel) {
      // Whether a model belongs to this format rests entirely on
      // ModelReferenceParser.isReferenceModel.
      return ModelReferenceParser.isReferenceModel(aModel);
    }
  }
}
