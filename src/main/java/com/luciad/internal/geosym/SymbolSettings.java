/*
 * Holds the values that SymbolResolver.resolveByKind substitutes for symbol-set names, plus the
 * version and simplified flag that SymbolLibrary.load uses to pick a symbol file. Sizes and style
 * indices are static, so every instance reads and writes the same values, while version and the
 * simplified flag belong to each instance and alone decide equality, which lets SymbolLibrary's
 * cache return one library for settings that differ only in sizes or indices.
 */
package com.luciad.internal.geosym;

/**
 * Settings which are used to determine what icon to show etc.
 */
public class SymbolSettings {
  /**
   * Static: a setter called on any instance changes what all instances return.
   */
  private static Float pointSize = Float.valueOf(50.0F);
  private static Float lineSize = Float.valueOf(100.0F);
  private static Float textSize = Float.valueOf(10.0F);
  private static Integer pointStyleIndex = Integer.valueOf(1);
  private static Integer lineStyleIndex = Integer.valueOf(0);
  private GeoSymVersion version = GeoSymVersion.GEOSYM_14;
  private boolean useSimplified = false;

  public Float getPointSize() {
    return pointSize;
  }

  public void setPointSize(Float aPointSize) {
    pointSize = aPointSize;
  }

  public Float getLineSize() {
    return lineSize;
  }

  public void setLineSize(Float aLineSize) {
    lineSize = aLineSize;
  }

  public Float getTextSize() {
    return textSize;
  }

  public void setTextSize(Float aTextSize) {
    textSize = aTextSize;
  }

  public Integer getPointStyleIndex() {
    return pointStyleIndex;
  }

  public void setPointStyleIndex(Integer aPointStyleIndex) {
    pointStyleIndex = aPointStyleIndex;
  }

  public Integer getLineStyleIndex() {
    return lineStyleIndex;
  }

  public void setLineStyleIndex(Integer aLineStyleIndex) {
    lineStyleIndex = aLineStyleIndex;
  }

  public void setVersion(GeoSymVersion aVersion) {
    version = aVersion;
  }

  public GeoSymVersion getVersion() {
    return version;
  }

  public void setUseSimplified(boolean aUseSimplified) {
    useSimplified = aUseSimplified;
  }

  public boolean isUseSimplified() {
    return useSimplified;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    SymbolSettings that = (SymbolSettings)o;
    // Sizes and indices are left out, so settings with different point sizes still compare equal.
    return (useSimplified == that.useSimplified) && (version == that.version);
  }

  @Override
  public int hashCode() {
    int result = version.hashCode();
    result = 31 * result + (useSimplified ? 1 : 0);
    return result;
  }
}
