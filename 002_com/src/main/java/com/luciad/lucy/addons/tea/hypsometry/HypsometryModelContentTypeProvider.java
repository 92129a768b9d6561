/*
 * Reports the constant model content type 1 for every model passed in, without inspecting the
 * model.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.IModel;

class HypsometryModelContentTypeProvider implements ILcyModelContentTypeProvider {
  final HypsometryFormat format;

  HypsometryModelContentTypeProvider(HypsometryFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(IModel aModel) {
    // A null model gets the same value.
    return 1;
  }
}
