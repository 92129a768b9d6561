/*
 * Typed view over a WmtsDataTypes2.getTileType data object with ten properties. Seven are strings:
 * identifier, version, layer, style, format, title and abstract. There is also a list of
 * DimensionNameValue, reached only through its getter, and two time values. String accessors cast
 * and store values directly. The time accessors convert between the primitive long and the boxed
 * Long held in the data object, and they map an unset value to zero.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object describing a WMTS layer: identifier, version, layer, style, format, tile matrix links,
 * title, abstract and a time range.
 */
public class LayerDescriptor extends TLcdDataObject {

  /**
   * The ten constants take indexes 0 to 9 of getTileType's declared properties in order, so
   * inserting or moving a property in that type shifts every later binding.
   */
  public static final TLcdDataProperty IDENTIFIER = WmtsDataTypes2.getTileType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty VERSION = WmtsDataTypes2.getTileType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty LAYER = WmtsDataTypes2.getTileType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty STYLE = WmtsDataTypes2.getTileType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty FORMAT = WmtsDataTypes2.getTileType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty TILE_MATRIX_LINKS = WmtsDataTypes2.getTileType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty TITLE = WmtsDataTypes2.getTileType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty ABSTRACT = WmtsDataTypes2.getTileType.getDeclaredProperties().get(7);
  public static final TLcdDataProperty MINIMUM_TIME = WmtsDataTypes2.getTileType.getDeclaredProperties().get(8);
  public static final TLcdDataProperty MAXIMUM_TIME = WmtsDataTypes2.getTileType.getDeclaredProperties().get(9);

  public LayerDescriptor() {
    this(WmtsDataTypes2.getTileType);
  }

  public LayerDescriptor(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getIdentifier() {
    return (String) getValue(IDENTIFIER);
  }

  public void setIdentifier(String aIdentifier) {
    setValue(IDENTIFIER, aIdentifier);
  }

  public String getVersion() {
    return (String) getValue(VERSION);
  }

  public void setVersion(String aVersion) {
    setValue(VERSION, aVersion);
  }

  public String getLayer() {
    return (String) getValue(LAYER);
  }

  public void setLayer(String aLayer) {
    setValue(LAYER, aLayer);
  }

  public String getStyle() {
    return (String) getValue(STYLE);
  }

  public void setStyle(String aStyle) {
    setValue(STYLE, aStyle);
  }

  public String getFormat() {
    return (String) getValue(FORMAT);
  }

  public void setFormat(String aFormat) {
    setValue(FORMAT, aFormat);
  }

  @SuppressWarnings("unchecked")
  public List<DimensionNameValue> getTileMatrixLinks() {
    // No setter exists for this list; callers work with whatever getValue returns, cast unchecked
    // to DimensionNameValue elements.
    return (List<DimensionNameValue>) getValue(TILE_MATRIX_LINKS);
  }

  public String getTitle() {
    return (String) getValue(TITLE);
  }

  public void setTitle(String aTitle) {
    setValue(TITLE, aTitle);
  }

  public String getAbstract() {
    return (String) getValue(ABSTRACT);
  }

  public void setAbstract(String aAbstract) {
    setValue(ABSTRACT, aAbstract);
  }

  public long getMinimumTime() {
    // A null here means the property was never set. Returning 0L keeps the primitive return type
    // from throwing NullPointerException on unboxing, but it makes an unset time indistinguishable
    // from an explicit 0.
    Long minimumTime = (Long) getValue(MINIMUM_TIME);
    return minimumTime == null ? 0L : minimumTime;
  }

  public void setMinimumTime(long aMinimumTime) {
    // The long argument is autoboxed to Long, which matches the cast in the getter.
    setValue(MINIMUM_TIME, aMinimumTime);
  }

  public long getMaximumTime() {
    Long maximumTime = (Long) getValue(MAXIMUM_TIME);
    // Same null-to-zero rule as the minimum: when both times are unset, the layer reports a range
    // of 0 to 0.
    return maximumTime == null ? 0L : maximumTime;
  }

  public void setMaximumTime(long aMaximumTime) {
    setValue(MAXIMUM_TIME, aMaximumTime);
  }
}
