/*
 * Model decoder decorator that forwards the display name and the can-decode checks unchanged to
 * the wrapped decoder, but checks each decoded model against the wrapper's format. A model that
 * fails raises IllegalArgumentException; one that passes is registered with ModelFormats under the
 * wrapper before it is returned. The string path and the data-source path follow the same steps.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.model.ModelFormats;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class TLcySafeGuardFormatWrapper$SafeModelDecoder implements ILcdDataSourceModelDecoder {
  private final ILcdModelDecoder fDecoder;
  public TLcySafeGuardFormatWrapper$SafeModelDecoder(TLcySafeGuardFormatWrapper aWrapper, ILcdModelDecoder aBase) {
    wrapper = aWrapper;
    fDecoder = aBase;
  }

  @Override
  public String getDisplayName() {
    return fDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aDataSource) {
    return fDecoder.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decode(String aDataSource) throws IOException {
    ILcdModel model = fDecoder.decode(aDataSource);
    // A null result from the base decoder fails this check too, because the wrapper's
    // isModelOfFormat is false for null.
    if (!wrapper.isModelOfFormat(model)) {
      throw new IllegalArgumentException("Model decoder[" + fDecoder + "] created model[" + model + "] for which isModelOfFormat returned false");
    }
    // Registration happens only after the check, so a rejected model is never registered for this
    // format.
    ModelFormats.register(wrapper, model);
    return model;
  }

  @Override
  public boolean canDecodeDataSource(ILcdDataSource aDescriptor) {
    return fDecoder.canDecodeDataSource(aDescriptor);
  }

  @Override
  public ILcdModel decodeDataSource(ILcdDataSource aDescriptor) throws IOException {
    ILcdModel model = fDecoder.decodeDataSource(aDescriptor);
    if (!wrapper.isModelOfFormat(model)) {
      throw new IllegalArgumentException("Model decoder[" + fDecoder + "] created model[" + model + "] for which isModelOfFormat returned false");
    }
    ModelFormats.register(wrapper, model);
    return model;
  }

  final TLcySafeGuardFormatWrapper wrapper;
}
