package com.luciad.util.enumeration;

/**
 * Empty enumeration that <code>hasMoreElements</code> method returns <code>false</code>
 * and its <code>nextElement</code> method always returns <code>null</code>.
 */
public class TLcdEmptyEnumeration
    implements ILcdAutoCloseableEnumeration {

  /** Return an empty enumeration. */
  public static TLcdEmptyEnumeration getInstance() {
    // Stateless shared singleton; closing it has no effect, so it can be handed out and closed
    // repeatedly.
    return INSTANCE;
  }

  /** Cached thread-safe instance of an empty enumeration. */
  private static final TLcdEmptyEnumeration INSTANCE = new TLcdEmptyEnumeration();

  private TLcdEmptyEnumeration() {
  }

  public boolean hasMoreElements() {
    // Always empty, and nextElement returns null rather than throwing, so callers must not rely on
    // an exception at the end.
    return false;
  }

  public Object nextElement() {
    return null;
  }

  @Override
  public void close() {
  }
}
