/*
 * Registers ECRG support for Lightspeed views. Plugging in first checks the NITF product
 * requirement and loads an ECRG class, and only then lets the superclass plug in. The base format
 * is a FilteredLspFormat built with an ECRGModelFilter, which selects models by descriptor type.
 * Every format is wrapped in a TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.ecrg.lightspeed;

import com.luciad.format.ecrg.ECRGModelDescriptor;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.FilteredLspFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * Lightspeed add-on for the support of ECRG data.
 */
public class TLcyLspECRGFormatAddOn extends ALcyLspFormatAddOn {
  public TLcyLspECRGFormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspECRGFormatAddOn.class), AbstractLucyTool.getShortPrefix(TLcyLspECRGFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ValidationUtil.validate(new ProductId[]{ProductId.NITF});
    loadEcrgClasses(); //force the loading of the ECRG classes
    super.plugInto(aLucyEnv);
  }

  @Override
  protected LcyLspFormat createBaseFormat() {
    // The format takes its prefixes and preferences from this add-on; the filter decides which
    // models it handles.
    return new FilteredLspFormat(getLucyEnv(),
                                 getLongPrefix(),
                                 getShortPrefix(),
                                 getPreferences(),
                                 new ECRGModelFilter(this)
    );
  }

  @Override
  protected final LcyLspFormat createFormatWrapper(LcyLspFormat aFormatContext) {
    // Declared final so that subclasses cannot replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aFormatContext);
  }

  private void loadEcrgClasses() {
    // The class literal reference loads ECRGModelDescriptor at plug-in time; the name itself is
    // not used.
    ECRGModelDescriptor.class.getName();
  }

}
