/*
 * Builds a new TLcdCompositeModelReferenceEncoder on each call from the ILcdModelReferenceEncoder
 * classes listed by TLinServiceLoaderSupport.loadClassesAsList.
 */
package com.luciad.internal.reference;

import com.luciad.internal.util.serviceLoader.TLinServiceLoaderSupport;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.TLcdCompositeModelReferenceEncoder;

public final class TLinCompositeModelReferenceEncoder {

  public static ILcdModelReferenceEncoder create() {
    return new TLcdCompositeModelReferenceEncoder(TLinServiceLoaderSupport.loadClassesAsList(ILcdModelReferenceEncoder.class));
  }
}
