/*
 * Holds the attributes of an accessor (count, offset, source reference and stride) and the params
 * it declares. The setters store values without checks. Only addParam validates, and it admits a
 * param only when its type is one of five scalar kinds.
 */
package com.luciad.internal.format.collada.elements.general;

import java.util.ArrayList;
import java.util.List;

public class Accessor {
  private int count;
  private int offset;
  private String source;
  private int stride;
  private final List<Param> params = new ArrayList<>();

  public int getCount() {
    return count;
  }

  public void setCount(int aCount) {
    this.count = aCount;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int aOffset) {
    this.offset = aOffset;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String aSource) {
    this.source = aSource;
  }

  public int getStride() {
    return stride;
  }

  public void setStride(int aStride) {
    this.stride = aStride;
  }

  public void addParam(Param aParam) {
    // The type is lower-cased before comparing, so "FLOAT" or "Float" is accepted like "float". A
    // param whose type is null throws NullPointerException here, before any check.
    String type = aParam.getType().toLowerCase();
    if ("float".equals(type) || "int".equals(type) || "name".equals(type) || "bool".equals(type) || "idref".equals(type)) {
      params.add(aParam);
      return;
    }
    // Any other type, for example "double", is rejected without being added, so the list stays
    // unchanged.
    throw new IllegalArgumentException("The type of the added param [" + type + "] is not supported inside an accessor");
  }

  /**
   * Returns the internal list itself rather than a copy.
   */
  public List<Param> getParams() {
    return params;
  }
}
