/*
 * Marks a WFS request whose default data type is listStoredQueriesType; it adds no properties of
 * its own.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataType;

public class BaseQueryMarker extends WfsRequestBase {

  public BaseQueryMarker() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.listStoredQueriesType);
  }

  public BaseQueryMarker(TLcdDataType aType) {
    super(aType);
  }

}
