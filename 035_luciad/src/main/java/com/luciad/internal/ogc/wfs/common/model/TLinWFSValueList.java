/*
 * Data object on ValueListType exposing its single declared property as a list of values.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

public class TLinWFSValueList extends TLcdDataObject {

  TLcdDataProperty VALUE_PROPERTY = SuperWFSDataTypes.ValueListType.getDeclaredProperties().get( 0 );

  public TLinWFSValueList() {
    this( SuperWFSDataTypes.ValueListType );
  }

  public TLinWFSValueList( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Unchecked cast of the stored property value to a list of objects.
   */
  public List<Object> getValue() {
    return (List<Object>) getValue( VALUE_PROPERTY );
  }
}
