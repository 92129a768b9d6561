package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for tileStore complex type.
 */
public class TileStoreData extends TLcdDataObject {

  /**
   * Indexes 0 to 4 in tileStoreType's declared order: id, name, summary, tags, size.
   */
  public static final TLcdDataProperty ID = LtsDataModel.tileStoreType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME = LtsDataModel.tileStoreType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SUMMARY = LtsDataModel.tileStoreType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty TAGS = LtsDataModel.tileStoreType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty SIZE = LtsDataModel.tileStoreType.getDeclaredProperties().get(4);

  public TileStoreData() {
    this(LtsDataModel.tileStoreType);
  }

  public TileStoreData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the id property.
   */
  @Override
  public String getId() {
    // Overrides the inherited getId, reading the ID property; it may be null.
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
   * Gets the value of the summary property.
   */
  public String getSummary() {
    return (String) getValue(SUMMARY);
  }

  /**
   * Sets the value of the summary property.
   */
  public void setSummary(String aValue) {
    setValue(SUMMARY, aValue);
  }

  /**
   * Gets the value of the tags property.
   */
  @SuppressWarnings("unchecked")
  public List<String> getTags() {
    // The only accessor for tags; the unchecked cast leaves element types unverified until
    // elements are read.
    return (List<String>) getValue(TAGS);
  }

  /**
   * Gets the value of the size property.
   */
  public long getSize() {
    Long value = (Long) getValue(SIZE);
    // A missing size reads as 0L, the same as a stored 0.
    return value == null ? 0L : value;
  }

  /**
   * Sets the value of the size property.
   */
  public void setSize(long aValue) {
    setValue(SIZE, aValue);
  }

}
