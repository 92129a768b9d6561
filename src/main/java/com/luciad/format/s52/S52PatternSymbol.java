/*
 * Holds a pattern's raster, color map and pivot, set through the nested builder, and turns them
 * into raster symbols on demand. getSymbol combines these fields with the sizes, bounding box,
 * spacing and pattern type from the base class, caches one symbol per color type, and createSymbol
 * hands back that cached instance.
 */
package com.luciad.format.s52;

import java.awt.image.WritableRaster;
import java.util.Hashtable;

class S52PatternSymbol extends SharedSymbol {
  private WritableRaster raster;
  private Hashtable colorMap;
  private int pivotX;
  private int pivotY;

  /**
   * One raster symbol per color type, 0..5. The provider of the first request for a type is the
   * one kept.
   */
  private S52RasterSymbol[] symbolCache2 = new S52RasterSymbol[6];

  private S52PatternSymbol() {
  }

  public S52RasterSymbol getSymbol(ILcdS52ColorProvider aColorProvider, int aColorType) {
    // The check outside the lock skips locking once a type is cached; the repeated check inside
    // stops two racing threads from both building one.
    if (symbolCache2[aColorType] == null) {
      synchronized (this) {
        if(symbolCache2[aColorType] == null) {
          S52RasterSymbol.RasterSymbolBuilder builder = new S52RasterSymbol.RasterSymbolBuilder();
          builder.setRaster(raster);
          builder.setPivotX(pivotX);
          builder.setPivotY(pivotY);
          // The same provider is passed both as color provider and as symbol color provider.
          builder.setColorProvider(aColorProvider);
          builder.setColorMap(colorMap);
          builder.setIconWidth(getIconWidth());
          builder.setIconHeight(getIconHeight());
          builder.setBoundingBoxX(getBoundingBoxX());
          builder.setBoundingBoxY(getBoundingBoxY());
          builder.setBoundingBoxWidth(getBoundingBoxWidth());
          builder.setBoundingBoxHeight(getBoundingBoxHeight());
          builder.setMinimumSpacing(getMinimumSpacing());
          builder.setPatternType(getPatternType());
          builder.setSymbolColorProvider(aColorProvider);
          // Every cached symbol shares this pattern's single raster and color map.
          symbolCache2[aColorType] = builder.build();
        }
      }
    }
    return symbolCache2[aColorType];
  }

  /**
   * Repeated calls with one color type return the same cached symbol, even when a different
   * provider is passed.
   */
  public TLcdS52Symbol createSymbol(ILcdS52ColorProvider aColorProvider, int aColorType) {
    return getSymbol(aColorProvider, aColorType);
  }

  static class PatternSymbolBuilder {
    /**
     * Each builder creates its one instance here, and every setter writes straight into it.
     */
    private S52PatternSymbol builder = new S52PatternSymbol();

    /**
     * Returns the instance under construction, so later setter calls still change it.
     */
    public S52PatternSymbol build() {
      S52PatternSymbol builder = this.builder;
      return builder;
    }

    public void setColorMap(Hashtable aColorMap) {
      builder.colorMap = aColorMap;
    }

    public void setPivotX(int aPivotX) {
      builder.pivotX = aPivotX;
    }

    public void setPivotY(int aPivotY) {
      builder.pivotY = aPivotY;
    }

    public void setRaster(WritableRaster aRaster) {
      builder.raster = aRaster;
    }
  }
}
