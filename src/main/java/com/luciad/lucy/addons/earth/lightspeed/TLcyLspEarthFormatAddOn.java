/*
 * Offers a Lightspeed raster format that accepts only Earth-type models, and wraps that format in
 * a safeguard wrapper. The base add-on class gets the base format and its wrapper through the two
 * factory methods here.
 */
package com.luciad.lucy.addons.earth.lightspeed;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.internal.lucy.addons.earth.EarthRepositoryFormat;
import com.luciad.internal.lucy.addons.earth.TrnRepositoryFormat;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * <p>Add-on that offers a Lightspeed raster format for Earth models.</p>
 */
public class TLcyLspEarthFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspEarthFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspEarthFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspEarthFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      public boolean isEarthModel(ILcdModel aModel) {
        // Because && binds tighter than ||, a model qualifies when its descriptor's class is
        // exactly TLcdEarthModelDescriptor, or when either repository helper recognises it. The ==
        // test rejects subclasses of that descriptor. A model with a null descriptor skips the
        // class test and falls through to the two helper checks instead of throwing.
        return aModel.getModelDescriptor() != null && aModel.getModelDescriptor().getClass() == TLcdEarthModelDescriptor.class
            || TrnRepositoryFormat.isTrnModelOfFormat(aModel) || EarthRepositoryFormat.isElevationModelOfFormat(aModel);
      }

      @Override
      public boolean accept(ILcdModel aObject) {
        return isEarthModel(aObject);
      }
    });
  }

  /**
   * Final, so subclasses cannot replace the safeguard wrapping.
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
