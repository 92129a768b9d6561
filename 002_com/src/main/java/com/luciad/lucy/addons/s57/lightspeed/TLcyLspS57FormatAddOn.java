/*
 * Plugs S-57 support into Lightspeed views after validating the ECDIS product id. It supplies a
 * TLcyLspS57Format built from the environment, prefixes and preferences as the base format, and
 * wraps it in a TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * This tool plugs in support for S-57 data in Lightspeed views.
 */
public class TLcyLspS57FormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspS57FormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspS57FormatAddOn.class), AbstractLucyTool.getShortPrefix(TLcyLspS57FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    ValidationUtil.validate(new ProductId[]{ProductId.ECDIS});

    // Refers to S52LayerBuilder before super.plugInto runs; the simple name itself is discarded.
    referenceRequiredClasses();
    super.plugInto(aEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspS57Format(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aDelegateFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aDelegateFormat);
  }

  private void referenceRequiredClasses() {
    com.luciad.format.s52.lightspeed.S52LayerBuilder.class.getSimpleName();
  }
}
