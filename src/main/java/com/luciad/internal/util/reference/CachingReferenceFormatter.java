/*
 * Memoizes a delegate formatter per reference object, keyed by identity, so distinct but equal
 * references are each formatted and cached separately.
 */
package com.luciad.internal.util.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public class CachingReferenceFormatter implements ModelReferenceFormatter {
  private final Map<ILcdModelReference, String> cache = Collections.synchronizedMap(new IdentityHashMap<ILcdModelReference, String>());
  private final ModelReferenceFormatter delegate;

  public CachingReferenceFormatter(ModelReferenceFormatter aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public String format(ILcdModelReference aReference) {
    if (aReference == null) {
      return null;
    }
    String result;
    // containsKey tells a cached null from a miss, so an unsupported reference reaches the
    // delegate once and afterwards throws straight from the cache.
    if (cache.containsKey(aReference)) {
      result = cache.get(aReference);
    } else {
      result = delegate.format(aReference);
      cache.put(aReference, result);
    }
    if (result == null) {
      throw new IllegalArgumentException("Unsupported reference " + aReference);
    }
    return result;
  }
}
