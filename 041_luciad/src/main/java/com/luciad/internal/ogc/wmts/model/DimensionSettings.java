/*
 * Typed view over a WmtsDataTypes2.legendUrlType data object, built on OnlineResource. It holds a
 * format string, a width and a tile width as Long, and a minimum and maximum scale as Double. Each
 * getter casts the value returned by getValue, and each setter stores its argument through
 * setValue under the matching property constant.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.OnlineResource;

/**
 * Data object holding a format, a width, a scale range and a tile width.
 */
public class DimensionSettings extends OnlineResource {

  /**
   * These constants bind to the properties at positions 0 to 4 in legendUrlType's declared
   * properties, so they must stay in that type's declaration order.
   */
  public static final TLcdDataProperty FORMAT = WmtsDataTypes2.legendUrlType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty WIDTH = WmtsDataTypes2.legendUrlType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SCALE_MIN = WmtsDataTypes2.legendUrlType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SCALE_MAX = WmtsDataTypes2.legendUrlType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty TILE_WIDTH = WmtsDataTypes2.legendUrlType.getDeclaredProperties().get(4);

  public DimensionSettings() {
    this(WmtsDataTypes2.legendUrlType);
  }

  public DimensionSettings(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getFormat() {
    return (String) getValue(FORMAT);
  }

  public void setFormat(String aFormat) {
    setValue(FORMAT, aFormat);
  }

  public Long getWidth() {
    // Unlike the time getters in LayerDescriptor, these return the boxed value, so null comes back
    // when the property was never set.
    return (Long) getValue(WIDTH);
  }

  public void setWidth(Long aWidth) {
    setValue(WIDTH, aWidth);
  }

  public Double getScaleMin() {
    return (Double) getValue(SCALE_MIN);
  }

  public void setScaleMin(Double aScaleMin) {
    setValue(SCALE_MIN, aScaleMin);
  }

  public Double getScaleMax() {
    return (Double) getValue(SCALE_MAX);
  }

  public void setScaleMax(Double aScaleMax) {
    setValue(SCALE_MAX, aScaleMax);
  }

  public Long getTileWidth() {
    return (Long) getValue(TILE_WIDTH);
  }

  public void setTileWidth(Long aTileWidth) {
    setValue(TILE_WIDTH, aTileWidth);
  }
}
