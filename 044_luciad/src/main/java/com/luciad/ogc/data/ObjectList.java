/*
 * Wraps a data object whose children list is read through a property taken from the OWS
 * allowed-values type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object whose first declared property holds a list of child data objects.
 */
public class ObjectList extends TLcdDataObject {

  /**
   * Resolved once at class load as the first declared property of allowedValuesType, so it depends
   * on that type's declaration order.
   */
  public static final TLcdDataProperty childrenProperty =
      (TLcdDataProperty) OwsDataModel.allowedValuesType.getDeclaredProperties().get(0);

  public ObjectList() {
    this(OwsDataModel.allowedValuesType);
  }

  /**
   * getChildren always reads childrenProperty, so aDataType must declare that same property.
   */
  public ObjectList(TLcdDataType aDataType) {
    super(aDataType);
  }

  public List<ILcdDataObject> getChildren() {
    return (List<ILcdDataObject>) getValue(childrenProperty);
  }

}
