/*
 * Request whose single declared property is a QueryData model, added to what RequestData holds.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class QueryRequestData extends RequestData {

  public static final TLcdDataProperty MODEL = LtsDataModel.queryRequestType.getDeclaredProperties().get(0);

  public QueryRequestData() {
    this(LtsDataModel.queryRequestType);
  }

  public QueryRequestData(TLcdDataType type) {
    super(type);
  }

  public QueryData getModel() {
    // Returns null when no model was set.
    return (QueryData) getValue(MODEL);
  }

  public void setModel(QueryData aValue) {
    setValue(MODEL, aValue);
  }

}
