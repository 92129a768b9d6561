/*
 * Abstract OnlineResourceObject subclass defaulting to the request-method type, adding a Keywords
 * list from that type's first declared property.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class ExtendedList extends OnlineResourceObject {
  public static final TLcdDataProperty NODES = (TLcdDataProperty) OwsDataModel.requestMethodType.getDeclaredProperties().get(0);

  public ExtendedList() {
    this(OwsDataModel.requestMethodType);
  }

  public ExtendedList(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  /**
   * Getter only, and the cast is unchecked.
   */
  public List<Keywords> getNodes() {
    return (List<Keywords>) getValue(NODES);
  }
}
