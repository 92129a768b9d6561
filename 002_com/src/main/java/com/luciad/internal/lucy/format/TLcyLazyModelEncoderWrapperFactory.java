package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelEncoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Factory that wraps model encoders for safe, lazy initialization.
 */
public final class TLcyLazyModelEncoderWrapperFactory {

  /**
   * Encoder wrappers grouped per properties object for background initialization; plain HashMap,
   * unsynchronized here.
   */
  static final Map<com.luciad.lucy.ILcyLucyEnv, Set<TLcyLazyModelEncoderWrapperFactory$TLcyLazyModelEncoder>> encodersByKey = new HashMap<>();

  public static final com.luciad.util.c.c<ILcdModelEncoder, ILcdModelEncoder> ENCODER_MORPHER = new LazyEncoderUnwrapper();

  static void startEncoderInit(com.luciad.lucy.ILcyLucyEnv aGlobalPropertiesAndSettings) {
    // Daemon thread so pending encoder initialization does not block JVM exit.
    Thread lInitDecoders = new Thread(new LazyEncoderDisposer(aGlobalPropertiesAndSettings), "Init model encoders");
    lInitDecoders.setDaemon(true);
    lInitDecoders.start();
  }

  public static <T extends ILcdModelEncoder & com.luciad.io.d, R extends ILcdModelEncoder & com.luciad.io.d> R wrapOutputStreamEncoder(
      Supplier<T> aModelEncoderSupplier, com.luciad.lucy.ILcyLucyEnv aProperties
  ) {
    TLcyLazyModelEncoderWrapperFactory$TLcyOutputStreamCapableLazyModelEncoder<T> lEncoder = new TLcyLazyModelEncoderWrapperFactory$TLcyOutputStreamCapableLazyModelEncoder<>(aModelEncoderSupplier);
    registerEncoder(lEncoder, aProperties);
    // Unchecked cast; the wrapper implements both ILcdModelEncoder and d, satisfying R.
    return (R) lEncoder;
  }

  /**
   * Returns a proxy instance for the given model encoder, which will only initialize the underlying model encoder when needed.
   *
   * @param aModelEncoderSupplier A function that returns the model encoder it wraps
   * @return A proxy for the given model encoder
   */
  public static ILcdModelEncoder wrapEncoder(Supplier<ILcdModelEncoder> aModelEncoderSupplier, com.luciad.lucy.ILcyLucyEnv aProperties) {
    TLcyLazyModelEncoderWrapperFactory$TLcyLazyModelEncoder<ILcdModelEncoder> lEncoder = new TLcyLazyModelEncoderWrapperFactory$TLcyLazyModelEncoder<>(aModelEncoderSupplier);
    registerEncoder(lEncoder, aProperties);
    return lEncoder;
  }

  private static void registerEncoder(TLcyLazyModelEncoderWrapperFactory$TLcyLazyModelEncoder lEncoder, com.luciad.lucy.ILcyLucyEnv aProperties) {
    // Only registers for background initialization when getLucyEnvState() returns 0; otherwise initialization
    // stays on first use.
    if (aProperties.getLucyEnvState() != 0) {
      return;
    }
    // Creates the set on the first registration for this properties object.
    encodersByKey.computeIfAbsent(aProperties, new LazyEncoderRegistrar()).add(lEncoder);
  }
}
