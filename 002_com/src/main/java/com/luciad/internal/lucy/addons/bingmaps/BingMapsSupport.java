/*
 * Indexes every Bing Maps style constant by a package-qualified name and decides whether a model's
 * Bing Maps data source uses one of an accepted subset of styles. hasSupportedStyle returns false
 * unless both the model descriptor and its data source are Bing Maps types, and then defers to
 * isSupportedStyle.
 */
package com.luciad.internal.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.BingMapsModelDescriptor;
import com.luciad.format.bingmaps.BingMapsStyle;
import com.luciad.format.bingmaps.TLcdBingMapsDataSource;
import com.luciad.model.ILcdModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class BingMapsSupport {

  // Styles keyed by their package-qualified constant name.
  public static final Map<String, BingMapsStyle> stylesByName = new HashMap<String, BingMapsStyle>();
  static {
    // Filled once at class load; each key is the package name plus the constant name, so style fra
    // is stored as "com.luciad.format.bingmaps.fra".
    Arrays.stream(BingMapsStyle.values()).forEach(style
        -> stylesByName.put("com.luciad.format.bingmaps." + style.name(), style));
  }

  private BingMapsSupport() {
  }

  /**
   * Five styles are accepted and fra is rejected; any enum constant without a case here throws
   * IllegalArgumentException.
   */
  private static boolean isSupportedStyle(BingMapsStyle style) {
    switch (style) {
    case fqZ:
    case frc:
    case frd:
    case frf:
    case fre:
      return true;
    case fra:
      return false;
    default:
      throw new IllegalArgumentException("BingMaps style [" + style + "] not recognized");
    }
  }

  public static boolean hasSupportedStyle(ILcdModel aModelContext) {
    if (aModelContext.getModelDescriptor() instanceof BingMapsModelDescriptor) {
      BingMapsModelDescriptor descriptor = (BingMapsModelDescriptor) aModelContext.getModelDescriptor();
      if (descriptor.getDataSource() instanceof TLcdBingMapsDataSource) {
        return isSupportedStyle(((TLcdBingMapsDataSource) descriptor.getDataSource()).getMapStyle());
      }
    }
    return false;
  }
}
