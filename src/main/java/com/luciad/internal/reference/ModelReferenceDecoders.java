/*
 * Builds one composite model reference decoder from the ILcdModelReferenceDecoder implementations
 * that ServiceLoaders.loadAll returns, so the formats it accepts depend on the registered
 * services.
 */
package com.luciad.internal.reference;

import com.luciad.internal.util.services.ServiceLoaders;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdCompositeModelReferenceDecoder;

/**
 * Creates a {@link ILcdModelReferenceDecoder}.
 */
public final class ModelReferenceDecoders {

  private ModelReferenceDecoders() {
  }

  public static ILcdModelReferenceDecoder createDecoder() {
    Iterable<ILcdModelReferenceDecoder> parsers = ServiceLoaders.loadAll( ILcdModelReferenceDecoder.class );
    return new TLcdCompositeModelReferenceDecoder( parsers );
  }
}
