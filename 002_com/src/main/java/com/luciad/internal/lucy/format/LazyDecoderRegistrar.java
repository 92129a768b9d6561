/*
 * Creates the empty per-environment decoder set and, each time a set is created, adds a Lucy
 * environment listener that calls startDecoderInit.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.LucyEnvListeners;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

class LazyDecoderRegistrar implements Function<ILcyLucyEnv, Set<TLcyLazyModelDecoderWrapperFactory.TLcyLazyModelDecoder>> {
  @Override
  public Set<TLcyLazyModelDecoderWrapperFactory.TLcyLazyModelDecoder> apply(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.addLucyEnvListener(LucyEnvListeners.of(TLcyLazyModelDecoderWrapperFactory::startDecoderInit));
    return new HashSet<>();
  }
}
