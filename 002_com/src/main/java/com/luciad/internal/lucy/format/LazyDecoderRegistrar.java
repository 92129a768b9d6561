package com.luciad.internal.lucy.format;

import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.LucyEnvListeners;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * Hooks decoder initialisation to the Lucy environment's listener and starts each environment with
 * an empty decoder set.
 */
class LazyDecoderRegistrar implements Function<LucyEnv, Set<TLcyLazyModelDecoderWrapperFactory.TLcyLazyModelDecoder>> {
  @Override
  public Set<TLcyLazyModelDecoderWrapperFactory.TLcyLazyModelDecoder> apply(LucyEnv aLucyEnv) {
    aLucyEnv.addLucyEnvListener(LucyEnvListeners.of(TLcyLazyModelDecoderWrapperFactory::startDecoderInit));
    return new HashSet<>();
  }
}
