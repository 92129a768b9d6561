/*
 * Accepts an encoder context when it has no model yet, or when the model's descriptor is a
 * supported raster, earth or imaging type and its view is absent or a GXY or Lightspeed view.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts only model encoder contexts whose model and view are supported for GeoPackage export.
 */
class CompatibleModelFilter implements ILcdFilter<ModelEncoderContext> {

  public boolean isCompatible(ModelEncoderContext aContext) {
    ILcdModel model = aContext.getModelToEncode();
    // Contexts without a model pass; only the view check depends on the model being present.
    if (model == null) {
      return true;
    }
    return AbstractGeoPackageOptionsPanel.isSupportedModel(model.getModelDescriptor()) &&
           (aContext.getView() == null || GeoPackageExportSettings.supportsReprojection(aContext.getView()));
  }

  @Override
  public boolean accept(ModelEncoderContext aObject) {
    return isCompatible(aObject);
  }

}
