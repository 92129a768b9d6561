package com.luciad.internal.lucy.format;

import com.luciad.io.b;
import com.luciad.model.ILcdModelDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Factory that wraps model decoders for safe, lazy initialization.
 */
public final class TLcyLazyModelDecoderWrapperFactory {

  /**
   * Wrappers grouped per properties object so a background thread can later initialize them; a
   * plain HashMap, so access is not synchronized here.
   */
  static final Map<com.luciad.lucy.ILcyLucyEnv, Set<TLcyLazyModelDecoderWrapperFactory$TLcyLazyModelDecoder>> decodersByKey = new HashMap<>();

  public static final com.luciad.util.c.c<ILcdModelDecoder, ILcdModelDecoder> DECODER_MORPHER = new LazyDecoderUnwrapper();

  static void startDecoderInit(com.luciad.lucy.ILcyLucyEnv aGlobalPropertiesAndSettings) {
    // Daemon thread so pending decoder initialization never keeps the JVM alive on shutdown.
    Thread lInitDecoders = new Thread(new LazyDecoderDisposer(aGlobalPropertiesAndSettings), "Init model decoders");
    lInitDecoders.setDaemon(true);
    lInitDecoders.start();
  }

  public static <T extends ILcdModelDecoder & b, R extends ILcdModelDecoder & b> R wrapInputStreamDecoder(
      Supplier<T> aModelDecoderGetter, com.luciad.lucy.ILcyLucyEnv aProperties
  ) {
    TLcyLazyModelDecoderWrapperFactory$TLcyInputStreamCapableLazyModelDecoder<T> lDecoder = new TLcyLazyModelDecoderWrapperFactory$TLcyInputStreamCapableLazyModelDecoder<>(aModelDecoderGetter);
    registerDecoder(lDecoder, aProperties);
    // Unchecked cast; the wrapper implements both ILcdModelDecoder and b, so it satisfies R's
    // bounds.
    return (R) lDecoder;
  }

  /**
   * Returns a proxy instance for the given model decoder, which will only initialize the underlying model decoder when needed.
   *
   * @param aModelDecoderGetter A function that returns the model decoder it wraps
   * @return A proxy for the given model decoder
   */
  public static ILcdModelDecoder wrapDecoder(
      Supplier<ILcdModelDecoder> aModelDecoderGetter, com.luciad.lucy.ILcyLucyEnv aProperties
  ) {
    TLcyLazyModelDecoderWrapperFactory$TLcyLazyModelDecoder<ILcdModelDecoder> lDecoder = new TLcyLazyModelDecoderWrapperFactory$TLcyLazyModelDecoder<>(aModelDecoderGetter);
    registerDecoder(lDecoder, aProperties);
    return lDecoder;
  }

  private static void registerDecoder(TLcyLazyModelDecoderWrapperFactory$TLcyLazyModelDecoder<?> aDecoder, com.luciad.lucy.ILcyLucyEnv aProperties) {
    // Only registers for background initialization when getLucyEnvState() returns 0; otherwise the wrapper
    // stays purely lazy.
    if (aProperties.getLucyEnvState() != 0) {
      return;
    }
    // computeIfAbsent creates the set on the first registration for this properties object.
    decodersByKey.computeIfAbsent(aProperties, new LazyDecoderRegistrar()).add(aDecoder);
  }
}
