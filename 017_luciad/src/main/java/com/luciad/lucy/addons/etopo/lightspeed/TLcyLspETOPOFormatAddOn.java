package com.luciad.lucy.addons.etopo.lightspeed;

import com.luciad.format.raster.TLcdETOPOModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * <code>TLcyLspETOPOFormatAddOn</code> is a Lucy Add-On which adds file format support for ETOPO files to Lucy Lightspeed.
 * It relies on <code>com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat</code>, restricted to models with a
 * <code>TLcdETOPOModelDescriptor</code>.
 */
public class TLcyLspETOPOFormatAddOn
    extends ALcyLspFormatAddOn {

  /**
   * Prefixes come from this class, so preferences and configuration keys are looked up under this
   * add-on's own names.
   */
  public TLcyLspETOPOFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspETOPOFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspETOPOFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter restricts the generic raster format to models whose descriptor is an ETOPO
    // descriptor; other raster models are left to other formats.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      public boolean isETOPOModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return modelDescriptor instanceof TLcdETOPOModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isETOPOModel(o);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Declared final so subclasses cannot drop the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
