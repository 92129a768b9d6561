package com.luciad.lucy.addons.arcinfoasciigrid.lightspeed;

import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * The TLcyLspArcInfoASCIIGridFormatAddOn class is an add-on for ArcInfo ASCII Grid format support.
 */
public class TLcyLspArcInfoASCIIGridFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspArcInfoASCIIGridFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspArcInfoASCIIGridFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspArcInfoASCIIGridFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(getLucyEnv(),
                                   getLongPrefix(),
                                   getShortPrefix(),
                                   getPreferences(),
                                   new ILcdFilter<ILcdModel>() {
                                     // Same check as ArcInfoASCIIGridBaseFormat.isModelOfFormat;
                                     // the type name string must stay identical in both places or
                                     // one view will stop recognizing the models.
                                     public boolean isArcInfoGridModel(ILcdModel aModel) {
                                       return aModel != null &&
                                              aModel.getModelDescriptor() != null &&
                                              aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor &&
                                              "ESRI ArcInfo ASCII Grid raster format".equals(aModel.getModelDescriptor().getTypeName());
                                     }

                                     @Override
                                     public boolean accept(ILcdModel o) {
                                       return isArcInfoGridModel(o);
                                     }
                                   });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The base format is wrapped in a safeguard wrapper before use.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
