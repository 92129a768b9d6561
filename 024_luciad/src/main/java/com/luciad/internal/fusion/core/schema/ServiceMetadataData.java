package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for serviceMetadata complex type.
 */
public class ServiceMetadataData extends TLcdDataObject {

  /**
   * Indexes 0 to 3 of serviceMetadataType in declaration order: id, name, description, tags.
   */
  public static final TLcdDataProperty ID = LtsDataModel.serviceMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME = LtsDataModel.serviceMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty DESCRIPTION = LtsDataModel.serviceMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty TAGS = LtsDataModel.serviceMetadataType.getDeclaredProperties().get(3);

  public ServiceMetadataData() {
    this(LtsDataModel.serviceMetadataType);
  }

  public ServiceMetadataData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the id property.
   */
  @Override
  public String getId() {
    // Overrides the inherited getId so the identifier comes from the ID property; it may be null.
    return (String) getValue(ID);
  }

  /**
   * Sets the value of the id property.
   */
  public void setId(String aValue) {
    setValue(ID, aValue);
  }

  /**
   * Gets the value of the name property.
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * Sets the value of the name property.
   */
  public void setName(String aValue) {
    setValue(NAME, aValue);
  }

  /**
   * Gets the value of the description property.
   */
  public String getDescription() {
    return (String) getValue(DESCRIPTION);
  }

  /**
   * Sets the value of the description property.
   */
  public void setDescription(String aValue) {
    setValue(DESCRIPTION, aValue);
  }

  /**
   * Gets the value of the tags property.
   */
  @SuppressWarnings("unchecked")
  public List<String> getTags() {
    // Tags have no setter, and the cast is unchecked, so a non-String element fails only when
    // read.
    return (List<String>) getValue(TAGS);
  }

}
