/*
 * Memoizes a delegate parser by name and caches failures too, so a name that once failed raises
 * ParseException without asking the delegate again.
 */
package com.luciad.internal.util.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;

import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CachingReferenceParser implements ModelReferenceParser {
  private final Map<String, ILcdModelReference> cache = new ConcurrentHashMap<String, ILcdModelReference>();
  private final ModelReferenceParser delegate;

  public CachingReferenceParser(ModelReferenceParser aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public ILcdModelReference parseReference(String aReferenceName) throws ParseException {
    if (aReferenceName == null) {
      throw new NullPointerException("Cannot handle null model references");
    }
    ILcdModelReference result = cache.get(aReferenceName);
    if (result == null) {
      try {
        result = delegate.parseReference(aReferenceName);
      } finally {
        // The finally block also runs when the delegate throws; result is then null, so a
        // TLinUnknownRef marker is cached instead, as ConcurrentHashMap rejects null values.
        cache.put(aReferenceName, result == null ? new TLinUnknownRef(aReferenceName) : result);
      }
    }

    if ((result == null) || (result instanceof TLinUnknownRef)) {
      throw new ParseException("Could not parse " + aReferenceName, 0);
    }

    return result;
  }
}
