package com.luciad.opensearch;

/**
 * The role of a query.
 */
public enum QueryRole {
  REQUEST ("request"),
  EXAMPLE ("example"),
  RELATED ("related"),
  CORRECTION ("correction"),
  SUBSET ("subset"),
  SUPERSET ("superset");

  private String value;

  private QueryRole(String aValue) {
    value = aValue;
  }

  /**
   * Returns this enum value's name as defined in the xsd.
   */
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value.toString();
  }

  /**
   * Get a QueryRole from its xsd defined value.
   */
  public static QueryRole fromValue(String aValue) {
    // A null value maps to null instead of throwing. Any other string must equal a value exactly,
    // case included, or an IllegalArgumentException is thrown.
    if (aValue == null) {
      return null;
    }
    for (QueryRole role : QueryRole.values()) {
      if (role.getValue().equals(aValue)) {
        return role;
      }
    }
    throw new IllegalArgumentException(aValue+" is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Get the xsd defined value for a given QueryRole.
   */
  public static String toValue(QueryRole aRole) {
    // A null role throws NullPointerException.
    return aRole.getValue();
  }
}
