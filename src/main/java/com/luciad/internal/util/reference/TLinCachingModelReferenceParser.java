/*
 * Memoizes a delegate parser in a synchronized map keyed by the input string. It stores either the
 * parsed reference or the ParseException, so a failing string is not parsed again. Each call
 * rethrows a fresh ParseException with the cached message and offset, and clones cloneable
 * results.
 */
package com.luciad.internal.util.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.util.ILcdCloneable;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the delegate's result per string: a parsed reference, or the failure to parse it, so
 * the delegate parses each string once. A cached reference that can be cloned is handed out as a
 * clone, so callers cannot change each other's reference.
 */
public class TLinCachingModelReferenceParser implements ILcdModelReferenceParser {

  private final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());
  private final ILcdModelReferenceParser delegate;

  public TLinCachingModelReferenceParser(ILcdModelReferenceParser aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    Object result = cache.get(aModelReferenceAsString);
    // The get and the put are separate steps, so two threads that miss on the same string may both
    // call the delegate, and the later put wins. A null from the delegate is stored as null, which
    // looks like a miss, so that string is parsed again on every call.
    if (result == null) {
      try {
        result = delegate.parseModelReference(aModelReferenceAsString);
      } catch (ParseException e) {
        result = e;
      }
      cache.put(aModelReferenceAsString, result);
    }
    if (result instanceof ParseException) {
      ParseException failure = (ParseException) result;
      // A new exception per throw gives each caller its own stack trace; only the message and
      // error offset are carried over.
      throw new ParseException(failure.getMessage(), failure.getErrorOffset());
    }
    if (result instanceof ILcdCloneable) {
      return (ILcdModelReference) ((ILcdCloneable) result).clone();
    }
    return (ILcdModelReference) result;
  }
}
