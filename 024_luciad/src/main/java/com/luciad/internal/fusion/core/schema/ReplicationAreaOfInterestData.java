/*
 * Area of interest with a geo-reference origin, an area shape extent, a name, an id and a list of
 * tags. Each is bound by position to the type's five declared properties. Every getter returns
 * null for an unset value, and the tags have only a getter.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class ReplicationAreaOfInterestData extends TLcdDataObject {

  public static final TLcdDataProperty ORIGIN = LtsDataModel.replicationAreaOfInterestType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty EXTENT = LtsDataModel.replicationAreaOfInterestType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty NAME = LtsDataModel.replicationAreaOfInterestType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty ID = LtsDataModel.replicationAreaOfInterestType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty TAGS = LtsDataModel.replicationAreaOfInterestType.getDeclaredProperties().get(4);

  public ReplicationAreaOfInterestData() {
    this(LtsDataModel.replicationAreaOfInterestType);
  }

  public ReplicationAreaOfInterestData(TLcdDataType type) {
    super(type);
  }

  public GeoReferenceData getOrigin() {
    return (GeoReferenceData) getValue(ORIGIN);
  }

  public void setOrigin(GeoReferenceData aValue) {
    setValue(ORIGIN, aValue);
  }

  public com.luciad.shape.AreaShape getExtent() {
    return (com.luciad.shape.AreaShape) getValue(EXTENT);
  }

  public void setExtent(com.luciad.shape.AreaShape aValue) {
    setValue(EXTENT, aValue);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String aValue) {
    setValue(NAME, aValue);
  }

  /**
   * Overrides the inherited getId so the identifier is the stored ID property, null until setId is
   * called.
   */
  @Override
  public String getId() {
    return (String) getValue(ID);
  }

  public void setId(String aValue) {
    setValue(ID, aValue);
  }

  public List<String> getTags() {
    // Unchecked cast of the stored list of tag strings.
    return (List<String>) getValue(TAGS);
  }

}
