/*
 * Data object over the tuple schema type that exposes the first property that type declares as a
 * list of range specifications.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

public class ElementList extends TLcdDataObject {

  TLcdDataProperty elements;

  public ElementList() {
    this(SchemaTypes.TUPLE_TYPE);
  }

  public ElementList(TLcdDataType aDataType) {
    super(aDataType);
    // Binds to declared property index 0 of the tuple type, whatever type was passed to the
    // constructor.
    elements = SchemaTypes.TUPLE_TYPE.getDeclaredProperties().get(0);
  }


  @SuppressWarnings("unchecked")
  public List<RangeSpec> getElements(){
    return (List<RangeSpec>) getValue(elements);
  }

}
