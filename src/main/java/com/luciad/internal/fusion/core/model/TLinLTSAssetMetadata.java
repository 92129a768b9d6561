/*
 * Adds asset-level fields on top of the resource metadata base class, each backed by one of eleven
 * properties declared on AssetMetadataType and resolved once into static descriptors. Every getter
 * casts the stored value to its Java type, so a value of another type stored under a property
 * fails with ClassCastException on read. Scalar and object properties have a getter and setter
 * pair. The three list properties (asset parts, supported coverage types and feature type styles)
 * have only getters.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSAssetMetadata extends TLinLTSResourceMetadata {

  /**
   * Indices 0 to 10 follow the declaration order of AssetMetadataType; inserting or reordering a
   * declared property there shifts every descriptor below it and binds these accessors to the
   * wrong property.
   */
  public static final TLcdDataProperty ASSET_PART_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TYPE_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty FORMAT_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SUPPORTED_COVERAGE_TYPE_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty GEO_REFERENCE_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty CLIPPING_SHAPE_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty MIN_SCALE_DENOMINATOR_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty MAX_SCALE_DENOMINATOR_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(7);
  public static final TLcdDataProperty ROOT_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(8);
  public static final TLcdDataProperty LOCATION_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(9);
  public static final TLcdDataProperty FEATURE_TYPE_STYLE_PROPERTY = TLinLTSDataTypes.AssetMetadataType.getDeclaredProperties().get(10);

  public TLinLTSAssetMetadata() {
    this(TLinLTSDataTypes.AssetMetadataType);
  }

  /**
   * Lets a caller supply the data type, but the accessors below keep using the descriptors taken
   * from AssetMetadataType whatever type is passed here.
   */
  public TLinLTSAssetMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The cast is unchecked, so element types are not verified here; a wrong element only fails when
   * a caller reads it as a TLinLTSAssetPart.
   */
  public List<com.luciad.internal.fusion.core.model.TLinLTSAssetPart> getAssetPart() {
    return (java.util.List<com.luciad.internal.fusion.core.model.TLinLTSAssetPart>) this.getValue(ASSET_PART_PROPERTY);
  }

  public String getType() {
    return (String) this.getValue(TYPE_PROPERTY);
  }

  public void setType(String aValue) {
    this.setValue(TYPE_PROPERTY, aValue);
  }

  public String getFormat() {
    return (String) this.getValue(FORMAT_PROPERTY);
  }

  public void setFormat(String aValue) {
    this.setValue(FORMAT_PROPERTY, aValue);
  }

  public List<String> getSupportedCoverageType() {
    return (java.util.List<java.lang.String>) this.getValue(SUPPORTED_COVERAGE_TYPE_PROPERTY);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSGeoReference getGeoReference() {
    return (com.luciad.internal.fusion.core.model.TLinLTSGeoReference) this.getValue(GEO_REFERENCE_PROPERTY);
  }

  public void setGeoReference(com.luciad.internal.fusion.core.model.TLinLTSGeoReference aValue) {
    this.setValue(GEO_REFERENCE_PROPERTY, aValue);
  }

  public com.luciad.shape.ILcdShape getClippingShape() {
    return (com.luciad.shape.ILcdShape) this.getValue(CLIPPING_SHAPE_PROPERTY);
  }

  public void setClippingShape(com.luciad.shape.ILcdShape aValue) {
    this.setValue(CLIPPING_SHAPE_PROPERTY, aValue);
  }

  /**
   * Returns a boxed Integer rather than an int, so an unset denominator comes back as whatever
   * getValue holds, possibly null, instead of a default; callers must check before unboxing.
   */
  public Integer getMinScaleDenominator() {
    return (Integer) this.getValue(MIN_SCALE_DENOMINATOR_PROPERTY);
  }

  public void setMinScaleDenominator(Integer aValue) {
    this.setValue(MIN_SCALE_DENOMINATOR_PROPERTY, aValue);
  }

  public Integer getMaxScaleDenominator() {
    return (Integer) this.getValue(MAX_SCALE_DENOMINATOR_PROPERTY);
  }

  public void setMaxScaleDenominator(Integer aValue) {
    this.setValue(MAX_SCALE_DENOMINATOR_PROPERTY, aValue);
  }

  /**
   * Root and location share the TLinLTSOnlineResource type but are separate properties, at indices
   * 8 and 9.
   */
  public com.luciad.internal.fusion.core.model.TLinLTSOnlineResource getRoot() {
    return (com.luciad.internal.fusion.core.model.TLinLTSOnlineResource) this.getValue(ROOT_PROPERTY);
  }

  public void setRoot(com.luciad.internal.fusion.core.model.TLinLTSOnlineResource aValue) {
    this.setValue(ROOT_PROPERTY, aValue);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSOnlineResource getLocation() {
    return (com.luciad.internal.fusion.core.model.TLinLTSOnlineResource) this.getValue(LOCATION_PROPERTY);
  }

  public void setLocation(com.luciad.internal.fusion.core.model.TLinLTSOnlineResource aValue) {
    this.setValue(LOCATION_PROPERTY, aValue);
  }

  /**
   * Like the other list getters, this one has no matching setter in this class.
   */
  public List<com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle> getFeatureTypeStyle() {
    return (java.util.List<com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle>) this.getValue(FEATURE_TYPE_STYLE_PROPERTY);
  }

}
