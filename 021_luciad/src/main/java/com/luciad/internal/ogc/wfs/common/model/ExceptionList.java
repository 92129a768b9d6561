/*
 * Data object that exposes the first declared property of the transaction results type as a list
 * of exception reports.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

public class ExceptionList extends TLcdDataObject {

  TLcdDataProperty items;

  public ExceptionList() {
    this(SchemaTypes.TRANSACTION_RESULTS_TYPE);
  }

  public ExceptionList(TLcdDataType aDataType) {
    super(aDataType);
    // The property always comes from the transaction results type, even when another data type is
    // passed in.
    items = SchemaTypes.TRANSACTION_RESULTS_TYPE.getDeclaredProperties().get(0);
  }


  @SuppressWarnings("unchecked")
  public List<ExceptionReport> getItems(){
    return (List<ExceptionReport>) getValue(items);
  }

}
