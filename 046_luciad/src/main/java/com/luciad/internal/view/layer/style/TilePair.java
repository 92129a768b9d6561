package com.luciad.internal.view.layer.style;

import com.luciad.view.lightspeed.style.TLspRasterStyle;

/**
 * Container class for a data and an associated style (may be {@code null}).
 */
class TilePair {
  private final MosaicTileLoader first;
  private final StyleBundle second;

  /**
   * @param aData The tile data
   * @param aViewStyle The associated view style (may be {@code null}).
   */
  public TilePair(MosaicTileLoader aData, StyleBundle aViewStyle) {
    first = aData;
    second = aViewStyle;
  }

  public MosaicTileLoader getFirst() {
    return first;
  }

  public StyleBundle getSecond() {
    return second;
  }

  public com.luciad.imaging.MultilevelImageMosaic getFirstData() {
    // Null-safe: yields null when the loader or the style bundle is absent.
    return first != null ? first.getDataset() : null;
  }

  public TLspRasterStyle getSecondView() {
    // Returns null when no style bundle was given.
    return second != null ? second.getStyle() : null;
  }
}
