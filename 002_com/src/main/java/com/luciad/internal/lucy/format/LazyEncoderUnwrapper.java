/*
 * Maps a model encoder to its underlying encoder: a lazy encoder yields its getDelegate result,
 * and any other input, null included, is returned unchanged.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class LazyEncoderUnwrapper implements ILcdMorphingFunction<ILcdModelEncoder, ILcdModelEncoder> {
  @Override
  public ILcdModelEncoder morph(ILcdModelEncoder aInput) {
    if (aInput instanceof TLcyLazyModelEncoderWrapperFactory.TLcyLazyModelEncoder) {
      return ((TLcyLazyModelEncoderWrapperFactory.TLcyLazyModelEncoder) aInput).getDelegate();
    } else {
      return aInput;
    }
  }
}
