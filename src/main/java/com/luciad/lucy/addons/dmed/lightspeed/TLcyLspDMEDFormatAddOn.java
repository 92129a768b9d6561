/*
 * Defines the add-on that adds DMED elevation data to Lightspeed views. Its base format is a
 * raster format whose model filter accepts only models that carry a TLcdDMEDModelDescriptor. That
 * base format is then placed inside a TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.dmed.lightspeed;

import com.luciad.format.raster.TLcdDMEDModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class TLcyLspDMEDFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspDMEDFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspDMEDFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspDMEDFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The anonymous filter decides which models this raster format handles: a model passes only if
    // its descriptor is a TLcdDMEDModelDescriptor, and every other model is rejected.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      public boolean isDmedModel(ILcdModel aObject) {
        return aObject.getModelDescriptor() instanceof TLcdDMEDModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isDmedModel(o);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Because this method is final, subclasses can change the base format but cannot replace the
    // single wrapper around it.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
