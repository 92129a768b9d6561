/*
 * Decides whether a model encoder context suits the reference customizer panel: contexts without a
 * model pass, domain-object models are rejected, and a view, when present, must support cropping.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * The default filter of the ReferenceCustomizerPanel.
 *
 */
class ReferenceCustomizerFilter implements ILcdFilter<ModelEncoderContext> {

  public boolean accepts(ModelEncoderContext context) {
    ILcdModel model = context.getModelToEncode();
    if (model == null) {
      return true;
    }
    return !DomainObjectWrapper.isDomainObject(model.getModelDescriptor()) &&
           (context.getView() == null || CroppingSettings.isSupported(context.getView()));
  }

  public boolean accept(Object item) {
    return accepts((ModelEncoderContext) item);
  }
}
