/*
 * Adds BIL raster support to the Lightspeed side of Lucy: createBaseFormat builds a raster format
 * that claims only models carrying a BIL descriptor, and createFormatWrapper wraps the given base
 * format in a safeguard wrapper.
 */
package com.luciad.lucy.addons.bil.lightspeed;

import com.luciad.format.raster.TLcdBILModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Add-on providing BIL support to Lucy using the Lightspeed layer.
 */
public class TLcyLspBILFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspBILFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspBILFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspBILFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // Models with a null or non-BIL descriptor fail the instanceof test, so this format does not
    // claim them.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return modelDescriptor instanceof TLcdBILModelDescriptor;
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Declared final, so subclasses cannot drop or replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
