package com.luciad.lucy.format;

import com.luciad.lucy.model.ModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class ModelContentTypeProviderWrapper implements ModelContentTypeProvider {
  private final ModelContentTypeProvider provider;

  final TLcySafeGuardFormatWrapper wrapper;

  public ModelContentTypeProviderWrapper(TLcySafeGuardFormatWrapper wrapper, ModelContentTypeProvider
  provider) {
    this.wrapper = wrapper;
    this.provider = provider;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    if (wrapper.isModelOfFormat(aModel)) {
      return provider.getModelContentType(aModel);
    }
    // content type reported for models that do not belong to this format
    return 8;
  }
}
