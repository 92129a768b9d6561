/*
 * Reports one fixed content type for every model it is asked about; neither the model argument nor
 * the stored format affects the result.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class APP6AContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLinAPP6AFormat format;

  APP6AContentTypeProvider(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // The value does not depend on aModel, so any model, even null, gets this same type.
    return 4;
  }
}
