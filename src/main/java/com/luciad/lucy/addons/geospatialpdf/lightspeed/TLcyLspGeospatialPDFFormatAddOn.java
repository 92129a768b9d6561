/*
 * Plugs Geospatial PDF support into the Lucy environment as a Lightspeed format add-on. plugInto
 * runs the license check and loads the decoder class before the superclass plug-in step.
 * createBaseFormat supplies a GeospatialPDFFormat built from the add-on's environment, prefixes
 * and preferences, and createFormatWrapper wraps that format in further format wrappers.
 */
package com.luciad.lucy.addons.geospatialpdf.lightspeed;

import com.luciad.format.geospatialpdf.TLcdGeospatialPDFModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

public class TLcyLspGeospatialPDFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGeospatialPDFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGeospatialPDFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspGeospatialPDFFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything is handed to super.plugInto.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.GEOSPATIAL_PDF});
    loadDecoderClass();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new GeospatialPDFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The order is safeguard, then layer tree node wrapper, then a second safeguard on the
    // outside, so both the base format and the layer tree node wrapper sit inside a safeguard.
    ALcyLspFormat result = new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
    result = new TLcyLspLayerTreeNodeFormatWrapper(result);
    result = new TLcyLspSafeGuardFormatWrapper(result);
    return result;
  }

  /**
   * The getName result is discarded; only the reference to the class literal matters.
   */
  private void loadDecoderClass() {
    // Forces loading of the decoder class at startup
    TLcdGeospatialPDFModelDecoder.class.getName();
  }
}
