package com.luciad.internal.io;

import com.luciad.internal.util.services.ServiceLoaders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdCompositeInputStreamFactory;

/**
 * Utility class creating composite input stream factories.
 */
public final class CompositeStreamFactories {

  private CompositeStreamFactories() {
  }

  /**
   * Returns a {@link TLcdCompositeInputStreamFactory} that delegates to all available {@link
   * ILcdInputStreamFactory} instances.
   *
   * @return a composite input stream factory that delegates to all available input stream
   *         factories
   */
  public static TLcdCompositeInputStreamFactory createCompositeFactory() {
    // Every ILcdInputStreamFactory the service loader finds becomes a delegate of the composite,
    // in the order it returns them.
    return new TLcdCompositeInputStreamFactory(ServiceLoaders.loadAll(ILcdInputStreamFactory.class));
  }

}
