/*
 * Answers content type 2 for every model. The model argument is never inspected, so the answer is
 * the same whatever the model holds.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.model.ILcdModel;

class ModelContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {
  final FeatureInfoFormat baseFormat;

  ModelContentTypeProvider(FeatureInfoFormat aBaseFormat) {
    baseFormat = aBaseFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }

}
