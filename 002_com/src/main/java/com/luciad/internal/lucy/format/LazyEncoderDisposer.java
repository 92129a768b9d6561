package com.luciad.internal.lucy.format;

import com.luciad.lucy.LucyEnv;

class LazyEncoderDisposer implements Runnable {
  final LucyEnv lucyEnv;

  LazyEncoderDisposer(LucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public void run() {
    // Calls getDelegate on every lazy encoder of the environment as it is removed; an unknown
    // environment yields null and forEach throws.
    TLcyLazyModelEncoderWrapperFactory.encodersByKey.remove(lucyEnv)
                                                    .forEach(TLcyLazyModelEncoderWrapperFactory.TLcyLazyModelEncoder::getDelegate);
  }
}
