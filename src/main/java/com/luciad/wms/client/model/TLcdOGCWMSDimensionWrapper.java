/*
 * Holds one dimension's name and value for GetMap requests and derives the request parameter name
 * from the name, keeping TIME and ELEVATION and prefixing any other name.
 */
package com.luciad.wms.client.model;

/**
 * The WMS client's dimension value: the value
 * that GetMap requests give for one dimension of the layers (time, elevation or a named one).
 */
public class TLcdOGCWMSDimensionWrapper {

  private final String name;
  private final String value;

  public TLcdOGCWMSDimensionWrapper(String aName, String aValue) {
    name = aName;
    value = aValue;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  /**
   * @return the request parameter for this dimension: TIME and ELEVATION as they are, any other
   * dimension with the DIM_ prefix
   */
  public String getParameterName() {
    String upper = name.toUpperCase();
    // Example: "depth" gives "DIM_DEPTH" and "time" gives "TIME". A null name throws
    // NullPointerException at toUpperCase.
    return "TIME".equals(upper) || "ELEVATION".equals(upper) ? upper : "DIM_" + upper;
  }
}
