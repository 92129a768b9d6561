package com.luciad.lucy.addons.shp.lightspeed;

import com.luciad.format.shp.TLcdSHPModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Formatter which turns the <code>.shp</code> layer files into layers on the map.
 */
public class TLcyLspSHPFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspSHPFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspSHPFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspSHPFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspVectorFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences(),
        new ILcdFilter<ILcdModel>() {
          // Matches only models whose descriptor is a TLcdSHPModelDescriptor; the model must be
          // non-null.
          public boolean isShapefileModel(ILcdModel aObject) {
            return aObject.getModelDescriptor() instanceof TLcdSHPModelDescriptor;
          }

          @Override
          public boolean accept(ILcdModel aObject) {
            return isShapefileModel(aObject);
          }
        }
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
