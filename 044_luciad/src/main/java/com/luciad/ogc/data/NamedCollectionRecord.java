/*
 * Abstract data object defaulting to the operation type that exposes a string name and four lists
 * taken by position from that type's declared properties. Only the name has a setter; the
 * ServiceProvider, Keywords and Entry lists are read through getters.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class NamedCollectionRecord extends TLcdDataObject {
  /**
   * Handles are resolved at class initialization in declaration order 0 to 4, and an out-of-range
   * index raises an error when the class loads.
   */
  public static final TLcdDataProperty NAME = (TLcdDataProperty) OwsDataModel.operationType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty ITEMS = (TLcdDataProperty) OwsDataModel.operationType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty FIRST_NODES = (TLcdDataProperty) OwsDataModel.operationType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SECOND_NODES = (TLcdDataProperty) OwsDataModel.operationType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty ENTITIES = (TLcdDataProperty) OwsDataModel.operationType.getDeclaredProperties().get(4);

  public NamedCollectionRecord() {
    this(OwsDataModel.operationType);
  }

  public NamedCollectionRecord(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String aString) {
    setValue(NAME, aString);
  }

  public List<ServiceProvider> getItems() {
    return (List<ServiceProvider>) getValue(ITEMS);
  }

  /**
   * FIRST_NODES and SECOND_NODES hold the same element type and differ only by index.
   */
  public List<Keywords> getFirstNodes() {
    return (List<Keywords>) getValue(FIRST_NODES);
  }

  public List<Keywords> getSecondNodes() {
    return (List<Keywords>) getValue(SECOND_NODES);
  }

  public List<Entry> getEntities() {
    return (List<Entry>) getValue(ENTITIES);
  }
}
