/*
 * Maps a model decoder to its underlying decoder: a lazy decoder yields its getDelegate result,
 * and any other input, null included, is returned unchanged.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class LazyDecoderUnwrapper implements ILcdMorphingFunction<ILcdModelDecoder, ILcdModelDecoder> {
  @Override
  public ILcdModelDecoder morph(ILcdModelDecoder aInput) {
    if (aInput instanceof TLcyLazyModelDecoderWrapperFactory.TLcyLazyModelDecoder) {
      return ((TLcyLazyModelDecoderWrapperFactory.TLcyLazyModelDecoder) aInput).getDelegate();
    } else {
      return aInput;
    }
  }
}
