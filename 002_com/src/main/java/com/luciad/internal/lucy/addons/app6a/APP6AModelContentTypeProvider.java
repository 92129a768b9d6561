/*
 * Reports the same content type value for whatever model is passed in.
 */
package com.luciad.internal.lucy.addons.app6a;

class APP6AModelContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final TLinAPP6AFormat format;

  APP6AModelContentTypeProvider(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(com.luciad.model.ILcdModel aModel) {
    return 4;
  }
}
