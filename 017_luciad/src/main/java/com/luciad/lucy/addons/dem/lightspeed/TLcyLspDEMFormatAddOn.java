package com.luciad.lucy.addons.dem.lightspeed;

import com.luciad.format.raster.TLcdDEMModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Defines and registers LightSpeed DEM formats for Lucy.
 */
public class TLcyLspDEMFormatAddOn extends ALcyLspFormatAddOn {
  public TLcyLspDEMFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspDEMFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspDEMFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter decides which models this format handles: only models whose descriptor is a
    // TLcdDEMModelDescriptor.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      public boolean isDemModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return modelDescriptor instanceof TLcdDEMModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isDemModel(o);
      }
    });
  }

  /**
   * Final, so subclasses always get the base format wrapped in a TLcyLspSafeGuardFormatWrapper.
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
