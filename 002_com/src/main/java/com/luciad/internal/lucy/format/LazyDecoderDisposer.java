/*
 * Removes the set of lazy decoders kept for one Lucy environment from the shared map and calls
 * getDelegate on each of them.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.ILcyLucyEnv;

class LazyDecoderDisposer implements Runnable {
  final ILcyLucyEnv lucyEnv;

  LazyDecoderDisposer(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public void run() {
    TLcyLazyModelDecoderWrapperFactory.decodersByKey.remove(lucyEnv)
                                                    .forEach(TLcyLazyModelDecoderWrapperFactory.TLcyLazyModelDecoder::getDelegate);
  }
}
