/*
 * Named operation whose children form a list of HttpRequestData entries; the name has a getter and
 * a setter, the children only a getter.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class OperationData extends TLcdDataObject {

  public static final TLcdDataProperty NAME = LtsDataModel.operationType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty CHILDREN = LtsDataModel.operationType.getDeclaredProperties().get(1);

  public OperationData() {
    this(LtsDataModel.operationType);
  }

  public OperationData(TLcdDataType type) {
    super(type);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String aValue) {
    setValue(NAME, aValue);
  }

  public List<HttpRequestData> getChildren() {
    // Unchecked cast of the stored list; returns null if the children property was never set.
    return (List<HttpRequestData>) getValue(CHILDREN);
  }

}
