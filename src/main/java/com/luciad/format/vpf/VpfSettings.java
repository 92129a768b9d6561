/*
 * Exposes one static SymbolSettings object through typed getters and setters, each reading or
 * writing one of its fields.
 */
package com.luciad.format.vpf;

import com.luciad.internal.geosym.SymbolSettings;

/**
 * Applications may adjust the settings controlling the behavior of the VPF renderer.
 */
public class VpfSettings {

  /**
   * Package-private so VpfStyleFactory.forName can pass this same object to every
   * SymbolLibrary.load call; changes made here are shared by all later loads.
   */
  static final SymbolSettings settings = new SymbolSettings();

  public static Float getMinScale() {
    return settings.getPointSize();
  }

  public static void setMinScale(Float aPointSize) {
    settings.setPointSize(aPointSize);
  }

  public static Float getMaxScale() {
    return settings.getLineSize();
  }

  public static void setMaxScale(Float aLineSize) {
    settings.setLineSize(aLineSize);
  }

  public static Float getScaleFactor() {
    return settings.getTextSize();
  }

  public static void setScaleFactor(Float aTextSize) {
    settings.setTextSize(aTextSize);
  }

  public static Integer getPriority() {
    return settings.getPointStyleIndex();
  }

  public static void setPriority(Integer aPointStyleIndex) {
    settings.setPointStyleIndex(aPointStyleIndex);
  }

  public static Integer getLimit() {
    return settings.getLineStyleIndex();
  }

  public static void setLimit(Integer aLineStyleIndex) {
    settings.setLineStyleIndex(aLineStyleIndex);
  }

}
