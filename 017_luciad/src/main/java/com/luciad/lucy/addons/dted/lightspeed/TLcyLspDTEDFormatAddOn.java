package com.luciad.lucy.addons.dted.lightspeed;

import com.luciad.format.raster.TLcdDTEDModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * ILcyAddOn providing support for DTED models using LightSpeed.
 */
public class TLcyLspDTEDFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspDTEDFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspDTEDFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspDTEDFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // Only models whose descriptor is a TLcdDTEDModelDescriptor are accepted, so other raster
    // models are left to other formats.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel o) {
        return isDtedModel(o);
      }

      public boolean isDtedModel(ILcdModel aObject) {
        return aObject.getModelDescriptor() instanceof TLcdDTEDModelDescriptor;
      }
    });
  }

  /**
   * Creates and returns a LightSpeed format wrapper for the given format.
   *
   * @param aBaseFormat The format to be wrapped.
   * @return The format wrapper.
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses cannot drop the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
