package com.luciad.internal.ogc.wmts.model;

import com.luciad.ogc.common.model.CodeType;

/**
 * A style of a WMTS layer.
 */
public class Style {

  private CodeType identifier;
  private Boolean isDefault;

  public CodeType getIdentifier() {
    return identifier;
  }

  public void setIdentifier(CodeType aIdentifier) {
    identifier = aIdentifier;
  }

  /**
   * Whether the capabilities mark this style as the layer's default; null when they don't say.
   */
  public Boolean isDefault() {
    return isDefault;
  }

  public void setDefault(Boolean aDefault) {
    isDefault = aDefault;
  }
}
