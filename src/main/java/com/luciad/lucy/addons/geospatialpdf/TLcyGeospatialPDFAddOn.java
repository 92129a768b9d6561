/*
 * Registers the Geospatial PDF format with Lucy. plugInto checks the license option for the module
 * and loads the decoder class before the base add-on plugs the format in. The base format is a
 * TLcyGeospatialPDFFormat that shares this add-on's prefixes and preferences, and the internal
 * format tool builds the wrapper around it.
 */
package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.format.geospatialpdf.TLcdGeospatialPDFModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on to support models of the Geospatial PDF format.
 */
public class TLcyGeospatialPDFAddOn
    extends ALcyFormatAddOn {

  public TLcyGeospatialPDFAddOn() {
    super(ALcyTool.getLongPrefix(TLcyGeospatialPDFAddOn.class),
          ALcyTool.getShortPrefix(TLcyGeospatialPDFAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.GEOSPATIAL_PDF});
    ensureClassesLoaded();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyGeospatialPDFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aFormat, getPreferences(), getShortPrefix(), true);
  }

  /**
   * Touching the class literal loads the decoder class during plugInto, before any file is
   * decoded.
   */
  private void ensureClassesLoaded() {
    TLcdGeospatialPDFModelDecoder.class.getName();
  }

}
