package com.luciad.internal.view.query;

/**
 * Holds the one process-wide QueryAccessor; it can be set once, and a second call to setAccessor
 * fails.
 */
public final class QueryAccessorHolder {

  private static QueryAccessor accessor;

  public static void setAccessor(QueryAccessor accessor) {
    if (QueryAccessorHolder.accessor != null) {
      throw new IllegalStateException("Accessor already set");
    } else {
      QueryAccessorHolder.accessor = accessor;
    }
  }

  public static QueryAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    //The default accessor is expected to register itself through setAccessor when constructed.
    new DefaultQueryAccessor();
    // Stays null if constructing DefaultQueryAccessor did not call setAccessor.
    return accessor;
  }

  private QueryAccessorHolder() {
  }
}
