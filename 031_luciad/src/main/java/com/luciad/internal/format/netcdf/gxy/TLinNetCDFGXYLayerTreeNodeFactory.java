/*
 * Creates a GXY layer only for models whose descriptor type name is exactly "NetCDF" or "Grib" and
 * that pass the isEmptyModel check, delegating construction to one shared default tree-node
 * factory. Any other model gets null.
 */
package com.luciad.internal.format.netcdf.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.an;
import com.luciad.util.f.a;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayerTreeNodeFactory;

/**
 * Layer factory for netCDF and grib models.
 */
@a(eGq = ILcdGXYLayerFactory.class, eGr = 19999)
public class TLinNetCDFGXYLayerTreeNodeFactory implements ILcdGXYLayerFactory {

  private final TLcdGXYLayerTreeNodeFactory defaultFactory = new TLcdGXYLayerTreeNodeFactory();

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();

    // The null check must come first because isNetCdfOrGrib dereferences the descriptor.
    if (modelDescriptor != null && isNetCdfOrGrib(modelDescriptor) && an

        .isEmptyModel(aModel)) {
      ILcdGXYLayer layer = defaultFactory.createGXYLayer(aModel);
      com.luciad.internal.samples.common.g.a.c(layer, 1);
      return layer;
    }
    return null;
  }

  private static boolean isNetCdfOrGrib(ILcdModelDescriptor aModelDescriptor) {
    // The match is case-sensitive, and a null type name gives false because the literal is the
    // receiver.
    return "NetCDF".equals(aModelDescriptor.getTypeName()) || "Grib".equals(aModelDescriptor.getTypeName());
  }
}
