/*
 * Removes the set of lazy encoders kept for one Lucy environment from the shared map and calls
 * getDelegate on each of them.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.ILcyLucyEnv;

class LazyEncoderDisposer implements Runnable {
  final ILcyLucyEnv lucyEnv;

  LazyEncoderDisposer(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public void run() {
    TLcyLazyModelEncoderWrapperFactory.encodersByKey.remove(lucyEnv)
                                                    .forEach(TLcyLazyModelEncoderWrapperFactory.TLcyLazyModelEncoder::getDelegate);
  }
}
