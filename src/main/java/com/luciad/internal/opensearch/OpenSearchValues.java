/*
 * Plain string constants. The six marked QueryRole match the values of the QueryRole enum, so
 * QueryRole.fromValue maps each of them to a constant. The first four carry no such marker.
 */
package com.luciad.internal.opensearch;

public final class OpenSearchValues {

  public static final String VALUE_OPEN = "open";
  public static final String VALUE_LIMITED = "limited";
  public static final String VALUE_PRIVATE = "private";
  public static final String VALUE_CLOSED = "closed";

  public static final String VALUE_REQUEST = "request"; //QueryRole
  public static final String VALUE_EXAMPLE = "example"; //QueryRole
  public static final String VALUE_RELATED = "related"; //QueryRole
  public static final String VALUE_CORRECTION = "correction"; //QueryRole
  public static final String VALUE_SUBSET = "subset"; //QueryRole
  public static final String VALUE_SUPERSET = "superset"; //QueryRole

  private OpenSearchValues() {
  }
}
