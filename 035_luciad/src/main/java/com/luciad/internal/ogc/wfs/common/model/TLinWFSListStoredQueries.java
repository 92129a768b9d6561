package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

/**
 * This class represents an XML element of type {@code wfs:ListStoredQueriesType} in a WFS XML schema.
 */
public class TLinWFSListStoredQueries extends TLinWFSBaseRequest {

  /**
   * This request declares no properties of its own. Everything it carries comes from
   * TLinWFSBaseRequest.
   */
  public TLinWFSListStoredQueries() {
    this( SuperWFSDataTypes.ListStoredQueriesType );
  }

  public TLinWFSListStoredQueries(TLcdDataType aType) {
    super( aType );
  }
}
