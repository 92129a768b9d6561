/*
 * Registers a LightSpeed raster format that accepts only models whose descriptor is a
 * TLcdJPIPModelDescriptor, and puts a TLcyLspSafeGuardFormatWrapper around that base format. The
 * constructor derives the long and short prefixes from this class.
 */
package com.luciad.lucy.addons.jpip.lightspeed;

import com.luciad.format.raster.TLcdJPIPModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Plugs a LightSpeed JPIP format into Lucy.
 */
public class TLcyLspJPIPFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Creates a TLcyLspJPIPFormatAddOn add-on with default short and long prefixes.
   */
  public TLcyLspJPIPFormatAddOn() {
    super(
        ALcyTool.getLongPrefix(TLcyLspJPIPFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspJPIPFormatAddOn.class)
    );
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter passed here limits the raster format to JPIP models, so other raster models are
    // left for other formats.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
                                   //Only handle our models
                                   new ILcdFilter<ILcdModel>() {
                                     @Override
                                     public boolean accept(ILcdModel aObject) {
                                       return isJPIPModel(aObject);
                                     }

                                     // The check is a plain instanceof test, so a model with a
                                     // null descriptor is rejected rather than causing an error.
                                     private boolean isJPIPModel(ILcdModel aObject) {
                                       ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
                                       return modelDescriptor instanceof TLcdJPIPModelDescriptor;
                                     }
                                   });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The method is final, so every subclass keeps the safeguard wrapper around its base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
