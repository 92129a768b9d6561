/*
 * Reports the same fixed content type, 1, for every model, whatever the model contains.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class LRDBContentTypeProvider implements ILcyModelContentTypeProvider {
  final TLcyLRDBFormat format;

  LRDBContentTypeProvider(TLcyLRDBFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModelContext) {
    return 1;
  }
}
