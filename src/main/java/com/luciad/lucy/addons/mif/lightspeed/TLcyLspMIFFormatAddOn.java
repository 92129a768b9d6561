/*
 * Plugs MIF support into Lightspeed views. The add-on builds a ShapeStyleFormat that accepts only
 * models with a MIF descriptor, then wraps that format in a TLcyLspSafeGuardFormatWrapper. Both
 * prefixes are derived from the add-on class.
 */
package com.luciad.lucy.addons.mif.lightspeed;

import com.luciad.internal.lucy.addons.decoders.MifDescriptors;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Add-on that provides MIF format support for Lightspeed views in Lucy.
 */
public class TLcyLspMIFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspMIFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspMIFFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspMIFFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new ShapeStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aModel) {
        // A model passes the filter only when a MIF descriptor can be derived from it, which means
        // a non-null result. Any other model is rejected.
        return MifDescriptors.toMifDescriptor(aModel) != null;
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Because this method is final, subclasses cannot swap out the safeguard wrapper around the
    // base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
