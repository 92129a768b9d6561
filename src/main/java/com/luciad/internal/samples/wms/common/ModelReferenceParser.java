/*
 * Tells response models apart from other models by comparing their data model descriptor with the
 * GetFeatureInfo data model.
 */
package com.luciad.internal.samples.wms.common;

import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Recognizes the models that hold WMS GetFeatureInfo responses.
 */
public final class ModelReferenceParser {

  private ModelReferenceParser() {
  }

  /**
   * Returns whether the model holds GetFeatureInfo responses: its descriptor describes the
   * {@link PlaybackPanel#DATA_MODEL response data model}.
   */
  public static boolean isReferenceModel(ILcdModel aModel) {
    // A null model gives a null descriptor, and instanceof is false for null, so a null model is
    // not a response model.
    ILcdModelDescriptor descriptor = aModel == null ? null : aModel.getModelDescriptor();
    // An identity check against the single DATA_MODEL instance, so a separately built data model
    // with the same types would not match.
    return descriptor instanceof ILcdDataModelDescriptor &&
           ((ILcdDataModelDescriptor) descriptor).getDataModel() == PlaybackPanel.DATA_MODEL;
  }
}
