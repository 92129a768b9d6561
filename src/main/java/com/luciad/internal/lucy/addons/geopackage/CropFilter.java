/*
 * Decides whether an encoder context gets crop options: a context with no model to encode passes.
 * Otherwise the model descriptor must be rejected by
 * AbstractGeoPackageCustomizerPanel.isSupportedModel, and the view must be absent or a GXY or
 * Lightspeed view.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

final class CropFilter implements ILcdFilter<TLcyModelEncoderContext> {

  public boolean accept(TLcyModelEncoderContext aModelEncoderContext) {
    ILcdModel modelToEncode = aModelEncoderContext.getModelToEncode();
    if (modelToEncode == null) return true;

    ILcdModelDescriptor modelDescriptor = modelToEncode.getModelDescriptor();

    return !AbstractGeoPackageCustomizerPanel.isSupportedModel(modelDescriptor) && (
      aModelEncoderContext.getView() == null ||
      GeoPackageExportState.isSupportedView(aModelEncoderContext.getView()) );
    }
}
