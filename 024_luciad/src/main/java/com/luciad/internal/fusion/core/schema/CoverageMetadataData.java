package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object for type <code>CoverageMetadataType</code>.
 */
public class CoverageMetadataData extends Coverage {

  //properties
  public static final TLcdDataProperty type = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(0);
  /**
   * Fourteen properties sit at indices 0 to 13 of coverageMetadataType's declared properties. All
   * of them shift if the type's declaration order changes.
   */
  public static final TLcdDataProperty startTime = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty endTime = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty geometry = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty fill = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty format = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty label = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty children = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(7);
  public static final TLcdDataProperty icon = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(8);
  public static final TLcdDataProperty anchor = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(9);
  public static final TLcdDataProperty description = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(10);
  public static final TLcdDataProperty enabled = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(11);
  public static final TLcdDataProperty locked = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(12);
  public static final TLcdDataProperty rules = LtsDataModel.coverageMetadataType.getDeclaredProperties().get(13);

  public CoverageMetadataData() {
    // Binds to coverageMetadataType. Subtypes pass their own type through the other constructor to
    // Coverage.
    this(LtsDataModel.coverageMetadataType);
  }

  public CoverageMetadataData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the attribute <code>type</code>.
   *
   * @return The value of the attribute <code>type</code>.
   */
  public String getType() {
    return (String) getValue(CoverageMetadataData.type);
  }

  /**
   * Sets the value of the attribute <code>type</code>
   *
   * @param type The value of the attribute <code>type</code>.
   */
  public void setType(String type) {
    // The class name is needed because the parameter shadows the static field.
    setValue(CoverageMetadataData.type, type);
  }

  /**
   * Returns the value of the attribute <code>start time</code>.
   *
   * @return The value of the attribute <code>start time</code>.
   */
  public Long getStartTime() {
    // Unlike CapabilitiesData.getSequence, start and end times are boxed and stay null when unset.
    // Check before unboxing.
    return (Long) getValue(CoverageMetadataData.startTime);
  }

  /**
   * Sets the value of the attribute <code>start time</code>
   *
   * @param startTime The value of the attribute <code>start time</code>.
   */
  public void setStartTime(Long startTime) {
    setValue(CoverageMetadataData.startTime, startTime);
  }

  /**
   * Returns the value of the attribute <code>end time</code>.
   *
   * @return The value of the attribute <code>end time</code>.
   */
  public Long getEndTime() {
    return (Long) getValue(CoverageMetadataData.endTime);
  }

  /**
   * Sets the value of the attribute <code>end time</code>
   *
   * @param endTime The value of the attribute <code>end time</code>.
   */
  public void setEndTime(Long endTime) {
    setValue(CoverageMetadataData.endTime, endTime);
  }

  /**
   * Returns the value of the element <code>Geometry</code>.
   *
   * @return The value of the element <code>Geometry</code>.
   */
  public BoundingBoxData getGeometry() {
    return (BoundingBoxData) getValue(CoverageMetadataData.geometry);
  }

  /**
   * Sets the value of the element <code>Geometry</code>
   *
   * @param geometry The value of the element <code>Geometry</code>.
   */
  public void setGeometry(BoundingBoxData geometry) {
    setValue(CoverageMetadataData.geometry, geometry);
  }

  /**
   * Returns the value of the element <code>fill</code>.
   *
   * @return The value of the element <code>fill</code>.
   */
  public GeoReferenceData getFill() {
    return (GeoReferenceData) getValue(CoverageMetadataData.fill);
  }

  /**
   * Sets the value of the element <code>fill</code>
   *
   * @param fill The value of the element <code>fill</code>.
   */
  public void setFill(GeoReferenceData fill) {
    setValue(CoverageMetadataData.fill, fill);
  }

  /**
   * Returns the value of the element <code>format</code>.
   *
   * @return The value of the element <code>format</code>.
   */
  public String getFormat() {
    return (String) getValue(CoverageMetadataData.format);
  }

