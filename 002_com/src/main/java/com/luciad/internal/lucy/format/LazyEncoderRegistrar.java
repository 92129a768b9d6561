/*
 * Creates the empty per-environment encoder set and, each time a set is created, adds a Lucy
 * environment listener that calls startEncoderInit.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.LucyEnvListeners;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

class LazyEncoderRegistrar implements Function<ILcyLucyEnv, Set<TLcyLazyModelEncoderWrapperFactory.TLcyLazyModelEncoder>> {
  @Override
  public Set<TLcyLazyModelEncoderWrapperFactory.TLcyLazyModelEncoder> apply(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.addLucyEnvListener(LucyEnvListeners.of(TLcyLazyModelEncoderWrapperFactory::startEncoderInit));
    return new HashSet<>();
  }
}
