package com.luciad.internal.lucy.io;

import com.luciad.internal.lucy.gui.LucyEnvironmentWriter;
import com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>StreamFactories</code> provides convenience methods for creating
 * an <code>ILcdInputStreamFactory</code> or an <code>ILcdOutputStreamFactory</code>.
 */
public class StreamFactories {

  /**
   * Creates an <code>ILcdInputStreamFactory</code> that wraps the internal
   * <code>InputStreamFactory</code> and use external ones if the internal
   * one fails.
   * @return The wrapping input stream factory
   */
  public static ILcdInputStreamFactory createFallbackInputFactory(ILcyLucyEnv environment) {
    // Every call builds a new factory; none is shared between callers.
    return new TLcyFallbackCompositeInputStreamFactory(environment);
  }

  /**
   * Creates an <code>ILcdInputStreamFactory</code> that uses the internal
   * <code>InputStreamFactory</code> without additional keys.
   * @return The input stream factory using the internal factory.
   */
  public static ILcdInputStreamFactory createDefaultInputFactory(ILcyLucyEnv aEnv) {
    // With no extra keys, the factory keeps its own keys unchanged.
    return createInputFactory(aEnv, new String[]{});
  }

  /**
   * Creates an <code>ILcdInputStreamFactory</code> that uses the internal
   * <code>InputStreamFactory</code>, with the given keys appended to its
   * existing keys.
   * @param aEnv        The ILcyLucyEnv instance.
   * @param aAdditionalKeys
   * The keys the <code>InputStreamFactory</code>s are registered at
   * @return The input stream factory factory using the internal and all factories
   * registered at the given keys.
   */
  public static ILcdInputStreamFactory createInputFactory(ILcyLucyEnv aEnv,
                                                          String[] aAdditionalKeys) {
    // A new factory is built on every call.
    TLcyStatusInputStreamFactory factory = new TLcyStatusInputStreamFactory(aEnv);
    // A null array throws NullPointerException here. An empty array skips the copy entirely.
    if (aAdditionalKeys.length > 0) {
      List list = new ArrayList();
      // The existing keys come first, then the extra ones in the given order, and duplicates are
      // kept. For example, {a,b} plus {b,c} gives {a,b,b,c}.
      list.addAll(Arrays.asList(factory.getFactoryKeys()));
      list.addAll(Arrays.asList(aAdditionalKeys));
      factory.setFactoryKeys((String[]) list.toArray(new String[list.size()]));
    }
    return factory;
  }

  /**
   * Creates an <code>ILcdOutputStreamFactory</code> that uses the Lucy composite
   * output stream factory when it contains factories, and a default output
   * stream factory otherwise.
   * @param environment An instance of <code>ILcyLucyEnv</code>
   * @return The output stream factory described above.
   */
  public static ILcdOutputStreamFactory createFallbackOutputFactory(ILcyLucyEnv environment) {
    // The composite is used only when it holds factories; unlike the input fallback, its
    // IOException is not caught.
    return new FallbackOutputStreamFactory(environment);
  }

  /**
   * Creates an <code>ILcdOutputStreamFactory</code> backed by a
   * <code>LucyEnvironmentWriter</code>.
   * @param environment An <code>ILcyLucyEnv</code> instance
   * @return The output stream factory described above.
   */
  public static ILcdOutputStreamFactory createStatusOutputFactory(ILcyLucyEnv environment) {
    // A new writer is built on every call.
    return new LucyEnvironmentWriter(environment);
  }
}