  /**
   * Sets the value of the element <code>format</code>
   *
   * @param format The value of the element <code>format</code>.
   */
  public void setFormat(String format) {
    setValue(CoverageMetadataData.format, format);
  }

  /**
   * Returns the value of the element <code>label</code>.
   *
   * @return The value of the element <code>label</code>.
   */
  public String getLabel() {
    return (String) getValue(CoverageMetadataData.label);
  }

  /**
   * Sets the value of the element <code>label</code>
   *
   * @param label The value of the element <code>label</code>.
   */
  public void setLabel(String label) {
    setValue(CoverageMetadataData.label, label);
  }

  /**
   * Returns the values of the element <code>children</code>.
   * All changes made to the returned list will be applied in the <code>CoverageMetadataData</code>
   *
   * @return The values of the element <code>children</code>.
   */
  public List<AssetInfoData> getChildren() {
    // Returns the object's own list, so edits change this metadata directly. Because of type
    // erasure nothing checks elements on insertion, and a wrong entry surfaces as
    // ClassCastException only when read.
    return (List<AssetInfoData>) getValue(CoverageMetadataData.children);
  }

  /**
   * Returns the value of the attribute <code>icon</code>.
   *
   * @return The value of the attribute <code>icon</code> or <code>null</code>.
   */
  public com.luciad.util.a.h getIcon() {
    // Null when no icon is set. This class offers no setter for the icon property.
    return (com.luciad.util.a.h) getValue(CoverageMetadataData.icon);
  }

  /**
   * Returns the value of the element <code>anchor</code>.
   *
   * @return The value of the element <code>anchor</code>.
   */
  public DataDensityData getAnchor() {
    return (DataDensityData) getValue(CoverageMetadataData.anchor);
  }

  /**
   * Sets the value of the element <code>anchor</code>
   *
   * @param anchor The value of the element <code>anchor</code>.
   */
  public void setAnchor(DataDensityData anchor) {
    setValue(CoverageMetadataData.anchor, anchor);
  }

  /**
   * Returns the value of the element <code>description</code>.
   *
   * @return The value of the element <code>description</code>.
   */
  public String getDescriptionText() {
    // Reads the description property even though the method is named DescriptionText. The setter
    // below writes the same property.
    return (String) getValue(CoverageMetadataData.description);
  }

  /**
   * Sets the value of the attribute <code>description</code>
   *
   * @param description The value of the attribute <code>description</code>.
   */
  public void setDescriptionText(String description) {
    setValue(CoverageMetadataData.description, description);
  }

  /**
   * Returns the value of the element <code>enabled</code>.
   *
   * @return The value of the element <code>enabled</code>.
   */
  public Boolean getEnabled() {
    // Boolean rather than boolean, so null means unset. Unlike ColorBandData.getFlag, null is not
    // mapped to false.
    return (Boolean) getValue(CoverageMetadataData.enabled);
  }

  /**
   * Sets the value of the element <code>enabled</code>
   *
   * @param enabled The value of the element <code>enabled</code>.
   */
  public void setEnabled(Boolean enabled) {
    setValue(CoverageMetadataData.enabled, enabled);
  }

  /**
   * Returns the value of the element <code>locked</code>.
   *
   * @return The value of the element <code>locked</code>.
   */
  public Boolean getLocked() {
    // Same nullable contract as getEnabled.
    return (Boolean) getValue(CoverageMetadataData.locked);
  }

  /**
   * Sets the value of the element <code>locked</code>
   *
   * @param locked The value of the element <code>locked</code>.
   */
  public void setLocked(Boolean locked) {
    setValue(CoverageMetadataData.locked, locked);
  }

  /**
   * Returns the values of the element <code>Rules</code>.
   * All changes made to the returned list will be applied in the <code>coverageMetadataData</code>
   *
   * @return The values of the element <code>Rules</code>.
   */
  public List<com.luciad.ogc.sld.b.U> getRules() {
    // Returns the object's own rules list, with the same unchecked element type as getChildren.
    return (List<com.luciad.ogc.sld.b.U>) getValue(CoverageMetadataData.rules);
  }
}
