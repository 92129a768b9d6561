/*
 * Builds a new TLcdCompositeModelReferenceDecoder on each call from the ILcdModelReferenceDecoder
 * classes listed by TLinServiceLoaderSupport.loadClassesAsList.
 */
package com.luciad.internal.reference;

import com.luciad.internal.util.serviceLoader.TLinServiceLoaderSupport;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdCompositeModelReferenceDecoder;

public final class TLinCompositeModelReferenceDecoder {

  public static ILcdModelReferenceDecoder create() {
    return new TLcdCompositeModelReferenceDecoder(TLinServiceLoaderSupport.loadClassesAsList(ILcdModelReferenceDecoder.class));
  }
}
