/*
 * Builds one composite model reference encoder from the ILcdModelReferenceEncoder implementations
 * that ServiceLoaders.loadAll returns, so the formats it writes depend on the registered services.
 */
package com.luciad.internal.reference;

import com.luciad.internal.util.services.ServiceLoaders;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.TLcdCompositeModelReferenceEncoder;

/**
 * Creates a {@link ILcdModelReferenceEncoder}.
 */
public final class ModelReferenceEncoders {

  private ModelReferenceEncoders() {
  }

  public static ILcdModelReferenceEncoder createEncoder() {
    Iterable<ILcdModelReferenceEncoder> parsers = ServiceLoaders.loadAll( ILcdModelReferenceEncoder.class );
    return new TLcdCompositeModelReferenceEncoder( parsers );
  }
}
