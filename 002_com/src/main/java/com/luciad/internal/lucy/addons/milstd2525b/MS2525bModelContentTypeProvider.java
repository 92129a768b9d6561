/*
 * Reports the same content type, the constant 4, for every model passed in, without looking at the
 * model's contents.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class MS2525bModelContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLinMS2525bFormat format;

  MS2525bModelContentTypeProvider(TLinMS2525bFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 4;
  }
}
