package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for coverage complex type.
 */
public class Coverage extends TLcdDataObject {

  /**
   * Indexes 0 to 5 of resourceMetadataType, the same type the no-argument constructor binds;
   * reordering that type shifts every accessor below.
   */
  public static final TLcdDataProperty PRIORITY = LtsDataModel.resourceMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty ID = LtsDataModel.resourceMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SIZE = LtsDataModel.resourceMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty NAME = LtsDataModel.resourceMetadataType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty DESCRIPTION = LtsDataModel.resourceMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty METADATA = LtsDataModel.resourceMetadataType.getDeclaredProperties().get(5);

  public Coverage() {
    this(LtsDataModel.resourceMetadataType);
  }

  public Coverage(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the priority property.
   */
  public long getPriority() {
    Long value = (Long) getValue(PRIORITY);
    // A missing priority falls back to the expression below, not to 0 as getSize does.
    return value == null ? com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseLong("-1") : value;
  }

  /**
   * Sets the value of the priority property.
   */
  public void setPriority(long aValue) {
    // The long is boxed to Long, the type getPriority casts back to; a value stored as Integer by
    // other means would fail that cast.
    setValue(PRIORITY, aValue);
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
   * Gets the value of the size property.
   */
  public long getSize() {
    Long value =  (Long) getValue(SIZE);
    // A missing size reads as 0, the same as a stored 0.
    return value == null ? 0L : value;
  }

  /**
   * Sets the value of the size property.
   */
  public void setSize(long aValue) {
    setValue(SIZE, aValue);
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
   * Gets the value of the metadata property.
   */
  public com.luciad.format.metadata.model.p.b getMetadata() {
    return (com.luciad.format.metadata.model.p.b) getValue(METADATA);
  }

  /**
   * Sets the value of the metadata property.
   */
  public void setMetadata(com.luciad.format.metadata.model.p.b aValue) {
    setValue(METADATA, aValue);
  }

}
