package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Asset metadata on top of Coverage: layers, type, format, values, source, anchor, scale range,
 * bounds and symbolizers.
 */
public class AssetMetadataData extends Coverage {

  /**
   * These eleven indices count only the properties declared by assetMetadataType, in declaration
   * order. Inserting a property there shifts every later field.
   */
  public static final TLcdDataProperty layersProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty typeProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty formatProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty valuesProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty sourceProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty anchorProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty minScaleProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty maxScaleProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(7);
  public static final TLcdDataProperty lowerBoundProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(8);
  public static final TLcdDataProperty upperBoundProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(9);
  public static final TLcdDataProperty symbolizersProperty = LtsDataModel.assetMetadataType.getDeclaredProperties().get(10);

  public AssetMetadataData() {
    this(LtsDataModel.assetMetadataType);
  }

  public AssetMetadataData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The list of asset parts.
   */
  public List<AssetPartData> getLayers() {
    // There is no setter. The cast is unchecked, so the stored list must hold AssetPartData
    // elements.
    return (List<AssetPartData>) getValue(layersProperty);
  }

  /**
   * Attribute defining the type of the coverage.
   *
   * @return A string.
   */

  public String getType() {
    return (String) getValue(typeProperty);
  }

  public void setType(String value) {
    setValue(typeProperty, value);
  }

  /**
   * Property defining the format of the resource.
   *
   * @return A string, or null if not specified.
   */

  public String getFormat() {
    return (String) getValue(formatProperty);
  }

  public void setFormat(String value) {
    setValue(formatProperty, value);
  }

  /**
   * List of strings defining the values of the coverage.
   */
  public List<String> getValues() {
    // There is no setter. The elements must be strings, because the cast is unchecked.
    return (List<String>) getValue(valuesProperty);
  }

  /**
   * Nullable element for the source.
   *
   * @return The source, or null if not specified.
   */

  public GeoReferenceData getSource() {
    // Returns null when no source is stored.
    return (GeoReferenceData) getValue(sourceProperty);
  }

  public void setSource(GeoReferenceData value) {
    setValue(sourceProperty, value);
  }

  /**
   * Property defining the anchor.
   *
   * @return The anchor, or null if not specified.
   */

  public com.luciad.shape.L getAnchor() {
    // Returns null when no anchor is stored.
    return (com.luciad.shape.L) getValue(anchorProperty);
  }

  public void setAnchor(com.luciad.shape.L value) {
    setValue(anchorProperty, value);
  }

  /**
   * Property defining the minimum scale.
   *
   * @return An integer, or null if not specified.
   */

  public Integer getMinScale() {
    // The scales are boxed Integers, so an unset scale stays null rather than 0. Unboxing without
    // a check throws NullPointerException.
    return (Integer) getValue(minScaleProperty);
  }

  public void setMinScale(Integer value) {
    setValue(minScaleProperty, value);
  }

  /**
   * Property defining the maximum scale.
   *
   * @return An integer, or null if not specified.
   */

  public Integer getMaxScale() {
    // Nothing here checks that the minimum scale does not exceed the maximum.
    return (Integer) getValue(maxScaleProperty);
  }

  public void setMaxScale(Integer value) {
    setValue(maxScaleProperty, value);
  }

  /**
   * Nullable element for the lower bound.
   *
   * @return The lower bound, or null if not specified.
   */

  public OnlineResourceData getLowerBound() {
    // The bounds are OnlineResourceData, not numbers. Returns null when unset.
    return (OnlineResourceData) getValue(lowerBoundProperty);
  }

  public void setLowerBound(OnlineResourceData value) {
    setValue(lowerBoundProperty, value);
  }

  /**
   * Nullable element for the upper bound.
   *
   * @return The upper bound, or null if not specified.
   */

  public OnlineResourceData getUpperBound() {
    return (OnlineResourceData) getValue(upperBoundProperty);
  }

  public void setUpperBound(OnlineResourceData value) {
    setValue(upperBoundProperty, value);
  }

  /**
   * The list of symbolizers.
   */
  public List<com.luciad.ogc.sld.b.U> getSymbolizers() {
    // There is no setter. The cast of the stored list is unchecked.
    return (List<com.luciad.ogc.sld.b.U>) getValue(symbolizersProperty);
  }
}
