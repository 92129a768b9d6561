/*
 * Plugs ECRG support into Lucy as a format add-on. Plugging in first checks the NITF product
 * requirement and loads an ECRG class, and only then lets the superclass register the format. The
 * base format is an ECRGFormat built from this add-on's prefixes and preferences. It is wrapped by
 * SharedModelsFormatWrapper with both flags false and no extra argument.
 */
package com.luciad.lucy.addons.ecrg;

import com.luciad.format.ecrg.ECRGModelDescriptor;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * Add-on for the support of ECRG data.
 */
public class TLcyECRGFormatAddOn extends ALcyFormatAddOn {
  public TLcyECRGFormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyECRGFormatAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyECRGFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs ahead of class loading and registration, so nothing is registered before the product
    // check returns.
    ValidationUtil.validate(new ProductId[]{ProductId.NITF});
    loadEcrgClasses();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected FormatContext createBaseFormat() {
    return new ECRGFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext aFormatContext) {
    return SharedModelsFormatWrapper.wrapFormat(aFormatContext, false, false, null);
  }

  /**
   * Classes from the ECRG module that need to be loaded
   */
  private void loadEcrgClasses() {
    // Referencing the class literal makes the JVM load ECRGModelDescriptor; the returned name is
    // discarded.
    ECRGModelDescriptor.class.getName();
  }
}
