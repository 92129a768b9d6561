/*
 * Reports a model's content type through a wrapped provider, but only for models the format
 * wrapper recognises; any other model gets a fixed value without the provider being asked.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class ModelContentTypeProviderWrapper implements ILcyModelContentTypeProvider {
  private final ILcyModelContentTypeProvider provider;

  final TLcySafeGuardFormatWrapper wrapper;

  public ModelContentTypeProviderWrapper(TLcySafeGuardFormatWrapper wrapper, ILcyModelContentTypeProvider
  provider) {
    this.wrapper = wrapper;
    this.provider = provider;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // The format check comes first, so the wrapped provider is only ever handed models of this
    // format.
    if (wrapper.isModelOfFormat(aModel)) {
      return provider.getModelContentType(aModel);
    }
    // content type reported for models that do not belong to this format
    return 8;
  }
}
