/*
 * Abstract Capabilities subclass defaulting to the identification type that exposes a
 * ShapeWithBounds list and two string lists from that type's first three declared properties, all
 * through getters only.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class RecordListBase extends Capabilities {

  /**
   * Fixed by position at class load, so the two name lists are told apart only by index 1 and 2.
   */
  public static final TLcdDataProperty ELEMENTS = (TLcdDataProperty) OwsDataModel.identificationType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty FIRST_NAMES = (TLcdDataProperty) OwsDataModel.identificationType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SECOND_NAMES = (TLcdDataProperty) OwsDataModel.identificationType.getDeclaredProperties().get(2);

  public RecordListBase() {
    this(OwsDataModel.identificationType);
  }

  public RecordListBase(TLcdDataType type) {
    super(type);
  }

  public List<ShapeWithBounds> getElements() {
    return (List<ShapeWithBounds>) getValue(ELEMENTS);
  }

  public List<String> getFirstNames() {
    return (List<String>) getValue(FIRST_NAMES);
  }

  public List<String> getSecondNames() {
    return (List<String>) getValue(SECOND_NAMES);
  }
}
